/*
 * Steers navigation, resource loading and error handling for a LayaWebView. Navigations to http or
 * https URLs are reloaded through the shared WebViewCacheInterceptorInst, and resource requests
 * are answered by it. Other schemes are handed to the system as a view intent. Page completion
 * and, outside runtime mode, load errors are posted as tasks to the current thread's looper. The
 * page-finish task casts the view to LayaWebView.
 */
package org.minovan.launcher.layawebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.g106.Client;
import com.netease.g106.Config;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class CustomWebViewClient extends WebViewClient
{
    private Context context;
    /**
     * When true, onReceivedError neither logs nor posts an error task. It is set through
     * LayaWebView.setInRuntimeMode.
     */
    private boolean runtimeMode = false;
    long lastTime;
    
    CustomWebViewClient(final Context context) {
        super();
        this.context = context;
        this.lastTime = System.currentTimeMillis();
    }
    
    void setRuntimeMode(final boolean runtimeMode) {
        this.runtimeMode = runtimeMode;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        
        //过滤某些页面URL跳转,跳转浏览器下载
        if (openNonHttpUrl(url)) {
            return true;
        }
        
        // Returning true after loading through the interceptor stops the WebView from navigating
        // by itself, so each followed link goes through the cache layer.
        WebViewCacheInterceptorInst.getInstance().loadUrl(view, url);
        return true;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //过滤某些页面URL跳转,跳转浏览器下载
        if (openNonHttpUrl(url)) {
            return true;
        }

        WebViewCacheInterceptorInst.getInstance().loadUrl(view, url);
        return true;
    }
    
    /**
     * The prefix test is case-sensitive and matches any scheme starting with http. So https stays
     * in the WebView, while mailto or tel links open externally.
     */
    private boolean openNonHttpUrl(String url) {
        if (!url.startsWith("http")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(url);
                intent.setData(contentUrl);
                this.context.startActivity(intent);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returns true even when starting the activity throws, so the URL is then neither
            // opened nor loaded.
            return true;
        }
        return false;
    }
    
    /**
     * PageFinishTask runs on a later pass of the calling thread's looper, not inside this
     * callback, and it requires the view to be a LayaWebView.
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
        (new Handler()).post(new PageFinishTask(view));
    }
    
    @Override
    public void onReceivedError(final WebView webView, final WebResourceRequest request, final WebResourceError error) {
        if (!this.runtimeMode) {
            Handler handler = new Handler();
            Log.e("webview", error.toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.e("weview", String.format("load %s failed, error info:%s", request.getUrl(), error.toString()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e("weview", String.format("load %s failed, errorcode: %s, errordesc:%s", request.getUrl(), error.getErrorCode(), error.getDescription()));
                }
            }
            // Posted rather than run inline, so the error task runs after this callback returns.
            handler.post(new LoadErrorTask(webView, "loadWebviewFailed"));
        }
    }
    
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Only the four listed primary errors are logged. Any other error falls through without a
        // log line.
        switch (error.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID: {
                Log.d(Client.TAG, "The certificate is not yet valid.");
                break;
            }
            case SslError.SSL_EXPIRED: {
                Log.d(Client.TAG, "SslError : The certificate has expired.");
                break;
            }
            case SslError.SSL_IDMISMATCH: {
                Log.d(Client.TAG, "The certificate Hostname mismatch.");
                break;
            }
            case SslError.SSL_UNTRUSTED: {
                Log.d(Client.TAG, "SslError : The certificate authority is not trusted.");
                break;
            }
        }
        // Only the debug runtime configuration continues past a certificate error. Every other
        // configuration cancels the load.
        if (Config.dynamicRuntime == Config.DEBUGRUNTIME) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }
    
    /**
     * Under the WebViewClient contract, a null result lets the WebView fetch the resource itself.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }
    
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }
}
