/*
 * Handles the runtime's "@loadGameHtmlFailed" interface call by showing an alert that the game url
 * is missing, whatever argument arrives.
 */
package org.minovan.launcher.laya_android_launcher;

import org.minovan.runtime.launcherInterface.INativePlayer;

class GameUrlMissingCallback implements INativePlayer.INativeInterface {

    final NativeLauncher launcher;

    GameUrlMissingCallback(NativeLauncher launcher) {
        this.launcher = launcher;
    }

    public void callback(String arg) {
        DialogHelper.showAlert("Game url is not set or non-existent");
    }

    public String callbackString(String msg) {
        // No string reply is produced for this interface, so callers get an empty string.
        return "";
    }
}
