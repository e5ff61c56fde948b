package org.minovan.launcher.versioncontroller1_0;

import android.content.Context;
import android.util.Log;

/**
 * Keeps the launch's host and info string, and while started passes the runtime's messages and
 * registered interface names on to the log of the launch.
 */
public class VersionController {
    private static final String TAG = "VersionController";
    private static String host = "";
    private static String info = "";
    private static Context context;
    private static boolean started = false;

    public static void initController(String hostName, String extraInfo, Context ctx) {
        host = hostName;
        info = extraInfo;
        context = ctx;
        started = false;
        Log.d(TAG, "init " + host + info);
    }

    public static void startController() {
        started = context != null;
    }

    public static void stopController() {
        started = false;
    }

    public static void forwardMessage(String arg) {
        if (started) {
            Log.d(TAG, host + " message: " + arg);
        }
    }

    public static void reportInterfaces(String names) {
        Log.d(TAG, host + " interfaces: " + names);
    }
}
