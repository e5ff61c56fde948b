// Stand-in for the UniSDK's channel base class. One property table is shared by every channel,
// as the UniSDK's is; features are each channel's own. A channel answers extend-func requests
// through extendFuncCall, which reaches the listener the app set on SdkMgr.
package com.netease.ntunisdk.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SdkBase {
    static final Map<String, String> PROPS = new ConcurrentHashMap<>();

    protected Context myCtx;
    private final Map<String, Boolean> features = new HashMap<>();

    public SdkBase(Context context) {
        myCtx = context;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    public abstract void checkOrder(OrderInfo orderInfo);

    public abstract void openManager();

    public abstract void upLoadUserInfo();

    public abstract String getChannel();

    public abstract String getSDKVersion();

    protected abstract String getUniSDKVersion();

    public abstract String getLoginUid();

    public abstract String getLoginSession();

    public void extendFunc(String json) {
    }

    public void extendFunc(String json, Object... args) {
    }

    public void setDebugMode(boolean isDebug) {
    }

    public void sdkOnResume() {
    }

    public void sdkOnPause() {
    }

    public void sdkOnStop() {
    }

    public void setFeature(String name, boolean on) {
        features.put(name, on);
    }

    public boolean hasFeature(String name) {
        Boolean on = features.get(name);
        return on != null && on;
    }

    public String getPropStr(String key) {
        return getPropStr(key, "");
    }

    public String getPropStr(String key, String defaultValue) {
        String value = PROPS.get(key);
        return value == null ? defaultValue : value;
    }

    public void setPropStr(String key, String value) {
        if (value == null) PROPS.remove(key);
        else PROPS.put(key, value);
    }

    public int getPropInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(PROPS.get(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setPropInt(String key, int value) {
        PROPS.put(key, String.valueOf(value));
    }

    /** Hands a channel's JSON answer to the app's extend-func listener. */
    public void extendFuncCall(String json) {
        SdkMgr.getInst().onExtendFuncCall(json);
    }
}
