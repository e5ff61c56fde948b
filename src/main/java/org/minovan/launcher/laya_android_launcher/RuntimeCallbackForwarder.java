/*
 * Interface registered as "@interfaceCounter" on the runtime that relays its plain messages to
 * VersionManager.
 */
package org.minovan.launcher.laya_android_launcher;

import org.minovan.runtime.launcherInterface.INativePlayer;

class RuntimeCallbackForwarder implements INativePlayer.INativeInterface {

    final NativePlayerHost host;

    RuntimeCallbackForwarder(NativePlayerHost host) {
        this.host = host;
    }

    public void callback(String arg) {
        // Arguments containing "@" are dropped instead of forwarded.
        if (arg.contains("@")) {
            return;
        }
        VersionManager.forwardMessage(arg);
    }

    public String callbackString(String msg) {
        return "";
    }
}
