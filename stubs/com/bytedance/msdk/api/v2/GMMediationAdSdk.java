// Stand-in for the GroMore ad SDK's entry point (a plain stand-in: no ad network behind it). Init
// loads the mediation settings on the main looper, as the real SDK fetches them after init, and
// then tells the waiting settings callbacks; privacy, theme and permission calls act on this device.
package com.bytedance.msdk.api.v2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    private static final String TAG = "GMMediationAdSdk";
    private static final String VERSION = "local-1.0";
    private static final int PERMISSION_REQUEST = 0x6d;
    // Codes 1 to 3 of requestPermissionIfNecessary, in order.
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final List<GMSettingConfigCallback> CONFIG_CALLBACKS = new ArrayList<>();
    private static boolean configLoaded;

    public static void initialize(Context context, GMAdConfig config) {
        Log.d(TAG, "initialize: app " + config.appId + " (" + config.appName + "), device "
                + config.publisherDid + ", debug " + config.debug);
        configLoaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            configLoaded = true;
            List<GMSettingConfigCallback> waiting = new ArrayList<>(CONFIG_CALLBACKS);
            CONFIG_CALLBACKS.clear();
            for (GMSettingConfigCallback callback : waiting) callback.configLoad();
        });
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        CONFIG_CALLBACKS.add(callback);
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        CONFIG_CALLBACKS.remove(callback);
    }

    public static void updatePrivacyConfig(GMPrivacyConfig config) {
        Log.d(TAG, "updatePrivacyConfig: location " + config.isCanUseLocation() + ", app list "
                + config.appList() + ", limit personal ads " + config.isLimitPersonalAds());
    }

    public static void setThemeStatus(int themeStatus) {
        Log.d(TAG, "setThemeStatus: " + themeStatus);
    }

    /** Asks for all three permissions the ads use. */
    public static void requestPermissionIfNecessary(Activity activity) {
        requestPermissionIfNecessary(activity, new int[]{1, 2, 3});
    }

    /** Asks the player for those of the given permissions (codes 1 to 3) not yet granted. */
    public static void requestPermissionIfNecessary(Activity activity, int[] codes) {
        List<String> missing = new ArrayList<>();
        for (int code : codes) {
            String permission = PERMISSIONS[code - 1];
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (!missing.isEmpty()) activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    public static String getSdkVersion() {
        return VERSION;
    }
}
