/*
 * Registered under the game-started event name; when the runtime calls it, it closes the
 * launcher's web view on the UI thread.
 */
package org.minovan.launcher.laya_android_launcher;

import android.app.Activity;

import org.minovan.runtime.launcherInterface.INativePlayer;

class WebViewCloseCallback implements INativePlayer.INativeInterface {

    final NativeLauncher launcher;

    WebViewCloseCallback(NativeLauncher launcher) {
        this.launcher = launcher;
    }

    /**
     * The argument is ignored; the callback may arrive off the UI thread, so removal is posted.
     */
    public void callback(String arg) {
        ((Activity) NativeLauncher.getContext(launcher)).runOnUiThread(new WebViewCloseTask(this));
    }

    public String callbackString(String msg) {
        return "";
    }
}
