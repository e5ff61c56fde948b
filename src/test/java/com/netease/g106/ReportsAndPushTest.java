package com.netease.g106;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The dump, log and detect reports, and the push receiver. */
@RunWith(RobolectricTestRunner.class)
public class ReportsAndPushTest {

    /**
     * Concatenates the UTF-8 text of every file under dir, descending into subdirectories first.
     * listFiles gives null for a missing directory, and the loop guard turns that into an empty
     * string instead of an exception. Files come in listFiles order, which is unspecified, so
     * callers should only test with contains.
     */
    private static String readAll(File dir) throws Exception {
        StringBuilder sb = new StringBuilder();
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            sb.append(files[i].isDirectory() ? readAll(files[i]) : new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    @Test
    public void dumpAndLogs() throws Exception {
        ClientHarness h = ClientHarness.start();
        h.page("{\"func\":\"sendGameLoggerToApp\",\"args\":[\"fight started\"]}");
        assertTrue(readAll(new File(h.client.getFilesDir(), "gamelog")).contains("fight started"));
        // setDumpCon is sent before the script error so that the crash text written next can carry
        // the "battle" value, and the assertion below requires both strings.
        h.page("{\"func\":\"setDumpCon\",\"args\":[1,\"scene\",\"battle\"]}");
        h.page("{\"func\":\"postJsScriptError\",\"args\":[\"main.js\",\"TypeError: x is undefined\"]}");
        String posted = readAll(new File(h.client.getFilesDir(), "crashhunter"));
        assertTrue(posted, posted.contains("TypeError: x is undefined") && posted.contains("battle"));
    }

    @Test
    public void detectReportsGoToTheDetectToolAndTheReportEndpoint() throws Exception {
        BlockingQueue<String> records = new ArrayBlockingQueue<>(8);
        // The fixed port and the /drpf path are where this test expects the client's report posts
        // to arrive. If another process already holds 8687, create throws and the test errors
        // before any client starts.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8687), 0);
        server.createContext("/drpf", exchange -> {
            records.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            ClientHarness h = ClientHarness.start();
            // The login duration and server name are set before detect_login_state, whose dctool
            // report must then contain both 1200 and s1.
            h.page("{\"func\":\"set_login_duration\",\"args\":[1200]}");
            h.page("{\"func\":\"set_detect_game_server_name\",\"args\":[\"s1\"]}");
            h.page("{\"func\":\"detect_login_state\",\"args\":[1,\"\"]}");
            String reports = readAll(new File(h.client.getFilesDir(), "dctool"));
            assertTrue(reports, reports.contains("1200") && reports.contains("s1"));

            h.page("{\"func\":\"preDownPatchFail\",\"args\":[\"404 on patch\"]}");
            assertTrue(readAll(new File(h.client.getFilesDir(), "dctool")).contains("404 on patch"));
            // The queue holds bodies in arrival order, so this first poll takes the record caused
            // by preDownPatchFail. The wait is up to ten seconds because the post arrives on the
            // server's thread, not the test thread.
            String update = records.poll(10, TimeUnit.SECONDS);
            assertTrue(update, update.contains("\"type\":\"Update\""));

            h.page("{\"func\":\"postToDRPF\",\"args\":[\"1700000000\",\"main.js\",\"stack\"]}");
            // The second record in the queue has to be the ScriptError that postToDRPF sent, and
            // it must carry the stack text passed as its third argument.
            String script = records.poll(10, TimeUnit.SECONDS);
            assertTrue(script, script.contains("\"type\":\"ScriptError\"") && script.contains("stack"));
        } finally {
            // Stopping in finally releases port 8687 even when an assertion fails, so a later test
            // can bind it again.
            server.stop(0);
        }
    }

    @Test
    public void patchSizeGivenAsAPlainNumberIsReportedWhenTheDownloadEnds() throws Exception {
        ClientHarness h = ClientHarness.start();
        h.page("{\"func\":\"showPatchUI\",\"args\":[]}");
        // The cast relies on showPatchUI having opened a SplashDialog as the newest dialog.
        SplashDialog splash = (SplashDialog) ShadowDialog.getLatestDialog();
        // The size is passed as a bare JSON number rather than a string: 3145728 bytes, which is 3
        // × 1024 × 1024, or 3 MiB.
        splash.updateView("this", "setPatchSize", "{\"args\":[3145728]}");
        // A progress value of 100 marks the download as ended, which is when the size given above
        // is expected to appear in a dctool report.
        splash.updateView("mProgressBar", "updateValue", "{\"args\":[100]}");
        ClientHarness.idle();
        assertTrue(readAll(new File(h.client.getFilesDir(), "dctool")).contains("3145728"));
    }

    @Test
    public void pushKeepsTheNewDeviceIdAndShowsMessagesInFront() {
        ClientHarness h = ClientHarness.start();
        Xyh5PushClientReceiver receiver = new Xyh5PushClientReceiver();
        // The NEW_DEVID broadcast carries the new device id in the "devid" extra.
        receiver.onReceive(h.client, new Intent("com.netease.pushclient.action.NEW_DEVID").putExtra("devid", "dev-42"));
        // The result is dropped so that the next sent() call holds only the answer to getDevId.
        h.sent();
        h.page("{\"func\":\"getDevId\",\"args\":[]}");
        // The answer is a func call to sendDevIdToServer, and its args field is itself a JSON
        // string, which is why the inner quotes are escaped. It must carry the dev-42 kept from
        // the broadcast.
        assertEquals("[sendToJS: {\"func\":\"sendDevIdToServer\",\"args\":\"{\\\"devId\\\":\\\"dev-42\\\"}\"}]", h.sent().toString());

        receiver.onReceive(h.client, new Intent("com.netease.pushclient.action.NOTIFY_MESSAGE")
                .putExtra("title", "Arena").putExtra("msg", "opens at 8"));
        NotificationManager nm = (NotificationManager) h.client.getSystemService(Context.NOTIFICATION_SERVICE);
        // A NOTIFY_MESSAGE broadcast with a title and a msg must post exactly one notification
        // while the client activity is running.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
