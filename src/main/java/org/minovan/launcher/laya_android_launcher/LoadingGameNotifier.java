/*
 * Sends the "loadingGame" message with data 0 to the launcher's NativeCallback, run on the
 * activity's UI thread.
 */
package org.minovan.launcher.laya_android_launcher;

class LoadingGameNotifier implements Runnable {

    final NativeLauncher launcher;

    LoadingGameNotifier(NativeLauncher launcher) {
        this.launcher = launcher;
    }

    public void run() {
        launcher.getCallback().onCallback("loadingGame", 0);
    }
}
