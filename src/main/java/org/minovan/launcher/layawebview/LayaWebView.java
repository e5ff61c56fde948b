/*
 * Shows a web page in a WebView configured for JavaScript, DOM storage and file access, with
 * CustomWebViewClient handling navigation and errors. Page script calls native code through the
 * ExternalInterface object, which routes each call by key to handlers from NativePlayerHost.
 * Native code answers by running javascript: URLs, which are posted to the UI thread when called
 * from elsewhere. load must run first, because onPageLoaded and onLoadError use the launcher it
 * stores.
 */
package org.minovan.launcher.layawebview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.minovan.launcher.laya_android_launcher.NativeLauncher;
import org.minovan.launcher.laya_android_launcher.NativePlayerHost;
import org.minovan.runtime.launcherInterface.INativePlayer;

public class LayaWebView extends WebView
{
    private Context context;
    private ChromeClient chromeClient;
    private CustomWebViewClient webClient;
    private NativeLauncher launcher;
    private boolean loaded;
    /**
     * Set before super.destroy, so ScriptLoadTask and UrlLoadTask instances still queued see it
     * and return without loading.
     */
    private boolean destroyed;

    // 添加JavaScript接口
    private class JsObject {

        /**
         * Invoked from page JavaScript on the WebView's bridge thread, not the UI thread. An
         * unknown key or a missing handler map is ignored, and a null value is passed as an empty
         * string.
         */
        @JavascriptInterface
        public void call(final String key, final String value) {
            if(key != null) {
                HashMap<String, INativePlayer.INativeInterface> interfaces = NativePlayerHost.getInterfaces();
                if(interfaces != null) {
                    INativePlayer.INativeInterface callback = interfaces.get(key);
                    if(callback != null) {
                        callback.callback(value==null?"":value);
                    }
                }
            }
        }

        /**
         * Uses the same lookup as call, but returns the handler's string to the page, or an empty
         * string when no handler matches.
         */
        @JavascriptInterface
        public String callbackString(final String key, final String value) {
            if(key != null) {
                HashMap<String, INativePlayer.INativeInterface> interfaces = NativePlayerHost.getInterfaces();
                if(interfaces != null) {
                    INativePlayer.INativeInterface callback = interfaces.get(key);
                    if(callback != null) {
                        return callback.callbackString(value==null?"":value);
                    }
                }
            }
            return "";
        }
    }

    public LayaWebView(final Context context) {
        super(context);
        this.loaded = false;
        this.destroyed = false;
        this.initialize(context);
    }

    @Override
    public void destroy() {
        // A launcher exists only after load. If one is set, the splash is scheduled to hide with
        // no delay.
        if (this.launcher != null) {
            this.launcher.scheduleSplashHide(0L);
        }
        this.destroyed = true;
        super.destroy();
    }

    private void initialize(final Context context) {
        this.context = context;
        this.chromeClient = new ChromeClient();
        this.webClient = new CustomWebViewClient(context);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        this.setLayoutParams(params);
        final WebSettings webSettings = this.getSettings();
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Appends the suffix to the stock user agent rather than replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";EgretWebView;Android");
        this.setWebChromeClient(this.chromeClient);
        this.setWebViewClient(this.webClient);
        this.addJavascriptInterface(new JsObject(), "ExternalInterface"); // 这里添加了JavaScript接口
        // Remote debugging is switched on only for debuggable builds on API 19 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        this.destroyed = false;
    }
    
    public void setInRuntimeMode(final boolean inRuntimeMode) {
        this.webClient.setRuntimeMode(inRuntimeMode);
    }
    
    public void load(final String url, final NativeLauncher launcher) {
        this.loadUrl(url);
        this.launcher = launcher;
    }
    
    public void onPageLoaded() {
        this.loaded = true;
        // Waits 500 ms before hiding the splash. This throws NullPointerException if load was
        // never called.
        this.launcher.scheduleSplashHide(500L);
    }
    
    public void onLoadError(final String errorMessage) {
        this.launcher.getCallback().onCallback(errorMessage, 0);
    }

    public void invokeJsCallback(final String key, final String value) {
        // Base64 keeps quotes and line breaks in value from ending the single-quoted JS literal,
        // so value hi is sent as aGk=. key is inserted verbatim and must not contain a quote.
        String base64Value = Base64Utils.encode(value);
        // 构建JavaScript代码，调用laya.ExternalInterface.invokeCallback(key, value)
        String script = "var laya = laya;" +
                "if (laya) {" +
                "laya.ExternalInterface.invokeCallback('" + key + "','" + base64Value + "');" +
                "} else {" +
                "if (window['" + key + "']) {" +
                "window['" + key + "']('" + base64Value + "');" +
                "} else {" +
                "console.error('window[\"" + key + "\"] is undefined!');" +
                "}}";
        // With no global laya, the script calls window[key] with the encoded value. If that
        // function is undefined, it logs a console error.
        String javascriptUrl = "javascript:" + script;
        // WebView must be driven from the UI thread, so calls from other threads post a
        // ScriptLoadTask instead.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            this.post(new ScriptLoadTask(this, javascriptUrl));
        }else {
            this.loadUrl(javascriptUrl);
        }
    }

    /**
     * Passes script through unencoded and handles threading the same way as invokeJsCallback.
     */
    public void runJavascript(final String script) {
        String javascriptUrl = "javascript:" + script;
        if (Looper.getMainLooper() != Looper.myLooper()) {
            this.post(new ScriptLoadTask(this, javascriptUrl));
        }else {
            this.loadUrl(javascriptUrl);
        }
    }

    // Lets posted tasks skip loading once the view has been destroyed
    static boolean isDestroyed(LayaWebView view) {
        return view.destroyed;
    }
}
