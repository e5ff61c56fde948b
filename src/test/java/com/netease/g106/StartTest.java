/*
 * Starts the client activity through ClientHarness and checks what happens at startup: the storage
 * permission request, the plug-ins registered by name, the game URL handed to the WebView, and the
 * patch info written to the disk cache. Other tests fire SSL and load errors at the WebView's
 * WebViewClient through its Robolectric shadow. They also send bridge messages with and without
 * callback ids, and drive pause, resume and the back key. Loaded URLs are read from
 * RecordingWebView.LOADED, and the load-failure test compares its size before and after rather
 * than relying on an absolute count.
 */
package com.netease.g106;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The start, the bridge, the lifecycle and the load failure. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Base of the default game URL; the loaded page must sit under it on port 8686.
     */
    private static final String BASE = "http://127.0.0.1:8686/game/";

    /**
     * Reads a file from the directory returned by h.laya().getDiskCacheDir(), decoded with the
     * platform default charset.
     */
    private static String cached(ClientHarness h, String name) throws Exception {
        return new String(Files.readAllBytes(new File(h.laya().getDiskCacheDir(), name).toPath()));
    }

    @Test
    public void startOpensTheGamePageAfterStorageIsAllowed() throws Exception {
        ClientHarness h = ClientHarness.start();
        // Storage is the first permission that start() asks for; start(false) in a later test
        // shows the denied path.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(h.client).getLastRequestedPermission().requestedPermissions[0]);
        for (String name : new String[]{"AppDump", "Launch", "Laya", "AD", "share", "UniSDK", "Permission", "NgVoice"}) {
            assertNotNull(name, h.client.getPlugin(name));
        }
        assertTrue(h.loadedUrl(), h.loadedUrl().matches(BASE.replace(".", "\\.") + "index\\.html\\?v=-?\\d+"));
        assertTrue(cached(h, "patchInfo_local.json").contains("\"curVersion\":\"1.0.15\""));

        ViewGroup root = h.client.findViewById(R.id.activity_main);
        // Records the child count while the launch view is still present; switchToEgret from the
        // page must remove exactly one child.
        int withLaunchView = root.getChildCount();
        h.page("{\"func\":\"switchToEgret\",\"args\":[]}");
        assertEquals(withLaunchView - 1, root.getChildCount());

        // The launch view is added again and switched away directly, without the bridge. After the
        // looper runs, the count must be back at one less than at start.
        h.client.addLaunchView();
        h.client.switchToEgret();
        ClientHarness.idle();
        assertEquals(withLaunchView - 1, root.getChildCount());
    }

    @Test
    public void releaseBuildHidesThePageFromDebuggersAndCancelsOnCertificateErrors() {
        ClientHarness h = ClientHarness.start();
        // RecordingWebView stores the last flag passed to setWebContentsDebuggingEnabled, and it
        // has to be false here.
        assertFalse(RecordingWebView.debugging);
        WebView web = h.webView();
        boolean[] cancelled = {false};
        // The anonymous handler only records cancel(). For an untrusted certificate the client
        // must cancel the load rather than proceed.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            public void cancel() { cancelled[0] = true; }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, h.loadedUrl()));
        assertTrue(cancelled[0]);
    }

    @Test
    public void deniedStorageLoadsNothing() {
        ClientHarness h = ClientHarness.start(false);
        // With storage denied, no WebView is created at all.
        assertNull(h.webView());
    }

    @Test
    public void savedUrlAndDebugRuntimeShapeTheGameUrl() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A URL saved under "url" in Xyh5PrefsFile replaces the default base, and a dynamic_debug
        // file in the external "cache" files directory adds inner_test=true. The expected result
        // has no index.html and no v parameter, only "?inner_test=true" appended to the saved URL.
        app.getSharedPreferences("Xyh5PrefsFile", Context.MODE_PRIVATE).edit().putString("url", "http://127.0.0.1:8686/dev/").commit();
        try (FileOutputStream out = new FileOutputStream(new File(app.getExternalFilesDir("cache"), "dynamic_debug"))) {
            out.write('1');
        }
        ClientHarness h = ClientHarness.start();
        assertEquals("http://127.0.0.1:8686/dev/?inner_test=true", h.loadedUrl());
    }

    @Test
    public void olderCachedPatchInfoIsUpgradedFromTheAsset() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = app.getExternalCacheDir();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "patchInfo_local.json"))) {
            // A cached patch info at version 1.0.12 is written before start. Afterwards it must
            // read 1.0.15 from the asset, and allfiles_old.txt must list index.html.
            out.write("{\"baseUrl\":\"http://old/\",\"curVersion\":\"1.0.12\",\"packType\":1}".getBytes());
        }
        ClientHarness h = ClientHarness.start();
        assertTrue(cached(h, "patchInfo_local.json").contains("1.0.15"));
        assertTrue(cached(h, "allfiles_old.txt").contains("index.html"));
    }

    @Test
    public void bridgeAnswersByCallbackIdAndCallbackStringAtOnce() {
        ClientHarness h = ClientHarness.start();
        h.sent();
        // With callback 0, setKV sends nothing back, so the single message asserted below comes
        // from the getKV with callback 3.
        h.page("{\"func\":\"setKV\",\"args\":[\"k\",\"v\"],\"callback\":0}");
        h.page("{\"func\":\"getKV\",\"args\":[\"k\",\"d\"],\"callback\":3}");
        // The answer is addressed by the callback id 3 rather than by func, and args is a JSON
        // string holding the stored value v.
        assertEquals("[sendToJS: {\"callback\":3,\"args\":\"{\\\"key\\\":\\\"k\\\",\\\"value\\\":\\\"v\\\"}\"}]",
                h.sent().toString());
        // The key n was never set, so the default 7 applies; with callback 0 nothing is sent to
        // the page.
        h.page("{\"func\":\"getKV\",\"args\":[\"n\",7],\"callback\":0}");
        assertTrue(h.sent().isEmpty());
        // pageString returns the answer directly. The default keeps its number type (7, not "7"),
        // and an unknown func gives an empty string.
        assertEquals("{\"key\":\"n\",\"value\":7}", h.pageString("{\"func\":\"getKV\",\"args\":[\"n\",7]}"));
        assertEquals("", h.pageString("{\"func\":\"noSuchJob\",\"args\":[]}"));
    }

    @Test
    public void pauseResumeAndBackKey() {
        ClientHarness h = ClientHarness.start();
        h.sent();
        h.controller.pause();
        h.controller.resume();
        // pause and resume each notify the page once, hidden true then hidden false, in that
        // order.
        assertEquals("[sendToJS: {\"func\":\"nativeVisibleChange\",\"args\":\"{\\\"hidden\\\":true}\"}, "
                + "sendToJS: {\"func\":\"nativeVisibleChange\",\"args\":\"{\\\"hidden\\\":false}\"}]", h.sent().toString());

        // The first back press must not exit; it shows the confirm toast and leaves the activity
        // running. The second press right after it exits.
        assertFalse(ClientHarness.exits(() -> h.client.onBackPressed()));
        assertEquals("再按一次返回退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(h.client.isFinishing());
        assertTrue(ClientHarness.exits(() -> h.client.onBackPressed()));
    }

    @Test
    public void loadFailureAsksToRetryAndReloads() {
        ClientHarness h = ClientHarness.start();
        WebView web = h.webView();
        int loads = RecordingWebView.LOADED.size();
        // The request reports the currently loaded URL as a main-frame GET with no redirect or
        // gesture.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(h.loadedUrl()); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // A host-lookup failure on the main frame should raise the retry dialog once posted work
        // has run.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, error);
        ClientHarness.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络似乎发生异常，是否重试?", shadowOf(dialog).getMessage().toString());
        // Pressing the positive button must load a URL again, so LOADED grows past the size taken
        // before the error.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ClientHarness.idle();
        assertTrue(RecordingWebView.LOADED.size() > loads);
    }
}
