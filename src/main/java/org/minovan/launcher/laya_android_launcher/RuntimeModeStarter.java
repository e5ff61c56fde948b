/*
 * Opens the launch page web view on the UI thread while the native runtime loads, and marks that
 * web view as running in runtime mode.
 */
package org.minovan.launcher.laya_android_launcher;

class RuntimeModeStarter implements Runnable {

    final NativeLauncher self;
    final NativeLauncher launcher;

    RuntimeModeStarter(NativeLauncher self, NativeLauncher launcher) {
        this.self = self;
        this.launcher = launcher;
    }

    public void run() {
        NativeLauncher.openWebView(self, NativeLauncher.getWebPageUrl(self), launcher);
        // openWebView has just created the web view, so it exists here.
        NativeLauncher.getWebView(self).setInRuntimeMode(true);
    }
}
