/*
 * Loads the launcher's game url into its web view on the UI thread, creating the web view on first
 * use.
 */
package org.minovan.launcher.laya_android_launcher;

class WebViewOpener implements Runnable {

    final NativeLauncher self;
    final NativeLauncher launcher;

    WebViewOpener(NativeLauncher self, NativeLauncher launcher) {
        this.self = self;
        this.launcher = launcher;
    }

    public void run() {
        NativeLauncher.openWebView(self, NativeLauncher.getUrl(self), launcher);
    }
}
