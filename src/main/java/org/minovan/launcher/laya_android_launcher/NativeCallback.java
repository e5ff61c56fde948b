/*
 * Receives launcher progress messages such as "loadingGame" or "loadRuntimeFailed", with an int
 * payload.
 */
package org.minovan.launcher.laya_android_launcher;

public interface NativeCallback {
    void onCallback(String msgType, int data);
}
