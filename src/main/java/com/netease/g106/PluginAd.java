/*
 * Runs a rewarded-video ad flow between the game's script layer and SdkMgr. initAd gathers the
 * device IP and ad channel, loadAd and showAd send JSON commands through ntExtendFunc, and the
 * callbacks report outcomes back to script through the PluginLaya plugin's sendToJS. mAdLoaded
 * gates showAd: onAdLoaded sets it, and a close or a failed show clears it. mWatchAdEnd is cleared
 * on each show, set by onAdRewarded, and reported as watchEnd when the ad closes.
 */
package com.netease.g106;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every IPlugin hook except onCreate is a no-op; the ad behaviour comes from overriding AppAD's
 * methods.
 */
class PluginAd extends AppAD implements IPlugin
{
    private static String TAG = "PluginAd";

    public static String NAME = "AD";
    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState)
    {
        // mContext must be set here first: initAd reads it for the IP, and every callback casts it
        // to Client to find PluginLaya.
        mContext = context;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){}
    @Override
    public void onConfigurationChanged(Activity context, Configuration newConfig) {}
    @Override
    public void onRestart(Activity context) {}
    @Override
    public void onBackPressed(Activity context) {}
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
    @Override
    public void onNewIntent(Activity context, Intent intent) {}
    @Override
    public void onResume(Activity context) {}
    @Override
    public void onPause(Activity context) {}
    @Override
    public void onWindowFocusChanged(Activity context, boolean hasFocus) { }
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) { }
    @Override
    public void onStop(Activity context) {}

    private String mADChannel;
    /**
     * Set only after a privacy-config command is sent, so a failure leaves it false and the next
     * loadAd tries again.
     */
    private boolean mUpdatePrivacyConfig;

    private void updatePrivacyConfig() {
        // This reads the field directly, not getADChannel. If loadAd runs before initAd, the field
        // is still null and nothing is sent; getADChannel then fills the field later in the same
        // loadAd, so the next loadAd sends it.
        if ("gro_more_ad".equals(mADChannel)) {
            try {
                JSONObject initAdObject = new JSONObject();
                initAdObject.put("channel", getADChannel());
                initAdObject.put("methodId", "updatePrivacyConfig");
                initAdObject.put("appList", false);
                android.util.Log.d(TAG, "updatePrivacyConfig" + initAdObject.toString());
                SdkMgr.getInst().ntExtendFunc(initAdObject.toString());
                mUpdatePrivacyConfig = true;
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void loadAd() {
        try {
            if (!mUpdatePrivacyConfig) {
                updatePrivacyConfig();
            }
            JSONObject loadAdObject = new JSONObject();
            loadAdObject.put("methodId", "loadAd");
            loadAdObject.put("type", "rewardedVideo");
            loadAdObject.put("channel", getADChannel());
            // The ad unit and user ids come from SdkMgr props under AppAD's keys; userip comes
            // from initAd.
            loadAdObject.put("adUnitId", SdkMgr.getInst().getPropStr(AppAD.AD_UNIT_ID));
            loadAdObject.put("userId", SdkMgr.getInst().getPropStr(AppAD.AD_USER_ID));
            loadAdObject.put("userip", mIpv4);
            loadAdObject.put("goodsId", "test1000");
            loadAdObject.put("goodsCount", 0);
            android.util.Log.d(TAG, "loadAd" + loadAdObject.toString());
            SdkMgr.getInst().ntExtendFunc(loadAdObject.toString());
        } catch (Exception e) {

        }
    }

    protected String getADChannel() {
        // The channel is computed on the first call and cached. The substring checks run in order,
        // so the first match wins, and an identifier matching none of the three is used unchanged
        // as the channel name.
        if (mADChannel == null) {
            String sdkIdentifier = SdkMgr.getInst().getAppChannel();
            if (sdkIdentifier.contains("vivo")) {
                mADChannel = "vivo_ad";
            } else if (sdkIdentifier.contains("oppo")) {
                mADChannel = "oppo_ad";
            } else if (sdkIdentifier.contains("netease")) {
                mADChannel = "gro_more_ad";
            } else {
                mADChannel = sdkIdentifier;
            }
        }
        return mADChannel;
    }

    @Override
    public void showAd() {
        if (!mAdLoaded) {
            // Showing before a successful load goes straight to the failure path with code 1001,
            // which also keeps mAdLoaded false.
            onAdFailedToShow(1001, "not load ad");
            return;
        }
        try {
            JSONObject showAdObject = new JSONObject();
            showAdObject.put("methodId", "showAd");
            showAdObject.put("type", "rewardedVideo");
            showAdObject.put("channel", getADChannel());
            showAdObject.put("adUnitId", SdkMgr.getInst().getPropStr(AppAD.AD_UNIT_ID));
            showAdObject.put("userip", mIpv4);
            // The order id is the gameData saved by onAdLoaded, or "" after initAd.
            showAdObject.put("orderId", mOrderId);
            showAdObject.put("goodsId", "test1000");
            showAdObject.put("goodsCount", 0);
            // Cleared before showing, so the close report says 0 unless onAdRewarded arrives in
            // between.
            mWatchAdEnd = 0;
            SdkMgr.getInst().ntExtendFunc(showAdObject.toString());
        } catch (Exception e) {

        }
    }

    private String mIpv4;
    private String mOrderId;
    private boolean mAdLoaded;
    @Override
    public void initAd() {

        SdkMgr.getInst().setPropInt("ADV_MODE_STANDALONE", 1);

        // If getIPAddress returns null, the loopback address is used so the JSON commands still
        // carry a userip.
        mIpv4 = DRPFUtil.getIPAddress(mContext);
        if (mIpv4 == null) {
            mIpv4 = "127.0.0.1";
        }
        mOrderId = "";
        mAdLoaded = false;
        mADChannel = getADChannel();
        mWatchAdEnd = 0;
    }

    private int mWatchAdEnd;
    protected void onAdLoaded(String scenario, String adType, String gameData) {
        // Keeping gameData here makes the next showAd send it as orderId.
        mOrderId = gameData;
        mAdLoaded = true;
        PluginLaya laya = (PluginLaya)((Client)mContext).getPlugin(PluginLaya.NAME);
        laya.sendToJS("onLoadAdSuccess");
        android.util.Log.d(TAG, "AdCached success");
    }

    protected void onAdFailedToLoad(int errorCode, String errorMessage) {
        try {
            JSONObject para = new JSONObject();
            para.put("errorCode", errorCode);
            para.put("errorMessage", errorMessage);
            String jsonStr = para.toString();
            // The escaped copy is only written to the log; script receives the unescaped JSON from
            // para.
            jsonStr = jsonStr.replace("\"", "\\\\\"");
            android.util.Log.d(TAG, jsonStr);
            PluginLaya laya = (PluginLaya) ((Client) mContext).getPlugin(PluginLaya.NAME);
            laya.sendToJS("onLoadAdFail", para.toString());
            android.util.Log.d(TAG, "Load UNISDK ad fail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void onAdOpened(String scenario, String adType, String gameData) {

    }

    protected void onAdRewarded(String scenario, String adType, String gameData) {
        mWatchAdEnd = 1;
    }

    protected void onAdClosed(String scenario, String adType, String gameData) {
        PluginLaya laya = (PluginLaya)((Client)mContext).getPlugin(PluginLaya.NAME);
        JSONObject json = new JSONObject();
        try {
            // For example, a close after a reward sends {"watchEnd":1} as the onShowSuccess
            // payload.
            json.put("watchEnd", mWatchAdEnd);
        } catch (JSONException e) {
        }
        laya.sendToJS("onShowSuccess", json.toString());
        // Clearing the flag here means each close needs a new load before showAd will send again.
        mAdLoaded = false;
        android.util.Log.d(TAG, "load Ad success");
    }

    protected void onAdFailedToShow(int errorCode, String errorMessage) {
        try {
            JSONObject para = new JSONObject();
            para.put("errorCode", errorCode);
            para.put("errorMessage", errorMessage);

            PluginLaya laya = (PluginLaya) ((Client) mContext).getPlugin(PluginLaya.NAME);
            laya.sendToJS("onShowFail", para.toString());
            android.util.Log.d(TAG, "show UNISDK ad fail");
            // The flag is only cleared if building and sending the message did not throw.
            mAdLoaded = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
