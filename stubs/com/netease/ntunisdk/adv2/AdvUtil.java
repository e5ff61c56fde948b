// Small working replacement for the UniSDK ad-order module. Orders are kept on this device: a load
// makes a new order, a show finds the order its request names, a confirmation (the ad was watched)
// closes the order. Ad events go back through the channel's extendFuncCall as JSON answers.
package com.netease.ntunisdk.adv2;

import android.content.Context;
import android.util.Log;

import com.netease.ntunisdk.base.SdkBase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AdvUtil {
    private static final String TAG = "AdvUtil";
    public static final int TYPE_INTERSTITIAL_ONLY = 1;
    public static final int TYPE_REWARDEDVIDEO_ONLY = 2;

    private static final Map<String, AdUnit> ORDERS = new ConcurrentHashMap<>();
    private static int createOrderFailedRespCode = 1;

    public interface ConfirmCallback {
        void onResult(int code, String msg);
    }

    /** Starts the session's order book empty. */
    public static void init(Context context) {
        ORDERS.clear();
    }

    /** The respCode a channel's callers get when no order can be had for a request. */
    public static void setCreateOrderFailedRespCode(int code) {
        createOrderFailedRespCode = code;
    }

    /**
     * A "loadAd" request makes a new order and loads its ad; a "showAd" request shows the ad of the
     * order its "orderId" names, and is answered with createOrderFailedRespCode when there is none.
     */
    public static void process(String json, SdkBase channel, int type, NewAdListener listener) {
        try {
            JSONObject request = new JSONObject(json);
            String methodId = request.optString("methodId");
            String adUnitId = request.optString("adUnitId");
            AdCommonInterface ad = listener.newAdv(adUnitId, type == TYPE_INTERSTITIAL_ONLY ? "interstitial" : "rewardedVideo");
            if ("loadAd".equals(methodId)) {
                AdUnit unit = new AdUnit(UUID.randomUUID().toString());
                ORDERS.put(unit.orderId, unit);
                ad.load(unit);
                return;
            }
            AdUnit unit = ORDERS.get(request.optString("orderId"));
            if (unit != null) {
                ad.show(unit);
            } else {
                onAdCallback(channel, methodId, adUnitId, null, -999, null,
                        "respCode", createOrderFailedRespCode, "respMsg", "no order " + request.optString("orderId"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "process: " + e);
        }
    }

    /**
     * Answers the channel's caller: methodId, channel, adUnitId, the order's orderId, code and
     * message, then args as key/value pairs. A null value leaves its key out.
     */
    public static void onAdCallback(SdkBase channel, String methodId, String adUnitId, AdUnit unit,
                                    int code, String message, Object... args) {
        try {
            JSONObject answer = new JSONObject();
            answer.put("methodId", methodId);
            answer.put("channel", channel.getChannel());
            answer.put("adUnitId", adUnitId);
            answer.put("orderId", unit == null ? null : unit.orderId);
            answer.put("code", code);
            answer.put("message", message);
            for (int i = 0; i + 1 < args.length; i += 2) {
                answer.put(String.valueOf(args[i]), args[i + 1]);
            }
            channel.extendFuncCall(answer.toString());
        } catch (JSONException e) {
            Log.e(TAG, "onAdCallback: " + e);
        }
    }

    /** Closes the order as watched; an order not open (never made, or closed) is refused. */
    public static void confirmAdv(String channel, String adUnitId, AdUnit unit, ConfirmCallback callback) {
        if (unit != null && ORDERS.remove(unit.orderId) != null) {
            callback.onResult(0, channel + " order " + unit.orderId + " confirmed");
        } else {
            callback.onResult(createOrderFailedRespCode, channel + " has no open order for " + adUnitId);
        }
    }
}
