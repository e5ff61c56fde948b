/*
 * Keeps plugins keyed by getName in a TreeMap and forwards each activity lifecycle callback to
 * every registered plugin in ascending name order. Registering another plugin with the same name
 * replaces the earlier one. Every method locks the manager, so registration and dispatch never
 * overlap. A plugin calling getPlugin from inside a hook re-enters the same monitor, which Java
 * allows.
 */
package com.netease.g106;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map.Entry;
import java.util.TreeMap;

public class PluginManager{

    /**
     * TreeMap gives a fixed alphabetical dispatch order; a null name makes put throw
     * NullPointerException.
     */
    TreeMap<String,IPlugin> plugins = new TreeMap<String,IPlugin>();
    /**
     * Returns null for a name that was never registered.
     */
    public IPlugin getPlugin(String name){
        synchronized (this){
            return plugins.get(name);
        }
    }
    public void register(IPlugin plugin){
        synchronized (this){
            plugins.put(plugin.getName(), plugin);
        }
    }
    /**
     * Plugins get onCreate in name order, so one plugin's setup can rely on another's only if that
     * one's name sorts first.
     */
    public void onCreate(Activity mActivity, Bundle savedInstanceState) {
        synchronized(this){
            for(Entry<String, IPlugin> entry : plugins.entrySet()) {
                entry.getValue().onCreate(mActivity, savedInstanceState);
            }
        }
    }
    public void onPause(Activity mActivity) {
        synchronized(this){
            for(Entry<String, IPlugin> entry : plugins.entrySet()) {
                entry.getValue().onPause(mActivity);
            }
        }
    }
    public void onStop(Activity mActivity) {
        synchronized(this){
            for(Entry<String, IPlugin> entry : plugins.entrySet()) {
                entry.getValue().onStop(mActivity);
            }
        }
    }
    public void onResume(Activity mActivity) {
        synchronized(this){
            for(Entry<String, IPlugin> entry : plugins.entrySet()) {
                entry.getValue().onResume(mActivity);
            }
        }
    }
    public void onRestart(Activity mActivity) {
        synchronized(this){
            for(Entry<String, IPlugin> entry : plugins.entrySet()) {
                entry.getValue().onRestart(mActivity);
            }
        }
    }
    public void onActivityResult(final Activity mActivity, int requestCode, int resultCode, Intent data) {
        synchronized(this){
            for(Entry<String, IPlugin> entry : plugins.entrySet()) {
                entry.getValue().onActivityResult(mActivity, requestCode, resultCode, data);
            }
        }
    }
    public void onWindowFocusChanged(final Activity mActivity, boolean hasFocus) {

        synchronized(this){
            for(Entry<String, IPlugin> entry : plugins.entrySet()) {
                entry.getValue().onWindowFocusChanged(mActivity,hasFocus);
            }
        }
    }
    public void onConfigurationChanged(Activity mActivity, Configuration newConfig) {
        synchronized(this){
            for(Entry<String, IPlugin> entry : plugins.entrySet()) {
                entry.getValue().onConfigurationChanged(mActivity,newConfig);
            }
        }
    }
    public void onNewIntent(Activity mActivity, Intent intent) {
        synchronized(this){
            for(Entry<String, IPlugin> entry : plugins.entrySet()) {
                entry.getValue().onNewIntent(mActivity,intent);
            }
        }
    }
    public void onSaveInstanceState(Activity mActivity, Bundle outState){
        synchronized(this){
            for(Entry<String, IPlugin> entry : plugins.entrySet()) {
                entry.getValue().onSaveInstanceState(mActivity,outState);
            }
        }
    }
    public void onBackPressed (Activity mActivity) {
        synchronized(this){
            for(Entry<String, IPlugin> entry : plugins.entrySet()) {
                entry.getValue().onBackPressed(mActivity);
            }
        }
    }
    /**
     * Every plugin receives the same arrays, so a plugin that changes them affects those
     * dispatched after it.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        synchronized(this){
            for(Entry<String, IPlugin> entry : plugins.entrySet()) {
                entry.getValue().onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
        }
    }
}
