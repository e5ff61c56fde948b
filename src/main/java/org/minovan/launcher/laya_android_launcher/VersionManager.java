/*
 * Thin wrapper that forwards launcher events to the VersionController library. The constructor
 * initialises the controller with the host name, extra info JSON fragment and context. The static
 * methods relay runtime messages and the list of registered interface names.
 */
package org.minovan.launcher.laya_android_launcher;

import android.content.Context;

import org.minovan.launcher.versioncontroller1_0.VersionController;

public class VersionManager {

    /**
     * host: Launcher
     * info: your data
     * context: activity context
     */
    public VersionManager(String host, String info, Context context) {
        // Initialisation happens as a side effect of construction, so each new VersionManager
        // calls initController again.
        VersionController.initController(host,info,context);
    }

    public void stopController() {
        VersionController.stopController();
    }


    public void startController() {
        VersionController.startController();
    }

    public static void forwardMessage(String arg) {
        VersionController.forwardMessage(arg);
    }

    public static void reportInterfaces(String arg) {
        VersionController.reportInterfaces(arg);
    }
}
