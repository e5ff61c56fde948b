/*
 * Translates GroMore rewarded-video listener events into AdCallback reports under the showAd
 * method id. Before a show, reset must supply the request JSON and unit; until then adUnitId and
 * unit are null. Most events first call an empty hook method that subclasses may override, then
 * forward the event name, code and message, with an isPlayAgain flag placed first in the extra
 * key/value pairs. onRewardVerify also confirms the ad for a verified reward outside play-again
 * and packs the reward item into a JSON object.
 */
package com.netease.unisdk.gromoread.reward;

import android.os.Bundle;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.netease.ntunisdk.adv2.AdUnit;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.unisdk.gromoread.AdCallback;
import com.netease.unisdk.gromoread.Utils;
import com.netease.unisdk.gromoread.contant.ConstantCommon.ErrorCode;
import com.netease.unisdk.gromoread.contant.ConstantCommon.ExtendFuncParam;
import com.netease.unisdk.gromoread.contant.ConstantCommon.MethodId;
import com.netease.unisdk.gromoread.contant.ConstantReward;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RewardListenerImpl
        implements GMRewardedAdListener {

    private static final String TAG = "GroMoreAd/RewardListenerImpl";

    private final AdCallback adCallback;

    /**
     * Starts as an empty object; reset replaces it with the caller's request object itself.
     */
    private JSONObject jsonObject = new JSONObject();

    private String adUnitId;

    private AdUnit unit;

    public RewardListenerImpl(AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    /**
     * Called before each show so the next events carry this request's adUnitId; a missing key
     * gives an empty string.
     */
    public void reset(JSONObject input, AdUnit unit) {
        this.jsonObject = input;
        this.unit = unit;
        this.adUnitId = jsonObject.optString(ExtendFuncParam.AD_UNIT_ID);
    }

    /**
     * Each hook runs before its matching callback is sent; all are empty here.
     */
    public void show() {
        // empty
    }

    public void showFailed() {
        // empty
    }

    public void clicked() {
        // empty
    }

    public void closed() {
        // empty
    }

    public void completed() {
        // empty
    }

    public void error() {
        // empty
    }

    public void verify() {
        // empty
    }

    /**
     * Decides the isPlayAgain value sent with every event and whether onRewardVerify may confirm.
     */
    public abstract boolean isPlayAgainListener();

    /**
     * Every event goes through here, so the extra pairs always start with the isPlayAgain flag.
     */
    public void adCallback(String methodId, String originCb, String adUnitId,
            AdUnit unit, int respCode, String respMsg, Object... kv) {
        adCallback.onAdCallback(methodId, originCb, adUnitId, unit, respCode,
                respMsg, fillExtra(kv));
    }

    // Prepends the play-again flag to the extra key/value pairs
    private Object[] fillExtra(Object[] kv) {
        // Example: kv {"extraDict", result} from a play-again listener becomes {"isPlayAgain",
        // true, "extraDict", result}; with no kv the array holds only the flag pair.
        Object[] array = new Object[2 + kv.length];
        System.arraycopy(kv, 0, array, 2, kv.length);
        array[0] = ConstantReward.OnCallbackInfo.IS_PLAY_AGAIN;
        array[1] = isPlayAgainListener();
        return array;
    }

    @Override
    public void onRewardedAdShow() {
        show();
        adCallback(MethodId.SHOW_AD, "onAdShow", adUnitId, unit,
                -999, null);
    }

    @Override
    public void onRewardedAdShowFail(AdError adError) {
        showFailed();
        adCallback(MethodId.SHOW_AD, "onAdShowFail", adUnitId, unit,
                ErrorCode.AD_SHOW_FAILED, Utils.parseCode(ErrorCode.AD_SHOW_FAILED)
                        + "(" + adError.toString() + ")");
    }

    @Override
    public void onRewardClick() {
        clicked();
        adCallback(MethodId.SHOW_AD, "onAdClick", adUnitId, unit,
                -999, null);
    }

    @Override
    public void onRewardedAdClosed() {
        closed();
        adCallback(MethodId.SHOW_AD, "onAdClosed", adUnitId, unit,
                -999, null);
    }

    @Override
    public void onVideoComplete() {
        completed();
        adCallback(MethodId.SHOW_AD, "onVideoComplete", adUnitId, unit,
                -999, null);
    }

    @Override
    public void onVideoError() {
        error();
        adCallback(MethodId.SHOW_AD, "onVideoError", adUnitId,
                unit, -999, null);
    }

    @Override
    public void onRewardVerify(RewardItem rewardItem) {
        verify();
        // Only the main listener confirms, and only when the SDK marks the reward as verified; the
        // reward data below is reported in every case.
        if (!isPlayAgainListener() && rewardItem.rewardVerify()) {
            // confirm AdValue
            adCallback.confirmAdv(adUnitId, unit);
        }
        try {
            JSONObject result = new JSONObject();
            // putOpt skips a null reward name instead of storing it.
            result.putOpt("rewardName", rewardItem.getRewardName());
            result.put("amount", rewardItem.getAmount());
            result.put("rewardVerify", rewardItem.rewardVerify());
            Map<String, Object> custom = rewardItem.getCustomData();
            JSONObject customInfo = new JSONObject();
            if (custom != null) {
                Set<String> keys = custom.keySet();
                for (String key : keys) {
                    Object value = custom.get(key);
                    // Bundle values are flattened one level into a nested JSON object; any other
                    // value is stored as it is.
                    if (value instanceof Bundle) {
                        JSONObject extraData = new JSONObject();
                        Bundle bundle = ((Bundle) value);
                        Set<String> bundleSet = bundle.keySet();
                        for (String bundleKey : bundleSet) {
                            extraData.put(bundleKey, bundle.get(bundleKey));
                        }
                        customInfo.put(key, extraData);
                    } else {
                        customInfo.put(key, value);
                    }
                }
            }
            // customData is always present, as an empty object when the SDK gives no custom map.
            result.put("customData", customInfo);
            UniSdkUtils.d(TAG, "onRewardVerify -> rewardItem: " + result.toString());
            adCallback(MethodId.SHOW_AD, "onRewardVerify", adUnitId, unit,
                    -999, null, "extraDict", result);
        } catch (JSONException e) {
            adCallback(MethodId.SHOW_AD, "onRewardVerify", adUnitId, unit,
                    ErrorCode.AD_JSON_EXCEPTION,
                    "JSONException -> e: " + e.getMessage());
        }
    }

    @Override
    public void onSkippedVideo() {
        // Unlike the other events, no hook method runs before this report.
        adCallback(MethodId.SHOW_AD, "onSkippedVideo", adUnitId, unit,
                -999, null);
    }

}
