/*
 * Drives one interstitial ad through the GroMore SDK for AdBase: realLoadAd builds a slot from the
 * request JSON and starts a load, isReady and realShowAd act on the latest ad object, and destroy
 * releases it. The two inner callback objects are created once per instance and turn SDK load and
 * show events into onAdCallback reports carrying the method id, event name, adUnitId and unit.
 * Load results go to the callback passed with loadAd, while the show listener is attached only
 * just before showAd. Exceptions during load or show become onPureCallback reports and log lines
 * instead of propagating.
 */
package com.netease.unisdk.gromoread.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.unisdk.gromoread.AdBase;
import com.netease.unisdk.gromoread.AdCallback;
import com.netease.unisdk.gromoread.FuncCallback;
import com.netease.unisdk.gromoread.Utils;
import com.netease.unisdk.gromoread.contant.ConstantCommon.ErrorCode;
import com.netease.unisdk.gromoread.contant.ConstantCommon.ExtendFuncParam;
import com.netease.unisdk.gromoread.contant.ConstantCommon.MethodId;

import org.json.JSONObject;

public class InterstitialAd extends AdBase {

    private static final String TAG = "GroMoreAd/InterstitialAd";

    /**
     * Latest ad object; null until the first realLoadAd and replaced on each later load.
     */
    private GMInterstitialAd mInterstitialAd;

    /**
     * Both callback objects serve every load and show of this instance, so they read adUnitId and
     * unit from the enclosing object at the moment an event arrives.
     */
    private final GMInterstitialAdLoadCallbackImpl gmInterstitialAdLoadCallback = new GMInterstitialAdLoadCallbackImpl();

    private final GMInterstitialAdListenerImpl gmInterstitialAdListener = new GMInterstitialAdListenerImpl();

    /**
     * Fallback slot size, used when width or height is absent, non-numeric or not positive.
     */
    private static final int DEFAULT_WIDTH = 640;

    private static final int DEFAULT_HEIGHT = 320;

    public InterstitialAd(Activity activity, AdCallback adCallback,
            FuncCallback funcCallback) {
        super(activity, adCallback, funcCallback);
    }

    @Override
    public void realLoadAd() {
        try {
            // Replaces any earlier ad object, so isReady and show act on the latest load; the earlier
            // one is destroyed first.
            if (mInterstitialAd != null) {
                mInterstitialAd.destroy();
            }
            // Uses the adUnitId and jsonInput fields set up by the base class, and the activity
            // held by activityRef.
            mInterstitialAd = new GMInterstitialAd(activityRef.get(), adUnitId);
            GMAdSlotInterstitial gmAdSlotInterstitial = buildConfigs(
                    jsonInput);
            mInterstitialAd.loadAd(gmAdSlotInterstitial,
                    gmInterstitialAdLoadCallback);
        } catch (Exception e) {
            // Any exception here, including one from the SDK constructor or buildConfigs, ends the
            // load with a callback built from the request and the exception instead of a load
            // event.
            onPureCallback(Utils.createExceptionCallback(jsonInput, e).toString());
            UniSdkUtils.e(TAG, "realLoadAd -> " + e.getMessage());
        }
    }

    /**
     * Maps request keys to slot options with defaults: muted true, volume 0, bidNotify false, size
     * 640x320. For example {"width":-1,"height":480} gives width 640 and height 480, because each
     * non-positive axis falls back on its own.
     */
    private GMAdSlotInterstitial buildConfigs(JSONObject jsonInput) {
        int width = jsonInput.optInt(ExtendFuncParam.WIDTH, DEFAULT_WIDTH);
        int height = jsonInput.optInt(ExtendFuncParam.HEIGHT, DEFAULT_HEIGHT);
        if (width <= 0) {
            width = DEFAULT_WIDTH;
        }
        if (height <= 0) {
            height = DEFAULT_HEIGHT;
        }
        boolean muted = jsonInput.optBoolean(ExtendFuncParam.MUTED, true);
        // optDouble yields a double that is narrowed to float for the builder; a missing key gives
        // 0.
        float volume = (float) jsonInput.optDouble(ExtendFuncParam.VOLUME,
                0d);
        boolean bidNotify = jsonInput.optBoolean(
                ExtendFuncParam.BID_NOTIFY,
                false);
        return new GMAdSlotInterstitial.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(width, height)
                .setMuted(muted).setVolume(volume).setBidNotify(bidNotify)
                .build();
    }

