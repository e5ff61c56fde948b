// Stand-in for the UniSDK's manager and its main channel. init reads the channel settings shipped
// in assets/ntunisdk_config.json (properties, features, and the second-channel plug-ins to create),
// creates and inits each plug-in, and ntExtendFunc hands requests to them. Sign-in, billing and
// share are plain stand-ins: login signs in a local player, a checked order answers unpaid (first
// risk-checked by the AI-detect plug-in while REQUIRE_AI_DETECT is 1), a share is only logged.
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class SdkMgr extends SdkBase {
    private static final String TAG = "UniSDK";
    private static final String VERSION = "1.0.0";
    private static final SdkMgr INSTANCE = new SdkMgr();

    private final List<SdkBase> plugins = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnLoginDoneListener loginListener;
    private OnLogoutDoneListener logoutListener;
    private OnOrderCheckListener orderListener;
    private OnExtendFuncListener extendFuncListener;

    private SdkMgr() {
        super(null);
    }

    public static SdkMgr getInst() {
        return INSTANCE;
    }

    /**
     * Reads the shipped channel settings into a fresh property table, creates the second-channel
     * plug-ins and inits them all.
     */
    public void init(Activity activity, final OnFinishInitListener listener) {
        myCtx = activity;
        plugins.clear();
        PROPS.clear();
        try (InputStream in = activity.getAssets().open("ntunisdk_config.json")) {
            JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject props = config.getJSONObject("props");
            for (Iterator<String> it = props.keys(); it.hasNext(); ) {
                String key = it.next();
                setPropStr(key, props.getString(key));
            }
            JSONArray features = config.optJSONArray("features");
            for (int i = 0; features != null && i < features.length(); i++) {
                setFeature(features.getString(i), true);
            }
            UniSdkUtils.isDebug = getPropInt("DEBUG_MODE", 0) == 1;
            JSONArray channels = config.getJSONArray("second_channels");
            for (int i = 0; i < channels.length(); i++) {
                plugins.add((SdkBase) Class.forName(channels.getString(i))
                        .getConstructor(Context.class).newInstance(activity));
            }
        } catch (Exception e) {
            Log.e(TAG, "init: bad channel settings", e);
            listener.finishInit(1);
            return;
        }
        for (SdkBase plugin : plugins) {
            plugin.init(new OnFinishInitListener() {
                @Override
                public void finishInit(int code) {
                    Log.d(TAG, plugin.getChannel() + " init: " + code);
                }
            });
        }
        listener.finishInit(0);
    }

    public void setLoginListener(OnLoginDoneListener listener) {
        loginListener = listener;
    }

    public void setLogoutListener(OnLogoutDoneListener listener) {
        logoutListener = listener;
    }

    public void setOrderListener(OnOrderCheckListener listener) {
        orderListener = listener;
    }

    public void setExtendFuncListener(OnExtendFuncListener listener) {
        extendFuncListener = listener;
    }

    void onExtendFuncCall(final String json) {
        final OnExtendFuncListener listener = extendFuncListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onExtendFuncCall(json);
                }
            });
        }
    }

    @Override
    public boolean hasFeature(String name) {
        if (super.hasFeature(name)) return true;
        for (SdkBase plugin : plugins) {
            if (plugin.hasFeature(name)) return true;
        }
        return false;
    }

    @Override
    public String getChannel() {
        return getPropStr("LOGIN_CHANNEL", "netease");
    }

    public String getAppChannel() {
        return getPropStr("APP_CHANNEL", getChannel());
    }

    public String getPlatform() {
        return "ad";
    }

    /** The version of the named channel: the main one or a plug-in; "" for an unknown name. */
    public String getSDKVersion(String channel) {
        if (getChannel().equals(channel)) return getSDKVersion();
        for (SdkBase plugin : plugins) {
            if (plugin.getChannel().equals(channel)) return plugin.getSDKVersion();
        }
        return "";
    }

    @Override
    public String getSDKVersion() {
        return VERSION;
    }

    @Override
    protected String getUniSDKVersion() {
        return VERSION;
    }

    public String getUdid() {
        return UniSdkUtils.getUnisdkDeviceId(myCtx);
    }

    // ---- requests the app makes; each second-channel plug-in sees what is meant for it ----

    public void ntExtendFunc(String json) {
        for (SdkBase plugin : plugins) {
            plugin.extendFunc(json);
        }
    }

    public void ntExtendFunc(String json, Object... args) {
        for (SdkBase plugin : plugins) {
            plugin.extendFunc(json, args);
        }
        // The risk check of an order is done: a pass goes on with the check, a fail ends it.
        JSONObject answer = new JSONObject();
        try {
            answer = new JSONObject(json);
        } catch (Exception e) {
            Log.e(TAG, "ntExtendFunc: " + e);
        }
        if ("fromAiDetect".equals(answer.optString("methodId")) && args.length > 0 && args[0] instanceof OrderInfo) {
            final OrderInfo orderInfo = (OrderInfo) args[0];
            if (answer.optBoolean("pass")) {
                mainHandler.post(() -> checkOrder(orderInfo));
            } else {
                orderInfo.setOrderStatus(OrderInfo.OS_SDK_CHECK_ERROR);
                if (orderListener != null) mainHandler.post(() -> orderListener.orderCheckDone(orderInfo));
            }
        }
    }

    public void ntLogin() {
        login();
    }

    public void ntLogout() {
        logout();
    }

    /** While REQUIRE_AI_DETECT is 1, an order is first risk-checked by the AI-detect plug-in. */
    public void ntCheckOrder(OrderInfo orderInfo) {
        if (getPropInt("REQUIRE_AI_DETECT", 0) == 1 && hasFeature("INNER_MODE_AI_DETECT")) {
            ntExtendFunc("{\"methodId\":\"aiDetect4CheckOrder\",\"token\":" + JSONObject.quote(getLoginSession()) + "}", orderInfo);
        } else {
            checkOrder(orderInfo);
        }
    }

    public void ntOpenManager() {
        openManager();
    }

    public void ntUpLoadUserInfo() {
        upLoadUserInfo();
    }

    public void ntGameLoginSuccess() {
        setPropInt("GAME_LOGIN_SUCCESS", 1);
    }

    public boolean ntHasNotification() {
        return getPropInt("HAS_NOTIFICATION", 0) == 1;
    }

    public void ntShowCompactView(boolean show) {
        Log.d(TAG, "compact view " + getPropStr("COMPACT_URL") + (show ? " shown" : " hidden"));
    }

    /** Share platforms come from the SHARE_PLATFORMS setting, a comma-separated list of names. */
    public boolean ntHasPlatform(String platform) {
        for (String name : getPropStr("SHARE_PLATFORMS").split(",")) {
            if (name.trim().equals(platform)) return true;
        }
        return false;
    }

    public void ntShare(ShareInfo info) {
        Log.d(TAG, "share " + info.getType() + " to " + info.getShareChannel() + ": " + info.getTitle());
    }

    /** Opens the page in the device's browser, as this stand-in has no web view of its own. */
    public void ntOpenWebView(String url) {
        myCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void ntCloseWebView() {
        Log.d(TAG, "web view closed");
    }

    /** No camera service stands behind this channel: the scan answers as cancelled. */
    public void ntPresentQRCodeScanner(String extra) {
        extendFuncCall("{\"methodId\":\"presentQRCodeScanner\",\"respCode\":1,\"extra\":" + JSONObject.quote(extra) + "}");
    }

    /** The local player is a full account already: binding signs it in again. */
    public void ntGuestBind() {
        login();
    }

    public void ntResume() {
        for (SdkBase plugin : plugins) plugin.sdkOnResume();
    }

    public void ntPause() {
        for (SdkBase plugin : plugins) plugin.sdkOnPause();
    }

    public void ntStop() {
        for (SdkBase plugin : plugins) plugin.sdkOnStop();
    }

    // ---- the main channel: a local player, unpaid orders ----

    @Override
    public void init(OnFinishInitListener listener) {
        listener.finishInit(0);
    }

    /** Signs in the local player: a uid kept on the device and a new session each time. */
    @Override
    public void login() {
        SharedPreferences sp = myCtx.getSharedPreferences("ntunisdk_local", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", "");
        if (uid.isEmpty()) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            sp.edit().putString("uid", uid).apply();
        }
        setPropStr("UIN", uid);
        setPropStr("FULL_UIN", uid + "@" + getChannel());
        setPropStr("SESSION", UUID.randomUUID().toString());
        if (loginListener != null) loginListener.loginDone(OnLoginDoneListener.LOGIN_SUCCESS);
    }

    @Override
    public void logout() {
        setPropStr("UIN", null);
        setPropStr("FULL_UIN", null);
        setPropStr("SESSION", null);
        if (logoutListener != null) logoutListener.logoutDone(0);
    }

    /** No payment service stands behind this channel: every checked order answers unpaid. */
    @Override
    public void checkOrder(OrderInfo orderInfo) {
        orderInfo.setOrderStatus(OrderInfo.OS_NOT_PAY);
        if (orderListener != null) orderListener.orderCheckDone(orderInfo);
    }

    @Override
    public void openManager() {
        Log.d(TAG, "user center of " + getLoginUid());
    }

    @Override
    public void upLoadUserInfo() {
        Log.d(TAG, "user info: " + getPropStr("USERINFO_UID") + " on " + getPropStr("USERINFO_HOSTNAME"));
    }

    @Override
    public String getLoginUid() {
        return getPropStr("UIN");
    }

    @Override
    public String getLoginSession() {
        return getPropStr("SESSION");
    }
}
