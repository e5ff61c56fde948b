/*
 * Lets the page check and request runtime permissions. acquirePermission either answers at once or
 * asks the system. The system's reply reaches onRequestPermissionsResult and is answered per
 * permission through PluginLaya. activity is set only in onCreate, so that must run before any
 * other call.
 */
package com.netease.g106;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks and requests runtime permissions for the page. Each answer goes to the page as
 * onPermissionResult {"permission":name,"granted":0|1}.
 */
public class PluginPermission implements IPlugin {
    public static final String NAME = "Permission";
    /** Only results of this plugin's own requests are answered. */
    static final int REQUEST_CODE = 0x106;

    /**
     * Used to check and request permissions and to find PluginLaya, so it must be the Client.
     */
    private Activity activity;

    public boolean hasPermission(String name) {
        return activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    /** Answers at once when the permission is already granted. */
    public void acquirePermission(String name) {
        if (hasPermission(name)) {
            sendResult(name, true);
            return;
        }
        // No answer is sent here; it comes when the system delivers the result with this request
        // code.
        activity.requestPermissions(new String[]{name}, REQUEST_CODE);
    }

    private void sendResult(String name, boolean granted) {
        try {
            JSONObject data = new JSONObject();
            data.put("permission", name);
            // granted travels as 1 or 0, not as a JSON boolean.
            data.put("granted", granted ? 1 : 0);
            ((PluginLaya) ((Client) activity).getPlugin(PluginLaya.NAME)).sendToJS("onPermissionResult", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored here.
        if (requestCode != REQUEST_CODE)
            return;
        // One answer goes out per permission; an interrupted request can deliver empty arrays, and
        // then the page hears nothing.
        for (int i = 0; i < permissions.length; i++) {
            Log.d(NAME, permissions[i] + ":" + grantResults[i]);
            sendResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * The remaining hooks are empty.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }
}
