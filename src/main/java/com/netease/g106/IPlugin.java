/*
 * Defines what a plugin must implement so its host can look it up by name and pass it the
 * activity's create, lifecycle, focus, permission, configuration, result and state-saving
 * callbacks.
 */
package com.netease.g106;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IPlugin
{
    String getName();
    void onCreate(Activity context, Bundle savedInstanceState);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);
    void onWindowFocusChanged(Activity context, boolean hasFocus);
    /**
     * Unlike the other callbacks, this one gets no Activity, so an implementation that needs one
     * must keep it from onCreate.
     */
    void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults);

    void onConfigurationChanged(Activity context, Configuration newConfig);

    void onRestart(Activity context);
    void onNewIntent(Activity context, Intent intent);
    void onResume(Activity context);
    void onPause(Activity context);
    void onBackPressed(Activity context);
    void onStop(Activity context);

    void onSaveInstanceState(Activity context, Bundle outState);
}
