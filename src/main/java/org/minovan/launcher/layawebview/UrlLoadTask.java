/*
 * Loads url into webView unless that view has been destroyed. Both fields must be set before it
 * runs.
 */
package org.minovan.launcher.layawebview;

class UrlLoadTask implements Runnable {
    String url;
    LayaWebView webView;
    
    @Override
    public void run() {
        if (LayaWebView.isDestroyed(webView)) {
            return;
        }
        webView.loadUrl(url);
    }
}
