/*
 * Runs the client against a local HTTP server bound to a free port, whose URL is set as
 * UNISDK_JF_GAS3_URL, and sets REQUIRE_AI_DETECT to 1 before each test. Checks are started either
 * by the page through exceSdkExtendFunc with the "aidetect" channel, or by a paymentRequest's
 * order check. The server records each request's method and path, X-Client-Sign header and body,
 * and always answers 200 with {"code":200}. Results are observed in two places: the fromAiDetect
 * JSON logged under SdkAiDetect, and lines sent to the page. Passing checks drop REQUIRE_AI_DETECT
 * to 0, while a failing one leaves it at 1.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.g106.ClientHarness;
import com.netease.ntunisdk.base.SdkMgr;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The risk-detection channel, asked by the page (exceSdkExtendFunc) or by the UniSDK's order check. */
@RunWith(RobolectricTestRunner.class)
public class AiDetectChannelTest {
    /** Each request the local JF server got: method + path, X-Client-Sign, body. */
    private final LinkedBlockingQueue<String[]> jf = new LinkedBlockingQueue<>();
    /**
     * Lines sent to the page, kept across pageGot calls. A later call may therefore match a line
     * that an earlier step already received.
     */
    private final List<String> page = new ArrayList<>();
    private HttpServer server;
    private ClientHarness h;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back when the URL property
        // is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Method and raw path are joined with no separator, for example
            // "POST/g106/sdk/refresh_realname_status", which is also the start of the text the
            // signature covers.
            jf.add(new String[]{exchange.getRequestMethod() + exchange.getRequestURI().getRawPath(),
                    exchange.getRequestHeaders().getFirst("X-Client-Sign"), body});
            byte[] reply = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        h = ClientHarness.start();
        h.sent();
        // Both properties are set after the client has started, so the tests rely on them being
        // read when each check runs.
        SdkMgr.getInst().setPropStr("UNISDK_JF_GAS3_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/g106/sdk/");
        SdkMgr.getInst().setPropInt("REQUIRE_AI_DETECT", 1);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void extendFunc(JSONObject request) throws Exception {
        // args is a two-element array: the channel name, then the request object serialised as a
        // string; callback 0 asks for no callback reply.
        h.page(new JSONObject().put("func", "exceSdkExtendFunc")
                .put("args", new JSONArray().put("aidetect").put(request.toString())).put("callback", 0).toString());
    }

