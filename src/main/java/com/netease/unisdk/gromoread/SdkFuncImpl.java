/*
 * Bridges JSON requests from the host SDK to the mediation ad SDK (GMMediationAdSdk) as one shared
 * instance. initOnApp initializes the ad SDK and records whether that worked, and initOnSdk stores
 * the activity, SdkBase and reply callback; both must run before extendFunc, which reads that flag
 * and callback on every request. Requests whose channel matches are dispatched by methodId, and a
 * failure is answered by writing respCode/respMsg into the request's own JSON and passing it to
 * funcCallback. loadAd and showAd hand the request to AdvUtil.process with one shared
 * NewAdListenerImpl, whose adapters route load and show to lazily created interstitial or reward
 * objects. Those objects report back through onAdCallback and confirmAdv, which forward to
 * AdvUtil.
 */
package com.netease.unisdk.gromoread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.netease.ntunisdk.adv2.AdCommonInterface;
import com.netease.ntunisdk.adv2.AdUnit;
import com.netease.ntunisdk.adv2.AdvUtil;
import com.netease.ntunisdk.adv2.NewAdListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.view.Alerter;
import com.netease.unisdk.gromoread.contant.ConstantCommon;
import com.netease.unisdk.gromoread.contant.ConstantCommon.ErrorCode;
import com.netease.unisdk.gromoread.contant.ConstantCommon.RespCode;
import com.netease.unisdk.gromoread.interstitial.InterstitialAd;
import com.netease.unisdk.gromoread.reward.RewardAd;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdCallback so that the ad objects it creates, which are given this instance, can send
 * their events back through onAdCallback and confirmAdv.
 */
public class SdkFuncImpl implements AdCallback {

    private static final String TAG = "GroMoreAd/SdkFuncImpl";
    /**
     * extendFunc ignores any request whose "channel" differs from this value, and confirmAdv
     * passes it on to AdvUtil.
     */
    private static final String CHANNEL = "gro_more_ad";

    private SdkBase sdkBase;
    /**
     * Set only by initOnApp, and only when all three identifiers are non-empty; it is never reset,
     * so preCheck rejects every request until then.
     */
    private boolean isInitSuccess;
    /**
     * Held weakly so the activity can be collected; every reader calls get() and can receive null
     * once the activity is gone.
     */
    private WeakReference<Activity> activityRef;
    private FuncCallback funcCallback;

    /**
     * Created on first use by getInterstitialAd/getRewardAd, with whatever activity activityRef
     * holds at that moment.
     */
    private AdFunc interstitialAd, rewardAd;
    /**
     * Each load adds its ad object again without deduplication, so onDestroy calls one object once
     * per recorded load.
     */
    private final List<AdFunc> workedAdFunc = new LinkedList<>();
    /**
     * One listener is shared by all requests; resetJson must precede each AdvUtil.process call so
     * that later load/show calls use that request's JSON.
     */
    private final NewAdListenerImpl newAdListenerImpl = new NewAdListenerImpl();

