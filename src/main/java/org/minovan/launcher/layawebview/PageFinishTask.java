/*
 * Marks the page as loaded by calling onPageLoaded. The cast fails for any view that is not a
 * LayaWebView.
 */
package org.minovan.launcher.layawebview;

import android.webkit.WebView;

class PageFinishTask implements Runnable {
    final WebView webView;

    PageFinishTask(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        ((LayaWebView) webView).onPageLoaded();
    }
}
