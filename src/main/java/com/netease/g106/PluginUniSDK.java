/*
 * Connects the UniSDK to the page. onCreate registers this object for login, logout, order and
 * extend answers before init. When init finishes, the device id and channel are recorded in
 * DetectUtil and, on success, the AD plugin's onSdkInited is called. Each SDK answer is repacked
 * as JSON and sent to the page through PluginLaya; extend answers are first offered to the AD
 * plugin, which keeps its channel's loadAd and showAd ones. The page's calls mostly pass their
 * JSONArray arguments straight to SdkMgr, and the lifecycle hooks forward resume, pause and stop.
 */
package com.netease.g106;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnLogoutDoneListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inits the UniSDK when the client starts and keeps its answers flowing to the page: onLoginDone,
 * onLogoutDone, onOrderCheckDone and onExtendFuncCall (the ad channel's answers go to the AD plugin
 * instead).
 */
public class PluginUniSDK implements IPlugin, OnLoginDoneListener, OnLogoutDoneListener,
        OnOrderCheckListener, OnExtendFuncListener {
    private static final String TAG = "PluginUniSDK";

    private Activity activity;
    /**
     * False until init finishes with code 0; loginUILoad reports it to the page.
     */
    private boolean inited = false;

    @Override
    public String getName() {
        return "UniSDK";
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        activity = context;
        SdkMgr sdk = SdkMgr.getInst();
        // Listeners are set before init, so they are in place for any answer the SDK gives from
        // init on.
        sdk.setLoginListener(this);
        sdk.setLogoutListener(this);
        sdk.setOrderListener(this);
        sdk.setExtendFuncListener(this);
        sdk.init(activity, new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
                Log.d(TAG, "init: " + code);
                // Any code other than 0 leaves inited false and the AD plugin is not started,
                // though the device id and channel are still recorded.
                inited = code == 0;
                DetectUtil.getInstance().setDeviceId(SdkMgr.getInst().getUdid());
                DetectUtil.getInstance().setChannelName(SdkMgr.getInst().getAppChannel());
                AppAD ad = (AppAD) ((Client) activity).getPlugin(PluginAd.NAME);
                if (inited && ad != null) ad.onSdkInited();
            }
        });
    }

    /**
     * Each answer to the page goes through PluginLaya, found by name on every send.
     */
    private void sendToJS(String method, String args) {
        ((PluginLaya) ((Client) activity).getPlugin(PluginLaya.NAME)).sendToJS(method, args);
    }

    @Override
    public void loginDone(int code) {
        try {
            JSONObject data = new JSONObject();
            data.put("code", code);
            // UIN is also the property AppAD.AD_USER_ID names as the ad user id.
            data.put("uid", SdkMgr.getInst().getPropStr("UIN"));
            data.put("session", SdkMgr.getInst().getPropStr("SESSION"));
            data.put("channel", SdkMgr.getInst().getChannel());
            sendToJS("onLoginDone", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logoutDone(int code) {
        try {
            // The page gets only the code, under "code".
            sendToJS("onLogoutDone", new JSONObject().put("code", code).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void orderCheckDone(OrderInfo order) {
        try {
            JSONObject data = new JSONObject();
            data.put("productId", order.getProductId());
            data.put("orderId", order.getOrderId());
            // Each order checked through tryPayment or the cart comes back here on its own.
            data.put("count", order.getCount());
            data.put("status", order.getOrderStatus());
            sendToJS("onOrderCheckDone", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExtendFuncCall(String json) {
        AppAD ad = (AppAD) ((Client) activity).getPlugin(PluginAd.NAME);
        // AppAD returns true only for its channel's loadAd and showAd answers, which the page then
        // never sees; anything else, including text that is not JSON, goes to the page unchanged.
        if (ad != null && ad.onExtendFuncCall(json)) return;
        sendToJS("onExtendFuncCall", json);
    }

    /** The page's login UI is up: it learns whether the SDK is ready and a player signed in. */
    public void loginUILoad() {
        try {
            JSONObject data = new JSONObject();
            data.put("inited", inited);
            // Logged in means the SDK's login uid is a non-empty string.
            data.put("logined", !SdkMgr.getInst().getLoginUid().isEmpty());
            data.put("channel", SdkMgr.getInst().getChannel());
            sendToJS("onLoginUILoad", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void tryLogin(JSONArray args) {
        // tryLogin ignores its args; the result arrives through loginDone.
        SdkMgr.getInst().ntLogin();
    }

    /** The game server's login token, which the SDK's reports carry as CLIENT_LOGIN_SN. */
    public void setLoginToken(JSONArray args) {
        // optString gives an empty string when the page sends no argument.
        SdkMgr.getInst().setPropStr("CLIENT_LOGIN_SN", args.optString(0));
    }

    public void userCenter() {
        SdkMgr.getInst().ntOpenManager();
    }

    public void callQRCodeScanner(JSONArray args) {
        SdkMgr.getInst().ntPresentQRCodeScanner(args.optString(0));
    }

    public void tryGuestBind(JSONArray args) {
        SdkMgr.getInst().ntGuestBind();
    }

    public void tryLogout(JSONArray args) {
        SdkMgr.getInst().ntLogout();
    }

    /** args: product id, count (1 when absent). */
    public void tryPayment(JSONArray args) {
        // Example: ["p1", 3] orders three, while ["p1"] or a count that is not a number orders
        // one.
        OrderInfo order = new OrderInfo(args.optString(0));
        order.setCount(args.optInt(1, 1));
        SdkMgr.getInst().ntCheckOrder(order);
    }

    /** args[0]: the cart, [{"goodId":…,"count":…}, …]; each good is its own order. */
    public void tryPaymentWithgoodscart(JSONArray args) {
        // A missing or non-array cart orders nothing, entries that are not objects are skipped,
        // and each good gets its own orderCheckDone answer.
        JSONArray cart = args.optJSONArray(0);
        for (int i = 0; cart != null && i < cart.length(); i++) {
            JSONObject good = cart.optJSONObject(i);
            if (good == null) continue;
            OrderInfo order = new OrderInfo(good.optString("goodId"));
            order.setCount(good.optInt("count", 1));
            SdkMgr.getInst().ntCheckOrder(order);
        }
    }

    public void openWebView(JSONArray args) {
        SdkMgr.getInst().ntOpenWebView(args.optString(0));
    }

    public void closeWebView(JSONArray args) {
        SdkMgr.getInst().ntCloseWebView();
    }

    /** The customer service page, with the token the page set. */
    public void openServiceView(JSONArray args) {
        SdkMgr sdk = SdkMgr.getInst();
        // The URL is CUSTOMER_SERVICE_URL plus ?token= and the token from setServiceToken; e.g.
        // base .../help and token abc give .../help?token=abc.
        sdk.ntOpenWebView(sdk.getPropStr("CUSTOMER_SERVICE_URL") + "?token=" + sdk.getPropStr("CUSTOMER_SERVICE_TOKEN"));
    }

    public void closeServiceView(JSONArray args) {
        // Makes the same ntCloseWebView call as closeWebView.
        SdkMgr.getInst().ntCloseWebView();
    }

    public void setServiceToken(JSONArray args) {
        SdkMgr.getInst().setPropStr("CUSTOMER_SERVICE_TOKEN", args.optString(0));
    }

    /** The resource update's state, which the SDK's reports carry. */
    public void updateLog(int state) {
        SdkMgr.getInst().setPropInt("UPDATE_RES_STATE", state);
    }

    /** The channel has no exit view of its own, so the game asks the player itself. */
    public void tryExit() {
        ((Client) activity).confirmExit();
    }

    /**
     * Resume, pause and stop reach the SDK in the activity's own order; the other hooks are empty.
     */
    @Override
    public void onResume(Activity context) {
        SdkMgr.getInst().ntResume();
    }

    @Override
    public void onPause(Activity context) {
        SdkMgr.getInst().ntPause();
    }

    @Override
    public void onStop(Activity context) {
        SdkMgr.getInst().ntStop();
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onWindowFocusChanged(Activity context, boolean hasFocus) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Activity context, Configuration newConfig) {
    }

    @Override
    public void onRestart(Activity context) {
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
    }

    @Override
    public void onBackPressed(Activity context) {
    }

    @Override
    public void onSaveInstanceState(Activity context, Bundle outState) {
    }
}
