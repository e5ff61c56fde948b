/*
 * Shows and removes a launch overlay over the activity. addLaunchView creates one LaunchView and
 * posts its styling and display to the main layout view, while removeLaunchView dismisses it and
 * clears the field. Because the posted task checks that field, calling remove before the task runs
 * leaves nothing shown. Every lifecycle hook is empty, and view is only read by getGLView.
 */
package com.netease.g106;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;

public class PluginLaunchView implements IPlugin {
    /**
     * Non-null from addLaunchView until removeLaunchView; while set, further addLaunchView calls
     * create nothing.
     */
    private LaunchView m_launchview;
    private GLSurfaceView view;
    public PluginLaunchView(){

    }

    public GLSurfaceView getGLView(){
        return view;
    }

    public void addLaunchView(final Activity act){
        if(m_launchview == null) {
            m_launchview = new LaunchView(act);
            View root = act.findViewById(R.id.activity_main);
            // setStyle and show are posted to the main view so they run on the UI thread after
            // act's layout is in place. act must contain R.id.activity_main, or root is null.
            root.post(new Runnable() {
                @Override
                public void run() {
                    // Nothing to show once removeLaunchView has run before this.
                    if (m_launchview == null) return;
                    m_launchview.setStyle();
                    m_launchview.show();
                }
            });
        }
    }

    /**
     * After the first call, repeated calls do nothing; clearing the field lets a later
     * addLaunchView build a new overlay.
     */
    public void removeLaunchView(){
        if(m_launchview != null){
            m_launchview.dismiss();
            m_launchview = null;
        }
    }

    @Override
    public String getName() {
        return "Launch";
    }
    /**
     * Left empty: the overlay appears only through an explicit addLaunchView call.
     */
    @Override
    public void onCreate(Activity activity, Bundle bundle) {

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
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override 
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override 
    public void onRestart(Activity activity) {

    }

    @Override 
    public void onStop(Activity activity) {

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }
}
