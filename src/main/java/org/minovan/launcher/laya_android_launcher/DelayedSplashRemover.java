/*
 * Removes the splash ImageView from the launcher's root layout once the scheduled delay passes. It
 * then clears the launcher's reference to it.
 */
package org.minovan.launcher.laya_android_launcher;

class DelayedSplashRemover implements Runnable {

    final NativeLauncher launcher;

    DelayedSplashRemover(NativeLauncher launcher) {
        this.launcher = launcher;
    }

    public void run() {
        NativeLauncher.getRootLayout(launcher).removeView(NativeLauncher.getSplashImage(launcher));
        // Clearing the reference makes later scheduleSplashHide calls find no image and post
        // nothing.
        NativeLauncher.setSplashImage(launcher, null);
    }
}
