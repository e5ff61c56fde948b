/*
 * Manages a rewarded-video ad through the GroMore SDK with the load, ready, show and destroy flow
 * of its base class. realLoadAd replaces any earlier ad with a new one built from the request's
 * adUnitId and a slot from buildConfigs, and the inner load callback reports load, cache and
 * failure events. realShowAd refreshes two listener objects with the current request and unit, one
 * for normal playback and one for play-again playback, then attaches both and shows the ad. Those
 * listeners report straight to the AdCallback given to the constructor, tagging each event with
 * whether it came from play-again.
 */
package com.netease.unisdk.gromoread.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.unisdk.gromoread.AdBase;
import com.netease.unisdk.gromoread.AdCallback;
import com.netease.unisdk.gromoread.FuncCallback;
import com.netease.unisdk.gromoread.Utils;
import com.netease.unisdk.gromoread.contant.ConstantCommon.ErrorCode;
import com.netease.unisdk.gromoread.contant.ConstantCommon.ExtendFuncParam;
import com.netease.unisdk.gromoread.contant.ConstantCommon.MethodId;
import com.netease.unisdk.gromoread.contant.ConstantReward;

import org.json.JSONObject;

public class RewardAd extends AdBase {

    private static final String TAG = "GroMoreAd/RewardAd";

    private GMRewardAd mGMRewardAd;

    private GMRewardedAdLoadCallbackImpl gmRewardedAdLoadCallbackImpl = new GMRewardedAdLoadCallbackImpl();

    /**
     * Both listeners are created once in the constructor and reused for every show; reset
     * refreshes their request data so each show's events carry that show's adUnitId and unit.
     */
    private GMRewardedAdListenerImpl gmRewardedAdListenerImpl;

    private RewardPlayAgainListenerImpl rewardPlayAgainListenerImpl;

    public RewardAd(Activity activity, AdCallback adCallback,
            FuncCallback funcCallback) {
        super(activity, adCallback, funcCallback);
        this.gmRewardedAdListenerImpl = new GMRewardedAdListenerImpl(
                adCallback);
        this.rewardPlayAgainListenerImpl = new RewardPlayAgainListenerImpl(
                adCallback);
    }

    @Override
    public void realLoadAd() {
        try {
            // The SDK ad id comes from the request JSON's adUnitId key; optString yields an empty
            // string when the key is missing.
            String rewardUnitId = jsonInput.optString(ExtendFuncParam.AD_UNIT_ID);
            // Destroying the previous ad before replacing it keeps at most one SDK reward ad alive
            // per instance.
            if (mGMRewardAd != null) {
                mGMRewardAd.destroy();
            }
            mGMRewardAd = new GMRewardAd(activityRef.get(), rewardUnitId);
            GMAdSlotRewardVideo adSlot = buildConfigs(jsonInput);
            mGMRewardAd.loadAd(adSlot, gmRewardedAdLoadCallbackImpl);
        } catch (Exception e) {
            // Failures while building or starting the load end in an exception callback and a log
            // line, and no load event follows.
            onPureCallback(Utils.createExceptionCallback(jsonInput, e).toString());
            UniSdkUtils.e(TAG, "realLoadAd -> " + e.getMessage());
        }
    }