    /** Waits for the plug-in's fromAiDetect answer (it goes back through SdkMgr.ntExtendFunc, which the plug-in logs). */
    private JSONObject fromAiDetect(String src) throws Exception {
        // Tries up to 500 times at 10 ms, about five seconds. A line matches only if it contains
        // both "fromAiDetect" and the methodId, and the JSON is parsed from its first '{'.
        for (int i = 0; i < 500; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkAiDetect")) {
                if (item.msg.contains("\"fromAiDetect\"") && item.msg.contains(src)) {
                    // Clearing every log after a match means a second call for the same methodId
                    // waits for a new line, as the repeat-token test needs.
                    ShadowLog.clear();
                    return new JSONObject(item.msg.substring(item.msg.indexOf('{')));
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no fromAiDetect for " + src);
    }

    /** Waits for the app to send the page a line that has all the given parts. */
    private String pageGot(String... parts) throws Exception {
        for (int i = 0; i < 500; i++) {
            // Runs pending main-thread work first, so that sends queued there reach h.sent()
            // before matching.
            ClientHarness.idle();
            page.addAll(h.sent());
            for (String line : page) {
                boolean all = true;
                // Every part must occur in the same line; parts spread over different lines do not
                // match.
                for (String part : parts) all &= line.contains(part);
                if (all) return line;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("page never got " + String.join(", ", parts) + " in " + page);
    }

    /**
     * Lowercase hex of HMAC-SHA256 with two digits per byte, so a byte of 0x0a becomes "0a" and a
     * 32-byte MAC gives 64 characters.
     */
    private static String hmacHex(String key, String src) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(src.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Test
    public void loginCheckRefreshesRealNameAtTheJfServerAndTellsThePage() throws Exception {
        SdkMgr.getInst().setPropStr("CLIENT_LOGIN_SN", "sn-1");
        extendFunc(new JSONObject().put("methodId", "aiDetect4Login").put("token", "tok-login").put("loginDoneCode", 3));

        String[] req = jf.poll(5, TimeUnit.SECONDS);
        assertEquals("POST/g106/sdk/refresh_realname_status", req[0]);
        // The header must be the HMAC of the method and path followed directly by the body, keyed
        // with the test's local key.
        assertEquals(hmacHex("local-jf-log-key", req[0] + req[2]), req[1]);
        JSONObject body = new JSONObject(req[2]);
        assertEquals("g106", body.getString("gameid"));
        assertEquals("sn-1", body.getString("client_login_sn"));

        JSONObject answer = fromAiDetect("aiDetect4Login");
        assertTrue(answer.getBoolean("pass"));
        assertEquals(0, answer.getInt("ret"));
        // loginDoneCode is passed through unchanged, 3 in and 3 out, alongside pass true and ret
        // 0.
        assertEquals(3, answer.getInt("loginDoneCode"));
        pageGot("onExtendFuncCall", "aiDetectRefresh", "ntLogin");
        // A passing check lowers REQUIRE_AI_DETECT from 1 to 0.
        assertEquals(0, SdkMgr.getInst().getPropInt("REQUIRE_AI_DETECT", -1));
    }

    @Test
    public void gameLoginCheckSkipsARepeatOfTheSameToken() throws Exception {
        JSONObject request = new JSONObject().put("methodId", "aiDetect4GameLoginSuc").put("token", "tok-gls");
        extendFunc(request);
        assertEquals(0, fromAiDetect("aiDetect4GameLoginSuc").getInt("ret"));
        pageGot("aiDetectRefresh", "ntGameLoginSuccess");
        // The first check reaches the server once; the repeat below must not reach it at all.
        assertTrue(jf.poll(1, TimeUnit.SECONDS) != null);

        extendFunc(request);
        JSONObject repeat = fromAiDetect("aiDetect4GameLoginSuc");
        // The same token a second time is answered locally with ret -1 and pass false, and no
        // request arrives within 300 ms.
        assertEquals(-1, repeat.getInt("ret"));
        assertEquals(false, repeat.getBoolean("pass"));
        assertNull(jf.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void startIdentifyChecksTheLoginPayload() throws Exception {
        // The login payload is JSON with a username and a dashen object, encoded as standard
        // Base64 into loginJsonB64.
        String login = new JSONObject().put("username", "p1@netease")
                .put("dashen", new JSONObject().put("black_adult_sign", "sign-1").put("timestamp", "1700000000")).toString();
        extendFunc(new JSONObject().put("methodId", "startIdentify").put("channel", "aidetect")
                .put("loginJsonB64", Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8))));

        assertTrue(jf.poll(5, TimeUnit.SECONDS) != null);
        pageGot("aiDetectRefresh", "ntExtendFunc");
        assertEquals(0, SdkMgr.getInst().getPropInt("REQUIRE_AI_DETECT", -1));
    }

    @Test
    public void startIdentifyWithoutPayloadFails() throws Exception {
        // An empty loginJsonB64 is rejected before any network call: the page gets
        // startIdentifyFail with the reason "loginJsonB64 invalid", and the server sees nothing.
        extendFunc(new JSONObject().put("methodId", "startIdentify").put("channel", "aidetect").put("loginJsonB64", ""));

        pageGot("startIdentifyFail", "loginJsonB64 invalid");
        assertNull(jf.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void orderCheckIsRiskCheckedFirst() throws Exception {
        // Logging in first gives the order check a token. The order then goes through the risk
        // check before its result reaches the page.
        h.page("{\"func\":\"loginRequest\",\"args\":[],\"callback\":0}");
        h.page("{\"func\":\"paymentRequest\",\"args\":[\"gold_60\",2],\"callback\":0}");

        assertTrue(jf.poll(5, TimeUnit.SECONDS) != null);
        assertTrue(fromAiDetect("aiDetect4CheckOrder").getBoolean("pass"));
        pageGot("aiDetectRefresh", "ntCheckOrder");
        // Status 0 for gold_60 follows the passing check; the failing case below ends the same
        // order with status 3.
        pageGot("onOrderCheckDone", "gold_60", "\\\"status\\\":0");
        assertEquals(0, SdkMgr.getInst().getPropInt("REQUIRE_AI_DETECT", -1));
    }

    @Test
    public void failedCheckKeepsTheRequirementAndEndsTheOrder() throws Exception {
        // Nobody signed in: the check has no token to identify.
        h.page("{\"func\":\"tryLogout\",\"args\":[],\"callback\":0}");
        h.page("{\"func\":\"paymentRequest\",\"args\":[\"gold_60\",1],\"callback\":0}");

        JSONObject answer = fromAiDetect("aiDetect4CheckOrder");
        assertEquals(false, answer.getBoolean("pass"));
        pageGot("onOrderCheckDone", "gold_60", "\\\"status\\\":3");
        // After the failed check the requirement stays at 1.
        assertEquals(1, SdkMgr.getInst().getPropInt("REQUIRE_AI_DETECT", -1));
    }

    @Test
    public void pageIsToldEvenWhenTheJfServerIsDown() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once yields a port with nothing listening, so
        // the client's connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        SdkMgr.getInst().setPropStr("UNISDK_JF_GAS3_URL", "http://127.0.0.1:" + closedPort + "/g106/sdk/");
        extendFunc(new JSONObject().put("methodId", "aiDetect4Login").put("token", "tok-down"));

        // Even when the request cannot be made, the answer is pass true and the page is still told
        // through aiDetectRefresh.
        assertTrue(fromAiDetect("aiDetect4Login").getBoolean("pass"));
        pageGot("aiDetectRefresh", "ntLogin");
    }
}
