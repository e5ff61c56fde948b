/*
 * Builds the native runtime on the UI thread for a NativePlayerHost. It loads the runtime class
 * and creates an instance, then calls initAndSetCurrent with the activity and a map of string
 * options from LaunchConfig. Optionally it clears the game cache. Finally it attaches the
 * registered interfaces and inserts the runtime's FrameLayout into the launcher layout.
 */
package org.minovan.launcher.laya_android_launcher;

import android.app.Activity;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.HashMap;

class RuntimeInitializer implements Runnable {

    final NativePlayerHost host;
    final LaunchConfig config;
    final FrameLayout layout;

    RuntimeInitializer(NativePlayerHost host, LaunchConfig config, FrameLayout layout) {
        this.host = host;
        this.config = config;
        this.layout = layout;
    }

    public void run() {
        host.runtimeClass = NativePlayerHost.loadRuntimeClassFor(host, "egret-dex.jar");

        try {
            // If the class could not be loaded, runtimeClass is null and this line throws, so the
            // catch skips the rest of initialisation.
            NativePlayerHost.setRuntime(host, host.runtimeClass.newInstance());
            Class params[] = new Class[2];
            params[0] = Activity.class;
            params[1] = HashMap.class;
            HashMap map = new HashMap();
            // Screen size is read in pixels from the display metrics and passed as strings, for
            // example "1080" and "1920".
            int screenWidth = NativePlayerHost.getContext(host).getResources().getDisplayMetrics().widthPixels;
            int screenHeight = NativePlayerHost.getContext(host).getResources().getDisplayMetrics().heightPixels;
            map.put("egret.runtime.screenWidth", String.valueOf(screenWidth));
            map.put("egret.runtime.screenHeight", String.valueOf(screenHeight));
            map.put("Entry", config.url);
            map.put("egret.frameworkVersion", config.frameworkVersion);

            map.put("nativeRender", config.nativeRender);

            map.put("loadingTimeout", "" + config.loadingTimeout);
            map.put("preloadPath", config.preloadPath);
            map.put("renderLabelWithFreeType", String.valueOf(config.renderLabelWithFreeType));
            // The key is added only when FPS display is on, and cachePath only when it is
            // non-empty.
            if (config.showFPS) {
                map.put("egret.showFPS", "true");
            }
            if (config.cachePath.length() > 0) {
                map.put("cachePath", config.cachePath);
            }
            map.put("egret.fpsLogTime", (new Long(config.fpsLogTime)).toString());
            map.put("egret.setLogLevel", "" + config.logLevel);
            // The method must take exactly (Activity, HashMap), matching the params array.
            Method m = host.runtimeClass.getMethod("initAndSetCurrent", params);
            m.invoke(NativePlayerHost.getRuntime(host), NativePlayerHost.getContext(host), map);

            // Cache clearing runs after initAndSetCurrent, so it acts on the runtime just set up.
            if (config.clearCache == 1) {
                m = host.runtimeClass.getMethod("cleanGameCache");
                m.invoke(NativePlayerHost.getRuntime(host));
            }
            m = host.runtimeClass.getMethod("getFrameLayout");
            Object frameLayout = m.invoke(NativePlayerHost.getRuntime(host));
            // Interfaces are attached after initialisation and before the view is shown, so the
            // game's first JS calls can find them.
            NativePlayerHost.attachInterfacesFor(host);
            NativePlayerHost.setGameLayout(host, (FrameLayout) frameLayout);
            // Index 0 places the game view beneath views already in the layout, such as the launch
            // page web view.
            layout.addView(NativePlayerHost.getGameLayout(host), 0);//add game layout at index 0
        } catch (Exception e) {
            // Any failure only prints a stack trace; the host keeps whatever fields were set
            // before it.
            e.printStackTrace();
        }
    }
}
