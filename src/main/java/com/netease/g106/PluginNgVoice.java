/*
 * Bridges the page and the NgVoice SDK. onCreate registers the one callback that turns each SDK
 * result into an onVoiceCallback message. doRecordCmd and doVoiceCmd pass the page's commands in,
 * and doVoiceCmd also stores the role id that every later answer carries. The remaining lifecycle
 * hooks do nothing.
 */
package com.netease.g106;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.netease.ngvoice.NgVoice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the page's voice commands to the voice SDK and its answers back to the page.
 * The page sends JSON strings:
 *   sendRecordCmd: {"method":"start"} or {"method":"stop"}
 *   sendVoiceCmd:  {"method":"play"|"translate","recordId":id}, with the speaking role's id
 * Each answer goes to the page as onVoiceCallback
 * {"method":..,"code":0 (done) or 1 (failed),"recordId":..,"duration":ms,"roleId":..}, roleId being
 * that of the last sendVoiceCmd.
 */
public class PluginNgVoice implements IPlugin {
    public static final String NAME = "NgVoice";

    /**
     * One SDK object for the plugin's life; init in onCreate gives it the activity and the
     * callback.
     */
    private NgVoice voice = new NgVoice();
    /** The role of the last voice command, echoed in the answers. */
    private String roleId = "";

    /**
     * A command that is not JSON or has no method is only logged, and the page gets no answer for
     * it.
     */
    public void doRecordCmd(String cmd) {
        try {
            voice.recordCmd(new JSONObject(cmd).getString("method"));
        } catch (JSONException e) {
            Log.d(NAME, "bad record cmd: " + cmd);
        }
    }

    public void doVoiceCmd(String cmd, String roleId) {
        try {
            JSONObject data = new JSONObject(cmd);
            // The role is stored before the SDK call, so an answer raised during that call already
            // carries it; a cmd that is not JSON leaves the previous role in place.
            this.roleId = roleId;
            // A missing recordId is passed as an empty string.
            voice.voiceCmd(data.getString("method"), data.optString("recordId"));
        } catch (JSONException e) {
            Log.d(NAME, "bad voice cmd: " + cmd);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        voice.init(activity, new NgVoice.Callback() {
            @Override
            public void onResult(String cmd, int code, String recordId, long duration) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("method", cmd);
                    data.put("code", code);
                    data.put("recordId", recordId);
                    data.put("duration", duration);
                    data.put("roleId", roleId);
                    ((PluginLaya) ((Client) activity).getPlugin(PluginLaya.NAME)).sendToJS("onVoiceCallback", data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The hooks from here on are empty; this plugin acts only in onCreate.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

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