    /**
     * Reads reward options with defaults: muted true, volume 0, reward name from goodsId, amount
     * from goodsCount (default 1), orientation 1, surface view and bidNotify false, user id from
     * userId. For example {"goodsId":"gem","goodsCount":5} gives a slot rewarding 5 of gem, muted
     * at volume 0.
     */
    private GMAdSlotRewardVideo buildConfigs(JSONObject jsonInput) {
        boolean muted = jsonInput.optBoolean(ExtendFuncParam.MUTED, true);
        float volume = (float) jsonInput.optDouble(ExtendFuncParam.VOLUME, 0d);
        String rewardName = jsonInput.optString(ExtendFuncParam.GOODS_ID);
        int rewardAmount = jsonInput.optInt(ExtendFuncParam.GOODS_COUNT, 1);
        int orientation = jsonInput.optInt(ConstantReward.ExtendFuncParam.ORIENTATION,
                1);
        boolean useSurfaceView = jsonInput.optBoolean(ConstantReward.ExtendFuncParam.USE_SURFACE_VIEW);
        boolean bidNotify = jsonInput.optBoolean(ExtendFuncParam.BID_NOTIFY);
        String userId = jsonInput.optString(ConstantReward.ExtendFuncParam.USER_ID);
        // Logs every resolved option so the slot actually sent can be compared with the request.
        UniSdkUtils.d(TAG,
                "buildConfigs -> muted: " + muted + " volume: " + volume
                        + " rewardName: " + rewardName + " rewardAmount: "
                        + rewardAmount + " orientation: " + orientation
                        + " useSurfaceView: " + useSurfaceView + " bidNotify: "
                        + bidNotify + " userId: " + userId);
        return new GMAdSlotRewardVideo.Builder()
                .setMuted(muted)
                .setVolume(volume)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setRewardName(rewardName)
                .setRewardAmount(rewardAmount)
                .setUserID(userId)
                .setUseSurfaceView(useSurfaceView)
                .setOrientation(orientation)
                .setBidNotify(bidNotify)
                .build();
    }

    @Override
    public void realShowAd() {
        try {
            // Without a loaded, ready ad, the show is refused with code 1201 and a null event
            // name, and no listener is touched.
            if (mGMRewardAd != null && mGMRewardAd.isReady()) {
                // Reset must come before attaching, because the listeners read adUnitId and unit
                // from their own copies, not from this object.
                gmRewardedAdListenerImpl.reset(jsonInput, unit);
                rewardPlayAgainListenerImpl.reset(jsonInput, unit);
                mGMRewardAd.setRewardAdListener(gmRewardedAdListenerImpl);
                mGMRewardAd.setRewardPlayAgainListener(rewardPlayAgainListenerImpl);
                mGMRewardAd.showRewardAd(activityRef.get());
            } else {
                onAdCallback(MethodId.SHOW_AD, null, adUnitId, unit,
                        ErrorCode.AD_SHOW_NOT_MET_CONDITION,
                        Utils.parseCode(ErrorCode.AD_SHOW_NOT_MET_CONDITION));
            }
        } catch (Exception e) {
            onPureCallback(Utils.createExceptionCallback(jsonInput, e).toString());
            UniSdkUtils.e(TAG, "realShowAd -> " + e.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        // False until a load has created an ad.
        if (mGMRewardAd != null) {
            return mGMRewardAd.isReady();
        }
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mGMRewardAd != null) {
            mGMRewardAd.destroy();
        }
    }

    class GMRewardedAdLoadCallbackImpl
            implements GMRewardedAdLoadCallback {
        @Override
        public void onRewardVideoAdLoad() {
            onAdCallback(MethodId.LOAD_AD, "onAdLoaded",
                    adUnitId, unit, -999, null);
        }

        @Override
        public void onRewardVideoLoadFail(AdError adError) {
            onAdCallback(MethodId.LOAD_AD, "onAdFailedToLoad",
                    adUnitId, unit, ErrorCode.AD_LOAD_FAILED,
                    Utils.parseCode(ErrorCode.AD_LOAD_FAILED) + "(" + adError.code
                            + "/" + adError.message + ")");
        }

        /**
         * The SDK reports cached separately from loaded, and both are forwarded, as onAdLoaded and
         * onAdCached.
         */
        @Override
        public void onRewardVideoCached() {
            onAdCallback(MethodId.LOAD_AD, "onAdCached", adUnitId,
                    unit, -999, null);
        }
    }

    /**
     * The two listener subclasses differ only in the isPlayAgain flag they add to callbacks, which
     * also decides whether a verified reward is confirmed. Being static, they reach the caller
     * only through the AdCallback passed in.
     */
    static class RewardPlayAgainListenerImpl extends RewardListenerImpl {

        public RewardPlayAgainListenerImpl(AdCallback adCallback) {
            super(adCallback);
        }

        @Override
        public boolean isPlayAgainListener() {
            return true;
        }
    }

    static class GMRewardedAdListenerImpl extends RewardListenerImpl {

        public GMRewardedAdListenerImpl(AdCallback adCallback) {
            super(adCallback);
        }

        @Override
        public boolean isPlayAgainListener() {
            return false;
        }
    }
}
