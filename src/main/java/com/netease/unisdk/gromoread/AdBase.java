/*
 * Base for each ad type, holding the activity, SDK config listener and callbacks that subclasses
 * share. loadAd and showAd first check that the weakly held activity still exists, and otherwise
 * send a context-null reply through onPureCallback. loadAd stores the input, unit and adUnitId,
 * then either calls realLoadAd at once when the mediation config has already loaded or registers
 * the config listener, whose configLoad calls realLoadAd later. Subclasses report results through
 * onAdCallback, which clears the stored id and unit after onAdClosed, and destroy unregisters the
 * listener.
 */
package com.netease.unisdk.gromoread;

import android.app.Activity;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.netease.ntunisdk.adv2.AdUnit;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 所有广告类型的基类
 */
public abstract class AdBase implements AdFunc {

    private static final String TAG = "GroMoreAd/AdBase";

    /**
     * Held weakly so this object does not keep the activity alive; loadAd and showAd check get()
     * for null before doing any work.
     */
    protected final WeakReference<Activity> activityRef;
    /**
     * One instance per ad object, so the unregister in destroy removes the same listener that
     * loadAd registered.
     */
    protected final GMSettingConfigCallbackImpl gmSettingConfigCallbackImpl;
    protected final AdCallback adCallback;
    protected final FuncCallback funcCallback;

    /**
     * Starts as an empty object so subclasses that read it before any loadAd get defaults instead
     * of a null.
     */
    protected JSONObject jsonInput = new JSONObject();
    protected String adUnitId;
    protected AdUnit unit;

    public AdBase(Activity activity, AdCallback adCallback, FuncCallback funcCallback) {
        this.activityRef = new WeakReference<>(activity);
        this.adCallback = adCallback;
        this.gmSettingConfigCallbackImpl = new GMSettingConfigCallbackImpl();
        this.funcCallback = funcCallback;
    }

    @Override
    public void loadAd(JSONObject jsonInput, AdUnit unit) {
        // If the activity has been collected, nothing is stored, so the previous adUnitId and unit
        // stay in place.
        if (activityRef.get() == null) {
            this.onPureCallback(Utils.createContextNullCallback(jsonInput).toString());
            return;
        }
        this.jsonInput = jsonInput;
        this.unit = unit;
        adUnitId = jsonInput.optString("adUnitId");
        // When the config is not ready yet, loading is deferred until the SDK calls configLoad on
        // the registered listener.
        if (GMMediationAdSdk.configLoadSuccess()) {
            realLoadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallbackImpl);
        }
    }

    @Override
    public void showAd(JSONObject jsonObject, AdUnit unit) {
        if (activityRef.get() == null) {
            this.onPureCallback(Utils.createContextNullCallback(jsonObject).toString());
            return;
        }
        // The arguments only feed the context-null reply; what is shown depends on the state kept
        // by the last loadAd.
        realShowAd();
    }

    public abstract boolean isReady();

    public abstract void realLoadAd();

    public abstract void realShowAd();

    @Override
    public boolean isReady(JSONObject jsonObject) {
        // optString gives "" for a missing key and never null, so after onAdClosed sets adUnitId
        // to null this comparison is false and the ad reports not ready.
        if (jsonObject.optString("adUnitId").equals(adUnitId)) {
            return isReady();
        }
        return false;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public AdUnit getAdUnit() {
        return unit;
    }

    public void onAdCallback(final String funcName, final String method, final String adUnitId, AdUnit unit, int statusCode, String statusMessage, Object... args) {
        if (adCallback != null) {
            adCallback.onAdCallback(funcName, method, adUnitId, unit, statusCode, statusMessage, args);
        }

        // 在onAdClosed 回传后将adUnitId 与 unit 置null
        if ("onAdClosed".equals(method)) {
            // Clearing happens after forwarding, so until the next loadAd getAdUnitId and
            // getAdUnitId-based isReady checks see no ad.
            this.adUnitId = null;
            this.unit = null;
        }
    }

    public void confirmAdv(String adUnitId, AdUnit unit) {
        if (adCallback != null) {
            adCallback.confirmAdv(adUnitId, unit);
        }
    }

    public void onPureCallback(String reply) {
        if (funcCallback != null) {
            funcCallback.extendFuncCallback(reply);
        }
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    public void destroy() {
        GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallbackImpl);
    }

    /**
     * Non-static inner class, so configLoad runs realLoadAd on the enclosing ad object.
     */
    class GMSettingConfigCallbackImpl implements GMSettingConfigCallback {
        @Override
        public void configLoad() {
            realLoadAd();
        }
    }
}