    private static SdkFuncImpl INSTANCE;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static SdkFuncImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (SdkFuncImpl.class) {
                if (INSTANCE == null)
                    INSTANCE = new SdkFuncImpl();
            }
        }
        return INSTANCE;
    }

    private SdkFuncImpl() {
    }

    /**
     * Calls GMMediationAdSdk.initialize only when none of the three identifiers is null or empty;
     * otherwise it logs, and later extendFunc calls get INIT_AD_SDK_FAILED.
     */
    public void initOnApp(Context appCtx, String androidId, String appId, String appName, boolean isDebug) {
        UniSdkUtils.d(TAG, "initOnApp -> androidId: " + androidId + " ; appId: " + appId
                + " ; appName: " + appName + " ; isDebug: " + isDebug);
        if (!TextUtils.isEmpty(androidId) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName)) {
            GMMediationAdSdk.initialize(appCtx, ConfigBuilder.buildV2Config(androidId, appId, appName, isDebug));
            isInitSuccess = true;
        } else {
            UniSdkUtils.e(TAG, "initOnApp -> init failed");
        }
    }

    /**
     * Must run before extendFunc, because preCheck uses funcCallback and the ad getters and
     * permission request use activityRef; it also gives AdvUtil the code for a failed order
     * creation.
     */
    public void initOnSdk(Activity activity, SdkBase sdkBase, FuncCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.sdkBase = sdkBase;
        this.funcCallback = callback;
        AdvUtil.init(activity);
        AdvUtil.setCreateOrderFailedRespCode(RespCode.CREATE_ORDER_FAILED);
    }

    /**
     * When not initialized, sends the INIT_AD_SDK_FAILED reply itself, so callers just return on
     * false without replying again.
     */
    private boolean preCheck(JSONObject jsonOutput) throws JSONException {
        if (!isInitSuccess) {
            jsonOutput.put("respCode", RespCode.INIT_AD_SDK_FAILED);
            jsonOutput.put("respMsg", Utils.parseCode(RespCode.INIT_AD_SDK_FAILED));
            funcCallback.extendFuncCallback(jsonOutput.toString());
        }
        return isInitSuccess;
    }

    /**
     * Accepts only methodId "updatePrivacyConfig" with exactly one Location argument; wrong
     * arguments give PARAM_ERROR, and any other methodId gives NO_METHOD_ID.
     */
    @SuppressLint("MissingPermission")
    public void extendFunc(String jsonInput, Object... args) {
        String channel = "";
        JSONObject jsonOutput = new JSONObject();
        try {
            // The parsed request doubles as the reply, so every reply echoes all request fields
            // plus respCode/respMsg.
            jsonOutput = new JSONObject(jsonInput);
            channel = jsonOutput.optString("channel");
            // Requests meant for other channels return silently, with no callback.
            if (!CHANNEL.equals(channel)) return;
            if (!preCheck(jsonOutput)) return;

            String methodId = jsonOutput.optString("methodId");
            int result = RespCode.NO_METHOD_ID;
            if ("updatePrivacyConfig".equals(methodId)) {
                if (args == null || args.length != 1 || !(args[0] instanceof Location)) {
                    result = RespCode.PARAM_ERROR;
                } else {
                    updatePrivacyConfig(jsonOutput, (Location) args[0]);
                    result = RespCode.SUCCESS;
                }
            }

            // Nothing is sent on success here because updatePrivacyConfig has already sent its own
            // reply.
            if (result != RespCode.SUCCESS) {
                String msg = Utils.parseCode(result);

                jsonOutput.put("respCode", result);
                jsonOutput.put("respMsg", msg);
                funcCallback.extendFuncCallback(jsonOutput.toString());
            }
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "extendFunc obj -> JSONException: " + e.getMessage());
            // If parsing fails before channel is read, channel is still empty and no reply is
            // sent; otherwise the reply carries UNKNOWN_ERROR and the exception message.
            if (!TextUtils.isEmpty(channel))
                funcCallback.extendFuncCallback(Utils.createExceptionCallback(jsonOutput, e).toString());
        }
    }

    /**
     * Dispatches the string-only requests; this method sends a reply only for a non-success code,
     * while successful handlers reply on their own or through the ad callbacks.
     */
    @SuppressLint("MissingPermission")
    public void extendFunc(String jsonInput) {
        String channel = "";
        JSONObject jsonOutput = new JSONObject();
        try {
            jsonOutput = new JSONObject(jsonInput);
            channel = jsonOutput.optString("channel");
            if (!CHANNEL.equals(channel)) return;
            if (!preCheck(jsonOutput)) return;

            UniSdkUtils.d(TAG, "extendFunc -> json: " + jsonInput);
            String methodId = jsonOutput.optString("methodId");
            // Starts at SUCCESS so that the void updatePrivacyConfig case, which replies for
            // itself, leaves nothing more to send.
            int result = RespCode.SUCCESS;
            switch (methodId) {
                case "loadAd":
                    result = loadAd(jsonOutput);
                    break;
                case "showAd":
                    result = showAd(jsonOutput);
                    break;
                case "isReady":
                    result = isReady(jsonOutput);
                    break;
                case "updatePrivacyConfig":
                    updatePrivacyConfig(jsonOutput, null);
                    break;
                case "setThemeStatus":
                    result = setThemeStatus(jsonOutput);
                    break;
                case "requestPermissionIfNecessary":
                    result = requestPermissionIfNecessary(jsonOutput);
                    break;
                default:
                    UniSdkUtils.d(TAG, "extendFunc ->  appId: " + sdkBase.getPropStr("APPID")
                            + " appName: " + sdkBase.getPropStr("APP_NAME"));
                    result = RespCode.NO_METHOD_ID;
            }

            if (result != RespCode.SUCCESS) {
                String msg = Utils.parseCode(result);

                jsonOutput.put("respCode", result);
                jsonOutput.put("respMsg", msg);
                funcCallback.extendFuncCallback(jsonOutput.toString());
            }
        } catch (JSONException e) {
            UniSdkUtils.e(TAG, "extendFunc -> JSONException: " + e.getMessage());
            // Only JSONException is caught here; any other runtime exception from a handler passes
            // on to the caller.
            if (!TextUtils.isEmpty(channel))
                funcCallback.extendFuncCallback(Utils.createExceptionCallback(jsonOutput, e).toString());
        }
    }

    /**
     * An empty "permission" lets the ad SDK request its default set; otherwise it reads
     * semicolon-separated codes 1–3, e.g. "1;3" gives perm {1,3}, and asks for them only if one is
     * not yet granted.
     */
    @SuppressLint("MissingPermission")
    private int requestPermissionIfNecessary(JSONObject jsonOutput) {
        if (activityRef.get() == null) return RespCode.CONTEXT_NULL;

        /*
          1：ACCESS_COARSE_LOCATION；
          2：READ_PHONE_STATE；
          3：WRITE_EXTERNAL_STORAGE；
         */
        String permission = jsonOutput.optString("permission");
        // Returns before any parsing, so no code validation happens on this path.
        if (TextUtils.isEmpty(permission)) {
            GMMediationAdSdk.requestPermissionIfNecessary(activityRef.get());
            return RespCode.SUCCESS;
        }

        String[] codes = permission.split(";");
        int[] perm = new int[codes.length];
        boolean isAllPermitted = true;
        try {
            for (int i = 0; i < codes.length; i++) {
                int code = Integer.parseInt(codes[i]);
                // An out-of-range code returns PARAM_ERROR before anything is requested; a
                // non-numeric part such as "1;x" throws NumberFormatException, which the catch
                // below also turns into PARAM_ERROR.
                if (code < 1 || code > 3) return RespCode.PARAM_ERROR;
                perm[i] = code;
                // Once one permission is found denied, the remaining checks are skipped, but the
                // loop still validates every code and fills perm.
                if (isAllPermitted) isAllPermitted = PermissionChecker.checkSelfPermission(activityRef.get(),
                        Utils.permissionMap(code)) == PackageManager.PERMISSION_GRANTED;
            }

            // When every listed permission is granted, nothing is requested and SUCCESS is
            // returned.
            if (!isAllPermitted) {
                if (SdkMgr.getInst().getPropInt("ENABLE_UNISDK_PERMISSION_TIPS", 0) == 1) {
                    String packageName = activityRef.get().getPackageName();
                    Resources resources = activityRef.get().getResources();
                    // Button labels come from app string resources named "ok" and "cancel"; if one
                    // is absent, getIdentifier gives 0, getString throws, and the catch returns
                    // PARAM_ERROR.
                    int idConfirm = resources.getIdentifier("ok", "string", packageName);
                    int idCancel = resources.getIdentifier("cancel", "string", packageName);
                    String confirmButton = resources.getString(idConfirm);
                    String cancelButton = resources.getString(idCancel);
                    String tips = jsonOutput.optString("tips");

                    // The permissions are requested only if the user confirms; cancelling just
                    // logs, and SUCCESS is returned before the user answers.
                    new Alerter(activityRef.get()).showDialog(null, tips, confirmButton, (dialog, which) -> {
                        UniSdkUtils.e(TAG, "requestPermissionIfNecessary -> user allow");
                        GMMediationAdSdk.requestPermissionIfNecessary(activityRef.get(), perm);
                    }, cancelButton, (dialog, which) -> {
                        UniSdkUtils.e(TAG, "requestPermissionIfNecessary -> user cancels");
                    }, null);
                } else {
                    GMMediationAdSdk.requestPermissionIfNecessary(activityRef.get(), perm);
                }
            }
            return RespCode.SUCCESS;
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "requestPermissionIfNecessary -> e: " + e.getMessage());
            return RespCode.PARAM_ERROR;
        }
    }

    /**
     * optInt reads a missing or non-numeric themeStatus as 0; any value outside 0–1 is rejected
     * before the ad SDK sees it, and on success the reply is sent here so extendFunc does not send
     * a second one.
     */
    private int setThemeStatus(JSONObject jsonOutput) {
        // 0：亮色；1：暗色；默认为0；
        int themeStatus = jsonOutput.optInt("themeStatus");
        if (themeStatus < 0 || themeStatus > 1) {
            return RespCode.PARAM_ERROR;
        }
        GMMediationAdSdk.setThemeStatus(themeStatus);

        try {
            jsonOutput.put("respCode", RespCode.SUCCESS);
            jsonOutput.put("respMsg", Utils.parseCode(RespCode.SUCCESS));
        } catch (Exception e) {
            // createExceptionCallback rewrites respCode as UNKNOWN_ERROR in this same object,
            // which is still sent below.
            Utils.createExceptionCallback(jsonOutput, e);
        }
        if (this.funcCallback != null) {
            funcCallback.extendFuncCallback(jsonOutput.toString());
        }
        return RespCode.SUCCESS;
    }

    /**
     * 用户隐私配置
     */
    private void updatePrivacyConfig(JSONObject jsonOutput, Location location) {
        // The whole request JSON and the Location go to CustomGMPrivacyConfig; the Location is
        // null when called from the string-only extendFunc. A success reply follows whenever a
        // callback is set.
        GMMediationAdSdk.updatePrivacyConfig(new CustomGMPrivacyConfig(jsonOutput, location));
        try {
            jsonOutput.put("respCode", RespCode.SUCCESS);
            jsonOutput.put("respMsg", Utils.parseCode(RespCode.SUCCESS));
        } catch (Exception e) {
            Utils.createExceptionCallback(jsonOutput, e);
        }
        if (this.funcCallback != null) {
            funcCallback.extendFuncCallback(jsonOutput.toString());
        }
    }

    /**
     * Reports readiness through AdvUtil.onAdCallback under method "isReady" rather than through
     * funcCallback, then returns SUCCESS so extendFunc sends nothing more.
     */
    private int isReady(JSONObject jsonInput) {
        SimpleFuncParamInfo info = checkExtendFuncParam(jsonInput);
        if (info.code != RespCode.SUCCESS) return info.code;

        AdUnit adUnit = null;
        boolean isReady = false;
        if (info.adType.equals("interstitial")) {
            adUnit = getInterstitialAd().getAdUnit();
            isReady = getInterstitialAd().isReady(jsonInput);
        } else if (info.adType.equals("rewardedVideo")) {
            adUnit = getRewardAd().getAdUnit();
            isReady = getRewardAd().isReady(jsonInput);
        }
        // A listed type other than interstitial or rewardedVideo also ends here, since neither
        // branch sets adUnit.
        if (adUnit == null) return RespCode.AD_UNIT_NULL;

        if (isReady) {
            AdvUtil.onAdCallback(sdkBase, "isReady", info.adUnitId, adUnit,
                    -999, null,
                    "respCode", RespCode.SUCCESS,
                    "respMsg", Utils.parseCode(RespCode.SUCCESS));
        } else {
            AdvUtil.onAdCallback(sdkBase, "isReady", info.adUnitId, adUnit,
                    -999, null,
                    "respCode", ErrorCode.AD_NOT_READY,
                    "respMsg", Utils.parseCode(ErrorCode.AD_NOT_READY));
        }
        return RespCode.SUCCESS;
    }

    /**
     * Places three key/value pairs before the caller's args, e.g. args {"k", 1} becomes
     * {"respCode", SUCCESS, "respMsg", "success", "step", step, "k", 1}; the actual error goes in
     * errorCode/errMsg.
     */
    @Override
    public void onAdCallback(String methodId, String step, String adUnitId, AdUnit adUnit, int errorCode, String errMsg, Object... args) {
        UniSdkUtils.d(TAG, "onAdCallback -> methodId: " + methodId + " step: " + step
                + " adUnitId: " + adUnitId + " errorCode: " + errorCode
                + " errorMessage: " + errMsg + " objects: " + Arrays.toString(args));
        Object[] newArgs = new Object[args.length + 6];

        System.arraycopy(new Object[]{
                "respCode", RespCode.SUCCESS,
                "respMsg", Utils.parseCode(RespCode.SUCCESS),
                "step", step
        }, 0, newArgs, 0, 6);
        System.arraycopy(args, 0, newArgs, 6, args.length);

        AdvUtil.onAdCallback(sdkBase, methodId, adUnitId, adUnit, errorCode, errMsg, newArgs);
    }

    /**
     * Forwards the confirmation to AdvUtil under this channel; the result is only logged.
     */
    @Override
    public void confirmAdv(String adUnitId, AdUnit adUnit) {
        UniSdkUtils.d(TAG, "confirmAdv -> adUnitId: " + adUnitId);
        AdvUtil.confirmAdv(CHANNEL, adUnitId, adUnit, (errorCode, msg) -> {
            UniSdkUtils.d(TAG, "confirmAdv -> confirm result: " + msg);
        });
    }

    /**
     * After validation, the request goes to AdvUtil.process for the matching type; a valid type
     * that is neither branch still returns SUCCESS without processing.
     */
    private int loadAd(JSONObject jsonInput) {
        SimpleFuncParamInfo info = checkExtendFuncParam(jsonInput);
        if (info.code != RespCode.SUCCESS) return info.code;

        newAdListenerImpl.resetJson(jsonInput);
        if (info.adType.equals("interstitial")) {
            AdvUtil.process(jsonInput.toString(), sdkBase, AdvUtil.TYPE_INTERSTITIAL_ONLY, newAdListenerImpl);
        } else if (info.adType.equals("rewardedVideo")) {
            AdvUtil.process(jsonInput.toString(), sdkBase, AdvUtil.TYPE_REWARDEDVIDEO_ONLY, newAdListenerImpl);
        }
        return RespCode.SUCCESS;
    }

    /**
     * Unlike loadAd, it also needs adUnitId to equal the unit held by the existing ad object; e.g.
     * a reward show for "A" while the reward object holds "B" gives LOAD_AD_FAILED.
     */
    private int showAd(JSONObject jsonInput) {
        SimpleFuncParamInfo info = checkExtendFuncParam(jsonInput);
        if (info.code != RespCode.SUCCESS) return info.code;

        int result = RespCode.SUCCESS;
        newAdListenerImpl.resetJson(jsonInput);
        if (info.adType.equals("interstitial")
                && info.adUnitId.equals(getInterstitialAd().getAdUnitId())) {
            AdvUtil.process(jsonInput.toString(), sdkBase, AdvUtil.TYPE_INTERSTITIAL_ONLY, newAdListenerImpl);
        } else if (info.adType.equals("rewardedVideo")
                && info.adUnitId.equals(getRewardAd().getAdUnitId())) {
            AdvUtil.process(jsonInput.toString(), sdkBase, AdvUtil.TYPE_REWARDEDVIDEO_ONLY, newAdListenerImpl);
        } else {
            result = RespCode.LOAD_AD_FAILED;
        }
        return result;
    }

    /**
     * Runs every check without stopping early, and any failure sets code to PARAM_ERROR. It
     * requires adUnitId and a listed type, goodsId for loadAd/showAd, userip for loadAd, and
     * userId for a rewardedVideo loadAd.
     */
    private SimpleFuncParamInfo checkExtendFuncParam(JSONObject jsonInput) {
        SimpleFuncParamInfo info = new SimpleFuncParamInfo();
        String methodId = jsonInput.optString("methodId");
        String adUnitId = jsonInput.optString("adUnitId");
        if (TextUtils.isEmpty(adUnitId)) {
            info.code = RespCode.PARAM_ERROR;
        }
        info.adUnitId = adUnitId;

        String adType = jsonInput.optString("type");
        info.adType = adType;
        if (checkAdType(adType)) {
            info.code = RespCode.PARAM_ERROR;
        }


        if ("loadAd".equals(methodId) || "showAd".equals(methodId)) {
            if (TextUtils.isEmpty(jsonInput.optString("goodsId"))) {
                info.code = RespCode.PARAM_ERROR;
            }

            if ("loadAd".equals(methodId)) {
                if (TextUtils.isEmpty(jsonInput.optString("userip"))) {
                    info.code = RespCode.PARAM_ERROR;
                }
                if ("rewardedVideo".equals(adType)) {
                    if (TextUtils.isEmpty(jsonInput.optString("userId"))) {
                        info.code = RespCode.PARAM_ERROR;
                    }
                }
            }
        }
        return info;
    }

    /**
     * Returns true when adType is not in ConstantCommon.AdType.TYPES, so true marks an invalid
     * type.
     */
    private boolean checkAdType(String adType) {
        for (String type : ConstantCommon.AdType.TYPES) {
            if (type.equals(adType)) return false;
        }
        return true;
    }

    /**
     * The list is not cleared, so a second call destroys the same objects again.
     */
    public void onDestroy() {
        for (AdFunc func : workedAdFunc) {
            func.onDestroy();
        }
    }

    /**
     * Supplies AdvUtil with adapters that forward load and show to this class's ad objects.
     */
    class NewAdListenerImpl implements NewAdListener {

        JSONObject jsonInput;

        public void resetJson(JSONObject jsonObject) {
            this.jsonInput = jsonObject;
        }

        /**
         * Each adapter keeps its type, but it reads jsonInput when load/show runs, so a later
         * resetJson changes the JSON an earlier adapter passes on.
         */
        @Override
        public AdCommonInterface newAdv(String adUnitId, String type) {
            return new AdCommonInterface() {
                // Types other than interstitial and rewardedVideo are ignored; each successful
                // dispatch records the ad object for onDestroy.
                @Override
                public void load(AdUnit adUnit) {
                    UniSdkUtils.d(TAG, "load -> adUnit orderId: " + adUnit.orderId);
                    if ("interstitial".equals(type)) {
                        getInterstitialAd().loadAd(jsonInput, adUnit);
                        workedAdFunc.add(getInterstitialAd());
                    } else if ("rewardedVideo".equals(type)) {
                        getRewardAd().loadAd(jsonInput, adUnit);
                        workedAdFunc.add(getRewardAd());
                    }
                }

                @Override
                public void show(AdUnit adUnit) {
                    UniSdkUtils.d(TAG, "show -> adUnit orderId: " + adUnit.orderId);
                    if ("interstitial".equals(type)) {
                        getInterstitialAd().showAd(jsonInput, adUnit);
                    } else if ("rewardedVideo".equals(type)) {
                        getRewardAd().showAd(jsonInput, adUnit);
                    }
                }
            };
        }
    }

    /**
     * Builds the interstitial object once, under a lock with a second null check;
     * activityRef.get() may already be null at that moment.
     */
    private AdFunc getInterstitialAd() {
        if (interstitialAd == null) {
            synchronized (this) {
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialAd(this.activityRef.get(), this, funcCallback);
                }
            }
        }
        return interstitialAd;
    }

    /**
     * Same lazy, single creation as getInterstitialAd, for the reward object.
     */
    private AdFunc getRewardAd() {
        if (rewardAd == null) {
            synchronized (this) {
                if (rewardAd == null) {
                    rewardAd = new RewardAd(this.activityRef.get(), this, funcCallback);
                }
            }
        }
        return rewardAd;
    }

    public String getSdkVersion() {
        return GMMediationAdSdk.getSdkVersion();
    }


}
