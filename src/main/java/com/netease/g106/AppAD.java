package com.netease.g106;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the AD plugin. Runs initAd once the UniSDK has inited, and turns its ad channel's
 * loadAd and showAd answers into the onAd* hooks; every other answer is left for the page.
 */
public abstract class AppAD {
    private static final String TAG = "AppAD";

    /** UniSDK property holding the rewarded ad unit id (assets/ntunisdk_config.json). */
    public static final String AD_UNIT_ID = "AD_UNIT_ID";
    /** The player's uid, set by login: a load before login has no user id and fails. */
    public static final String AD_USER_ID = "UIN";

    protected Activity mContext;

    public abstract void initAd();

    public abstract void loadAd();

    public abstract void showAd();

    protected abstract String getADChannel();

    protected abstract void onAdLoaded(String scenario, String adType, String gameData);

    protected abstract void onAdFailedToLoad(int errorCode, String errorMessage);

    protected abstract void onAdOpened(String scenario, String adType, String gameData);

    protected abstract void onAdRewarded(String scenario, String adType, String gameData);

    protected abstract void onAdClosed(String scenario, String adType, String gameData);

    protected abstract void onAdFailedToShow(int errorCode, String errorMessage);

    public void onSdkInited() {
        initAd();
    }

    /**
     * The channel's own refusals carry a non-zero respCode; the ad's events carry their step, and
     * "code" -999 unless the event is a failure. Returns false for answers that are not this
     * plugin's.
     */
    public boolean onExtendFuncCall(String json) {
        try {
            JSONObject answer = new JSONObject(json);
            String methodId = answer.optString("methodId");
            if (!getADChannel().equals(answer.optString("channel"))
                    || !"loadAd".equals(methodId) && !"showAd".equals(methodId)) {
                return false;
            }
            int code = answer.optInt("respCode");
            String message = answer.optString("respMsg");
            if (code == 0 && answer.optInt("code", -999) != -999) {
                code = answer.optInt("code");
                message = answer.optString("message");
            }
            String step = answer.optString("step");
            String unit = answer.optString("adUnitId");
            String type = answer.optString("type");
            String order = answer.optString("orderId");
            JSONObject reward = answer.optJSONObject("extraDict");
            if ("loadAd".equals(methodId)) {
                if (code != 0) onAdFailedToLoad(code, message);
                else if ("onAdLoaded".equals(step)) onAdLoaded(unit, type, order);
            } else if (code != 0) {
                onAdFailedToShow(code, message);
            } else if ("onAdShow".equals(step)) {
                onAdOpened(unit, type, order);
            } else if ("onRewardVerify".equals(step) && reward != null && reward.optBoolean("rewardVerify")) {
                onAdRewarded(unit, type, order);
            } else if ("onAdClosed".equals(step)) {
                onAdClosed(unit, type, order);
            }
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "onExtendFuncCall: " + e);
            return false;
        }
    }
}
