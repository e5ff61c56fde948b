/*
 * Ad-channel plugin that passes all real work to the SdkFuncImpl singleton. init first sets that
 * singleton up at application level with a device id and the APPID and APP_NAME properties. It
 * then binds the singleton to the Activity, this plugin and extendFuncCall, the path results take
 * back to the game. Both extendFunc overloads are forwarded unchanged, and the login, payment and
 * account hooks do nothing.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.unisdk.gromoread.SdkFuncImpl;
import com.elravo.sdk.modules.api.ModulesManager;

public class SdkGroMoreAd extends SdkBase {
    private static final String TAG = "SdkGroMoreAd";

    private static final String CHANNEL = "gro_more_ad";

    public SdkGroMoreAd(Context mContext) {
        super(mContext);
        setFeature("INNER_MODE_NO_PAY", true);
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature(CHANNEL, true);
    }

    @Override
    public void login() {

    }

    @Override
    public void checkOrder(OrderInfo mOrderInfo) {

    }

    @Override
    public void openManager() {

    }

    @Override
    public void extendFunc(String obj) {
        SdkFuncImpl.getInstance().extendFunc(obj);
    }

    @Override
    public void extendFunc(String obj, Object... args) {
        SdkFuncImpl.getInstance().extendFunc(obj, args);
    }

    /**
     * Initialises ModulesManager with the given context and asks its deviceInfo module for a UDID.
     * init uses the returned string as the device id.
     */
    public static String getAndroidId(Context ctx) {
        ModulesManager noahManager = ModulesManager.getInst();
        noahManager.init(ctx);
        return noahManager.extendFunc("rwadvbase", "deviceInfo", "{\"methodId\":\"getUDID\"}");
    }

    @Override
    public void init(OnFinishInitListener onFinishInitListener) {
        // initOnApp runs before initOnSdk. The Activity cast requires myCtx to be an Activity.
        SdkFuncImpl.getInstance().initOnApp(myCtx.getApplicationContext(), getAndroidId(myCtx), getPropStr("APPID"), getPropStr("APP_NAME"), UniSdkUtils.isDebug);
        SdkFuncImpl.getInstance().initOnSdk((Activity) myCtx, this, this::extendFuncCall);
        // Always reports success (0), and the null check lets callers omit the listener.
        if (onFinishInitListener != null) {
            onFinishInitListener.finishInit(0);
        }
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return SdkFuncImpl.getInstance().getSdkVersion();
    }

    @Override
    protected String getUniSDKVersion() {
        // Concatenating with an empty string makes a null version read as "null".
        return SdkFuncImpl.getInstance().getSdkVersion() + "";
    }

    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public void logout() {

    }

    @Override
    public void sdkOnResume() {
        UniSdkUtils.d(TAG, "sdkOnResume");
    }

    @Override
    public void sdkOnPause() {
        UniSdkUtils.d(TAG, "sdkOnPause");
    }

    @Override
    public void sdkOnStop() {
        UniSdkUtils.d(TAG, "sdkOnStop");
    }
}
