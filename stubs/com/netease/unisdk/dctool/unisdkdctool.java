// Stand-in for the UniSDK detect tool: collects the scene, the user/server/patch facts and the props
// of one report, and on ntStart writes that report as JSON under files/dctool/ of the app.
package com.netease.unisdk.dctool;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class unisdkdctool {
    private static final String TAG = "unisdkdctool";
    private static Context context;
    private static int scene = 0;
    private static int reportCount = 0;
    /** Facts kept for every later report. */
    private static JSONObject info = new JSONObject();
    /** Props of the next report only. */
    private static JSONObject props = new JSONObject();

    public static void ntInit(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void ntSetScene(int sceneId) {
        scene = sceneId;
    }

    public static void ntSetProp(String key, String value) {
        put(props, key, value);
    }

    public static void ntSetUserName(String name) {
        put(info, "user_name", name);
    }

    public static void ntSetUserId(String uid) {
        put(info, "user_id", uid);
    }

    public static void ntSetServerName(String name) {
        put(info, "server_name", name);
    }

    public static void ntSetServerIP(String ip) {
        put(info, "server_ip", ip);
    }

    public static void ntSetServerPort(int port) {
        put(info, "server_port", port);
    }

    public static void ntSetPatchListURL(String url) {
        put(info, "patch_list_url", url);
    }

    public static void ntSetPatchURL(String url) {
        put(info, "patch_url", url);
    }

    public static void ntSetDeviceId(String deviceId) {
        put(info, "device_id", deviceId);
    }

    /** Writes one report of the scene, the kept facts and the props set since the last report. */
    public static void ntStart() {
        try {
            JSONObject report = new JSONObject(info.toString());
            report.put("scene", scene);
            report.put("time", System.currentTimeMillis());
            report.put("props", props);
            props = new JSONObject();
            File dir = new File(context.getFilesDir(), "dctool");
            dir.mkdirs();
            File file = new File(dir, "report_" + System.currentTimeMillis() + "_" + (++reportCount) + ".json");
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(report.toString().getBytes("UTF-8"));
            fos.close();
            Log.d(TAG, "report written: " + file);
        } catch (Exception e) {
            Log.e(TAG, "writing the report failed", e);
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            Log.e(TAG, "bad value for " + key, e);
        }
    }
}
