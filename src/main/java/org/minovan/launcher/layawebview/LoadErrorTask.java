/*
 * Runnable that passes its message to onLoadError of the WebView, which must be a LayaWebView or
 * the cast throws.
 */
package org.minovan.launcher.layawebview;

import android.webkit.WebView;

class LoadErrorTask implements Runnable {
    final WebView webView;
    String msg;

    LoadErrorTask(WebView webView, String msg) {
        this.webView = webView;
        this.msg = msg;
    }

    @Override
    public void run() {
        ((LayaWebView) webView).onLoadError(this.msg);
    }
}
