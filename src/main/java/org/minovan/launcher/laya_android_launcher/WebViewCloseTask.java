/*
 * Removes the launcher's web view on the UI thread through the launcher's static accessor.
 */
package org.minovan.launcher.laya_android_launcher;

class WebViewCloseTask implements Runnable {

    final WebViewCloseCallback callbackOwner;

    WebViewCloseTask(WebViewCloseCallback callbackOwner) {
        this.callbackOwner = callbackOwner;
    }

    public void run() {
        NativeLauncher.closeWebView(callbackOwner.launcher);
    }
}
