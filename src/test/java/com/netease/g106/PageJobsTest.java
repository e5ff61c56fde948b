/*
 * Exercises the page's sendToNative functions through ClientHarness, with one test for each
 * purpose. call() goes through callbackString and checks the string it returns. play() goes
 * through call and checks what the app then sends to the page. The tests cover patch and cache
 * files, the splash patch UI, device and app info, screen and keyboard, login and pay, sharing,
 * app exit and the browser, and the web resource cache.
 */
package com.netease.g106;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.ntunisdk.base.SdkMgr;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;

/** The page's jobs through Efunction, a test for each purpose. */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
    private ClientHarness h;

    @Before
    public void start() {
        h = ClientHarness.start();
        // Drains boot output so later sent() calls return only the answers to each test's own
        // lines.
        h.sent();
    }

    private String call(String func, String args) {
        // callbackString returns its answer synchronously, so no sent() is needed.
        return h.pageString("{\"func\":\"" + func + "\",\"args\":" + args + "}");
    }

    /** Plays a line and gives what reached the page, joined. */
    private String play(String func, String args) {
        h.page("{\"func\":\"" + func + "\",\"args\":" + args + "}");
        // toString joins all answers into one string, so checks use contains over them together.
        return h.sent().toString();
    }

    @Test
    public void patchAndCacheFiles() {
        assertEquals("1_0_15", call("getPatchVersion", "[]"));
        assertEquals("http://127.0.0.1:8686/game/", call("getPatchBaseUrl", "[]"));
        assertEquals("1", call("getPackType", "[]"));
        assertTrue(call("readFromAssets", "[\"allfiles_local.txt\"]").startsWith("index.html\n"));
        assertTrue(call("getGameConfig", "[]").contains("\"clientVer\""));
        assertEquals(h.laya().getDiskCacheDir(), call("getCachePath", "[]"));

        play("writeToCache", "[\"a.txt\",\"one\\ntwo\"]");
        assertEquals("one\ntwo", call("readFromCache", "[\"a.txt\"]"));
        // A missing cache file reads as an empty string, not an error.
        assertEquals("", call("readFromCache", "[\"missing.txt\"]"));
        play("setPatchData", "[\"{\\\"baseUrl\\\":\\\"http://127.0.0.1:8686/p2/\\\",\\\"curVersion\\\":\\\"1.0.16\\\"}\",\"list\"]");
        // setPatchData stores the new info: curVersion 1.0.16 reads back as 1_0_16, and the second
        // argument becomes allfiles_old.txt in the cache.
        assertEquals("1_0_16", call("getPatchVersion", "[]"));
        assertEquals("list", call("readFromCache", "[\"allfiles_old.txt\"]"));
        play("writeToCache", "[\"patchInfo_local.json\",\"not json\"]");
        // Once patchInfo_local.json no longer parses, the version reads 1_0_1000015 instead of the
        // 1_0_16 set before.
        assertEquals("1_0_1000015", call("getPatchVersion", "[]"));

        String patch = play("onAppLoaded", "[]");
        // onAppLoaded answers with a loadPatch call that names patchInfo.json.
        assertTrue(patch, patch.contains("\"func\":\"loadPatch\"") && patch.contains("patchInfo.json"));
    }

    @Test
    public void patchUiShowsMessagesAndItsButtonRefreshesTheGame() {
        play("showPatchUI", "[]");
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog && splash.isShowing());
        // showMsgBox, given a message and an error key, makes the dialog's message box visible.
        play("callPatchUIMethod", "[{\"method\":\"showMsgBox\",\"args\":[\"网络错误\",\"GET_PATCH_INFO_ERROR\"]}]");
        assertEquals(View.VISIBLE, splash.findViewById(R.id.msgBox).getVisibility());
        // Counts loads before the click so the refresh shows up as a new entry in the record.
        int loads = RecordingWebView.LOADED.size();
        splash.findViewById(R.id.sureBtn).performClick();
        // Advances the main looper by three seconds so that work the click posted or delayed gets
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(RecordingWebView.LOADED.size() > loads);
        assertFalse(splash.isShowing());
    }

    @Test
    public void patchUiTakesAnyJsonNumber() {
        play("showPatchUI", "[]");
        SplashDialog splash = (SplashDialog) ShadowDialog.getLatestDialog();
        // Each updateView names a target view or field, a method, and its args as JSON; the
        // numbers arrive as plain JSON numbers, whether the method takes int or float.
        splash.updateView("mTipsView", "setTextSize", "{\"args\":[20]}");
        splash.updateView("this", "setDoVirtualProgress", "{\"args\":[true]}");
        splash.updateView("mProgressBarAnimation", "setTo", "{\"args\":[50]}");
        splash.updateView("mProgressBar", "updateValue", "{\"args\":[60]}");
        // Runs posted work so the progress update is applied before it is read.
        ClientHarness.idle();
        assertEquals(20f, ((TextView) splash.findViewById(R.id.tipsView)).getTextSize(), 0.01f);
        assertEquals(60, ((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void deviceAndAppInfo() {
        // getCommonInfo returns JSON directly, while getAppInfo, getAppVersion and the others
        // answer by sending a call to the page.
        assertTrue(call("getCommonInfo", "[]").contains("\"appPackageName\":\"com.netease.g106\""));
        String info = play("getAppInfo", "[]");
        assertTrue(info, info.contains("\"func\":\"setAppInfo\"") && info.contains("\\\"appChannel\\\":\\\"netease\\\""));
        assertTrue(play("getAppVersion", "[]").contains("\\\"packageName\\\":\\\"com.netease.g106\\\""));
        assertTrue(play("getMemoryInfo", "[]").contains("updateMemoryInfo"));
        String states = play("SycnBatteryAndNetWorkState", "[]");
        assertTrue(states, states.contains("updateBatteryInfo") && states.contains("updateNetworkState"));
        // getSdkUdid's answer is a plain script calling window['onGetSdkUdid'], not an
        // invokeCallback line.
        assertTrue(play("getSdkUdid", "[]").contains("window['onGetSdkUdid']"));
        assertEquals("netease", call("getAppChannel", "[]"));
        assertEquals("1.0.0", call("getSDKVersion", "[]"));
        assertEquals("1", call("getHasFeature", "[\"INNER_MODE_AI_DETECT\"]"));
        assertEquals("0", call("getHasFeature", "[\"NO_SUCH_FEATURE\"]"));
        assertEquals("0", call("hasNotification", "[]"));
    }

    @Test
    public void screen() {
        play("setWindowBrightness", "[0.5]");
        assertTrue(call("getBrightnessInfo", "[]").contains("\"windowBrightness\":0.5"));
        play("recoverBrightness", "[]");
        // -1 is Android's BRIGHTNESS_OVERRIDE_NONE, so the window no longer overrides the system
        // brightness.
        assertTrue(call("getBrightnessInfo", "[]").contains("\"windowBrightness\":-1"));
        assertTrue(play("initedUIManager", "[]").contains("initNativeInputElement"));

        // The first argument's maxLength of 4 is what cuts the typed text below.
        play("openKeyboard", "[\"{\\\"maxLength\\\":4}\",\"ab\",100,20,10,30,720,1280,true,0]");
        ViewGroup root = h.client.findViewById(R.id.activity_main);
        EditText input = (EditText) root.getChildAt(root.getChildCount() - 1);
        input.setText("abcdef");
        // Typing six letters sends inputValueChange with only the first four.
        assertTrue(h.sent().toString().contains("{\"func\":\"inputValueChange\",\"args\":\"{\\\"value\\\":\\\"abcd\\\"}\"}"));
        play("closeKeyboard", "[]");
        // closeKeyboard takes the input box out of the view tree.
        assertNull(input.getParent());

        play("refreshUIVisilityMode", "[]");
        assertTrue((h.client.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        play("shortVibrate", "[30]");
    }

    @Test
    public void uniSdkAccountAndPay() {
        assertTrue(play("loginUILoad", "[]").contains("\\\"logined\\\":false"));
        String login = play("loginRequest", "[]");
        assertTrue(login, login.contains("onLoginDone") && login.contains("\\\"code\\\":0"));
        // Login stores a non-empty UIN property in SdkMgr; logout below empties it again.
        assertFalse(SdkMgr.getInst().getPropStr("UIN").isEmpty());
        String order = play("paymentRequest", "[\"gold_60\",2]");
        assertTrue(order, order.contains("\\\"productId\\\":\\\"gold_60\\\"") && order.contains("\\\"status\\\":0"));
        // setSDKJFGas3Url writes its argument into the UNISDK_JF_GAS3_URL property unchanged.
        play("setSDKJFGas3Url", "[\"http://127.0.0.1:8688/x/\"]");
        assertEquals("http://127.0.0.1:8688/x/", SdkMgr.getInst().getPropStr("UNISDK_JF_GAS3_URL"));
        assertTrue(play("tryLogout", "[]").contains("onLogoutDone"));
        assertEquals("", SdkMgr.getInst().getPropStr("UIN"));
    }

    @Test
    public void shareAnswersTheShareResult() {
        assertTrue(play("ntShare", "[\"TYPE_TEXT_ONLY\",101,\"d\",\"t\",\"x\"]").contains("\\\"result\\\":true"));
        assertTrue(play("ntShare", "[\"TYPE_TEXT_ONLY\",105,\"d\",\"t\",\"x\"]").contains("\\\"result\\\":false,\\\"reason\\\":1"));
    }

    @Test
    public void appControl() {
        // exits() blocks System.exit with a security manager and reports whether it was called.
        assertTrue(ClientHarness.exits(() -> play("exit", "[]")));
        play("openBrowser", "[\"http://127.0.0.1:8686/help\"]");
        Intent browse = shadowOf(h.client).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // confirmExit does not exit at once; it shows a dialog whose positive button does.
        play("confirmExit", "[]");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(ClientHarness.exits(() -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ClientHarness.idle();
        }));
        play("SetDynamicDebug", "[1]");
        // SetDynamicDebug 1 is persisted: reloading Config from the activity sets dynamicRuntime
        // to DEBUGRUNTIME.
        Config.load(h.client);
        assertEquals(Config.DEBUGRUNTIME, Config.dynamicRuntime);
    }

    @Test
    public void webCacheKeepsVersionedResourcesUntilCleared() throws Exception {
        // A local HTTP server on a free port serves the same small script for every path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "var a=1;".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/";
            WebView web = h.webView();
            WebViewClient client = shadowOf(web).getWebViewClient();
            File cache = new File(h.client.getFilesDir(), "laya.cache");
            // main_3fa2b9c1.js and lib_1_0_1234567.js are intercepted and cached. main.js and the
            // upper-case main_3FA2B9C1.js get null, so the WebView loads them itself.
            assertNotNull(client.shouldInterceptRequest(web, base + "main_3fa2b9c1.js"));
            assertNotNull(client.shouldInterceptRequest(web, base + "lib_1_0_1234567.js"));
            assertNull(client.shouldInterceptRequest(web, base + "main.js"));
            assertNull(client.shouldInterceptRequest(web, base + "main_3FA2B9C1.js"));
            // Only the two intercepted files were written to laya.cache.
            assertEquals(2, cache.list().length);
            play("setCacheMaxSize", "[8]");
            // Lowering the maximum size to 8 leaves one file; each response body is 8 bytes.
            assertEquals(1, cache.list().length);
            play("clearCache", "[]");
            assertEquals(0, cache.list().length);
        } finally {
            // Stops the server at once, even when an assertion fails.
            server.stop(0);
        }
    }
}
