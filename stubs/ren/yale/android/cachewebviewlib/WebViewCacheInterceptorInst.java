// Stand-in for the web-view cache library's singleton (ren.yale.android.cachewebviewlib): holds the
// interceptor built by init and hands it the WebView's requests; before init nothing is intercepted.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private volatile WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = new WebViewCacheInterceptor(builder);
    }

    public void loadUrl(WebView view, String url) {
        view.loadUrl(url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (interceptor == null || !"GET".equals(request.getMethod())) {
            return null;
        }
        return interceptor.intercept(request.getUrl().toString(), request.getRequestHeaders());
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null ? null : interceptor.intercept(url, null);
    }

    public void clearCache() {
        if (interceptor != null) {
            interceptor.clearCache();
        }
    }

    public void setCacheMaxSize(long size) {
        if (interceptor != null) {
            interceptor.setCacheMaxSize(size);
        }
    }
}
