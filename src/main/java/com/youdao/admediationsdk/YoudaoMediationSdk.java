/*
 * Holds SDK-wide state in static fields: the application context, a main-looper handler and a
 * debug-log flag. initialize checks its inputs, stores the context and handler, and then passes
 * the default ad config JSON to SdkManager. The context and handler getters pass their field to
 * Preconditions.checkNotNull with an initialize-first message, so they rely on initialize having
 * run. The log flag stands apart and can be set at any time.
 */
package com.youdao.admediationsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youdao.admediationsdk.other.Preconditions;
import com.youdao.admediationsdk.other.SdkManager;

/**
 * SDK入口
 */
public class YoudaoMediationSdk {

    // -- Imp. params
    private static Context sContext;
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    private static Handler sUiHandler;
    private static boolean sIsLogLevelDebug;
    // -- Getter
    public static Context getApplicationContext() {
        Preconditions.checkNotNull(sContext, "please initialize YoudaoMediationSdk first");
        return sContext;
    }
    public static Handler getUiHandler() {
        Preconditions.checkNotNull(sUiHandler, "please initialize YoudaoMediationSdk first");
        return sUiHandler;
    }
    public static boolean isLogLevelDebug() {
        return sIsLogLevelDebug;
    }

    // -- Initializer

    /**
     * SDK初始化，必须在使用SDK其它功能之前调用
     *
     * @param context context
     * @param defaultAdConfigJson 默认的广告配置 目前务必要给
     */
    public static void initialize(Context context, String defaultAdConfigJson) {
        // check validate input
        Preconditions.checkNotNull(context);
        // TextUtils.isEmpty is true for null as well as "", so a default config string must be
        // supplied.
        Preconditions.checkArgument(!TextUtils.isEmpty(defaultAdConfigJson), "default ad config json String can not be empty");
        // All checks run before any static field is assigned.
        Preconditions.checkPreconditions();

        // initialize app context
        sContext = context.getApplicationContext();

        // initialize ui handler
        sUiHandler = new Handler(Looper.getMainLooper());

        // load default configuration
        SdkManager.getInstance().loadDefaultConfig(defaultAdConfigJson);
    }

    /**
     * Forwards straight to SdkManager; this method does no initialization check of its own.
     */
    public static void setLaunchChannel(String channel){
        SdkManager.getInstance().setLaunchChannel(channel);
    }

    /**
     * 输出log
     *
     * @param isDebug 是否开启
     */
    public static void setLogDebugLevel(boolean isDebug) {
        // Read back through isLogLevelDebug and false until set.
        sIsLogLevelDebug = isDebug;
    }
}