    @Override
    public boolean isReady() {
        // False before any load; after that it defers to the SDK's readiness of the latest ad.
        if (mInterstitialAd != null) {
            return mInterstitialAd.isReady();
        }
        return false;
    }

    @Override
    public void realShowAd() {
        try {
            // Readiness is checked again here, so a show without a finished load reports a
            // condition failure instead of calling showAd.
            if (mInterstitialAd != null && mInterstitialAd.isReady()) {
                // The listener is attached just before each show, so show events reach
                // gmInterstitialAdListener only for ads shown through this path.
                mInterstitialAd.setAdInterstitialListener(gmInterstitialAdListener);
                mInterstitialAd.showAd(activityRef.get());
            } else {
                // onShowNotMeetCondition
                onAdCallback(MethodId.SHOW_AD, null, adUnitId, unit,
                        ErrorCode.AD_SHOW_NOT_MET_CONDITION,
                        Utils.parseCode(ErrorCode.AD_SHOW_NOT_MET_CONDITION));
            }
        } catch (Exception e) {
            onPureCallback(
                    Utils.createExceptionCallback(jsonInput, e).toString());
            UniSdkUtils.e(TAG, "realShowAd -> " + e.getMessage());
        }
    }

    @Override
    public void destroy() {
        // The base class cleans up first, then the SDK ad is released.
        super.destroy();
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    class GMInterstitialAdLoadCallbackImpl
            implements GMInterstitialAdLoadCallback {

        @Override
        public void onInterstitialLoad() {
            // -999 with a null message is the code pair that every non-error event in this class
            // passes.
            onAdCallback(MethodId.LOAD_AD, "onAdLoaded",
                    adUnitId, unit, -999, null);
        }

        @Override
        public void onInterstitialLoadFail(AdError adError) {
            // The failure message is the text Utils.parseCode gives for 1100, followed by the
            // SDK's code and message in parentheses, as in text(code/message).
            onAdCallback(MethodId.LOAD_AD,
                    "onAdFailedToLoad", adUnitId, unit,
                    ErrorCode.AD_LOAD_FAILED, Utils.parseCode(
                            ErrorCode.AD_LOAD_FAILED) + "(" + adError.code
                            + "/" + adError.message + ")");
        }
    }

    class GMInterstitialAdListenerImpl
            implements GMInterstitialAdListener {

        @Override
        public void onInterstitialShow() {
            onAdCallback(MethodId.SHOW_AD, "onAdShow",
                    adUnitId, unit, -999, null);
            // Interstitials are confirmed on the show event, right after onAdShow is reported;
            // clicks and closes do not confirm.
            confirmAdv(adUnitId, unit);
        }

        @Override
        public void onInterstitialAdClick() {
            onAdCallback(MethodId.SHOW_AD, "onAdClick",
                    adUnitId, unit, -999, null);
        }

        @Override
        public void onInterstitialShowFail(AdError adError) {
            // Unlike load failures, the whole AdError string is appended rather than its code and
            // message fields.
            onAdCallback(MethodId.SHOW_AD, "onAdShowFail",
                    adUnitId, unit, ErrorCode.AD_SHOW_FAILED, Utils.parseCode(
                            ErrorCode.AD_SHOW_FAILED) + "(" + adError.toString()
                            + ")");
        }

        @Override
        public void onInterstitialClosed() {
            onAdCallback(MethodId.SHOW_AD, "onAdClosed",
                    adUnitId, unit, -999, null);
        }

        @Override
        public void onAdOpened() {
            onAdCallback(MethodId.SHOW_AD, "onAdOpened", adUnitId,
                    unit, -999, null);
        }

        @Override
        public void onAdLeftApplication() {
            onAdCallback(MethodId.SHOW_AD, "onAdLeftApplication", adUnitId,
                    unit, -999, null);
        }

    }
}
