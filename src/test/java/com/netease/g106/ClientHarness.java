package com.netease.g106;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.minovan.launcher.laya_android_launcher.NativePlayerHost;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Boots Client as Android would, allows the storage permission as a player would, and plays the
 * game page's side of the bridge: what the page passes to ExternalInterface.call("sendToNative", …)
 * goes in, and what the app sends back to the page comes out.
 */
public class ClientHarness {
    private static final Pattern CALLBACK = Pattern.compile("invokeCallback\\('([^']*)','([^']*)'\\)");

    public final ActivityController<Client> controller;
    public final Client client;
    private int readUpTo = 0;
    private int toastsSeen = 0;
    private Dialog lastDialog;

    private ClientHarness(ActivityController<Client> controller) {
        this.controller = controller;
        this.client = controller.get();
    }

    /** Starts the client; with allowStorage the permission request is answered "allow". */
    public static ClientHarness start(boolean allowStorage) {
        // The launcher's registry of bridge objects is static and keeps its first entry per name.
        NativePlayerHost.getInterfaces().clear();
        RecordingWebView.LOADED.clear();
        ClientHarness h = new ClientHarness(Robolectric.buildActivity(Client.class).setup());
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(h.client).getLastRequestedPermission();
        if (allowStorage && request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            h.client.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            idle();
        }
        return h;
    }

    public static ClientHarness start() {
        return start(true);
    }

    /** Runs the job and tells whether it called System.exit, which is stopped there. */
    public static boolean exits(Runnable job) {
        final boolean[] exited = {false};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            job.run();
        } catch (SecurityException e) {
            // the exit, stopped
        } finally {
            System.setSecurityManager(old);
        }
        return exited[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public PluginLaya laya() {
        return (PluginLaya) client.getPlugin(PluginLaya.NAME);
    }

    /** The game WebView, or null before the launcher opened it. */
    public WebView webView() {
        return find((ViewGroup) client.findViewById(R.id.activity_main));
    }

    private static WebView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) return (WebView) child;
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) return find((ViewGroup) child);
        }
        return null;
    }

    /** The first page URL the game WebView loaded. */
    public String loadedUrl() {
        for (String url : RecordingWebView.LOADED) {
            if (!url.startsWith("javascript:")) return url;
        }
        return null;
    }

    /** One line of the page: ExternalInterface.call("sendToNative", json). */
    public void page(String json) {
        invoke("call", json);
    }

    /** ExternalInterface.callbackString("sendToNative", json): the answer comes back at once. */
    public String pageString(String json) {
        return (String) invoke("callbackString", json);
    }

    private Object invoke(String method, String json) {
        try {
            Object bridge = shadowOf(webView()).getJavascriptInterface("ExternalInterface");
            Method m = bridge.getClass().getMethod(method, String.class, String.class);
            m.setAccessible(true);
            Object result = m.invoke(bridge, "sendToNative", json);
            idle();
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * What the app sent to the page since the last call: "key: decoded argument" for each
     * invokeJsCallback, the script itself for any other javascript.
     */
    public List<String> sent() {
        List<String> out = new ArrayList<>();
        List<String> loaded = RecordingWebView.LOADED;
        for (; readUpTo < loaded.size(); readUpTo++) {
            String url = loaded.get(readUpTo);
            if (!url.startsWith("javascript:")) continue;
            Matcher m = CALLBACK.matcher(url);
            out.add(m.find() ? m.group(1) + ": " + new String(Base64.getDecoder().decode(m.group(2)))
                    : url.substring("javascript:".length()));
        }
        return out;
    }

    /** The text of toasts and dialogs shown since the last call. */
    public List<String> shown() {
        List<String> out = new ArrayList<>();
        int count = ShadowToast.shownToastCount();
        if (count > toastsSeen) out.add("toast: " + ShadowToast.getTextOfLatestToast());
        toastsSeen = count;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog) {
            out.add(dialog instanceof AlertDialog
                    ? "dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " " + shadowOf((AlertDialog) dialog).getMessage()
                    : "dialog: " + dialog.getClass().getSimpleName());
        }
        lastDialog = dialog;
        return out;
    }
}
