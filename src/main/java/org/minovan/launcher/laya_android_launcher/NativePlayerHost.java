/*
 * Hosts the dynamically loaded native game runtime and the JavaScript interfaces exposed to it.
 * Interfaces are collected in a static map shared by all hosts, first registration wins, and they
 * are handed to the runtime once during initialisation. Construction posts RuntimeInitializer to
 * the UI thread, which loads the runtime class from files/egret-dex.jar, creates it and fills
 * runtime, runtimeClass and gameLayout. pause, resume, setGameExiting and callEgretInterface then
 * call the runtime by reflection, logging any failure.
 */
package org.minovan.launcher.laya_android_launcher;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.minovan.runtime.launcherInterface.INativePlayer;

public class NativePlayerHost {
    final String logTag = "Egret Launcher";
    /**
     * Maps interface names to INativeInterface objects; as a static map it outlives any single
     * host and persists across launches in the process.
     */
    private static HashMap interfaces = new HashMap();
    /**
     * For example, registering "foo" then "bar" gives "|foo|bar"; names containing "@" are left
     * out.
     */
    private static String registeredNames = "";

    private Context context = null;
    private Object runtime = null;
    Class runtimeClass = null;
    private FrameLayout gameLayout = null;

    NativePlayerHost(Context context, FrameLayout layout, LaunchConfig data) {
        this.context = context;

        ((Activity) this.context).runOnUiThread(new RuntimeInitializer(this, data, layout));
    }

    //register interface for first js callback
    public static void registerInterface(String functionName, INativePlayer.INativeInterface obj) {
        // A duplicate name keeps the first object and only logs a warning.
        if (interfaces.containsKey(functionName)) {
            Log.w("Egret Launcher", functionName + " already exists.");
            return;
        }
        interfaces.put(functionName, obj);

        if (!functionName.contains("@")) {
            registeredNames = registeredNames + "|" + functionName;
        }
    }

    // for runtime get interface
    public static HashMap getInterfaces() {
        return interfaces;
    }

    public void callEgretInterface(String type, String value) {
        // runtimeClass stays null until RuntimeInitializer has run, so an early call is dropped.
        if (runtimeClass == null) {
            return;
        }

        try {
            Method m = runtimeClass.getMethod("callEgretInterface", String.class, String.class);
            m.invoke(runtime, type, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            Method m = runtimeClass.getMethod("pause");
            m.invoke(runtime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void resume() {
        if (runtimeClass == null) {
            return;
        }
        try {
            Method m = runtimeClass.getMethod("resume");
            m.invoke(runtime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setGameExiting(boolean isExiting) {
        try {
            Class params[] = new Class[1];
            params[0] = Boolean.TYPE;

            Method m = runtimeClass.getMethod("setGameExiting", params);
            m.invoke(runtime, isExiting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void attachInterfaces() {
        if (runtime == null) {
            return;
        }
        // With no registered interfaces, nothing is attached, the forwarder is not added and no
        // names are reported.
        if (interfaces.isEmpty()) {
            return;
        }
        // The forwarder passes runtime messages without "@" to VersionManager.forwardMessage.
        interfaces.put("@interfaceCounter", new RuntimeCallbackForwarder(this));
        try {
            Class params[] = new Class[2];
            params[0] = String.class;
            params[1] = INativePlayer.INativeInterface.class;
            // The lookup fails unless the runtime declares setRuntimeInterface(String,
            // INativeInterface) with exactly these parameter types.
            Method m = runtimeClass.getMethod("setRuntimeInterface", params);

            for (Object o : interfaces.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                String key = (String) entry.getKey();
                m.invoke(runtime, key, entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The names are reported only when every setRuntimeInterface call succeeded.
        VersionManager.reportInterfaces(registeredNames);
    }

    private Class loadRuntimeClass(String jar) {
        Class runtimeClass = null;

        String binRootPath = context.getFilesDir().getAbsolutePath();
        String jarFile = binRootPath + "/" + jar;
        File file = new File(jarFile);
        // Makes the jar executable for all users; a failure is only logged and loading continues.
        boolean result = file.setExecutable(true, false);
        if (!result) {
            Log.e("NativePlayer", "setExecutable failed");
        }

        try {
            // Optimised dex output goes next to the jar in the files directory, and native
            // libraries are resolved from files/lib/, where NativeLoader copied libegret.so.
            DexClassLoader cl = new DexClassLoader(jarFile, (new File(jarFile)).getParent(), binRootPath + "/lib/", this.getClass().getClassLoader());
            runtimeClass = cl.loadClass("org.minovan.runtime.launcherInterface.NativePlayer");
        } catch (Exception ex) {
            Log.e(logTag, "need dex format jar");
            ex.printStackTrace();
        }

        return runtimeClass;
    }

    /**
     * The static helpers below give RuntimeInitializer access to this host's private members.
     */
    static Class loadRuntimeClassFor(NativePlayerHost host, String jar) {
        return host.loadRuntimeClass(jar);
    }

    static Object setRuntime(NativePlayerHost host, Object runtime) {
        host.runtime = runtime;
        return runtime;
    }

    static Context getContext(NativePlayerHost host) {
        return host.context;
    }

    static Object getRuntime(NativePlayerHost host) {
        return host.runtime;
    }

    static void attachInterfacesFor(NativePlayerHost host) {
        host.attachInterfaces();
    }

    static FrameLayout setGameLayout(NativePlayerHost host, FrameLayout layout) {
        host.gameLayout = layout;
        return layout;
    }

    static FrameLayout getGameLayout(NativePlayerHost host) {
        return host.gameLayout;
    }
}
