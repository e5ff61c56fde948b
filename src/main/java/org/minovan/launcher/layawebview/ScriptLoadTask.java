/*
 * Posted from non-UI threads to load a javascript: URL on the UI thread. It skips the load if the
 * view was destroyed in the meantime.
 */
package org.minovan.launcher.layawebview;

class ScriptLoadTask implements Runnable {
    final LayaWebView webView;
    final String script;

    ScriptLoadTask(LayaWebView webView, String script) {
        this.webView = webView;
        this.script = script;
    }

    @Override
    public void run() {
        if (LayaWebView.isDestroyed(webView)) {
            return;
        }
        webView.loadUrl(this.script);
    }
}
