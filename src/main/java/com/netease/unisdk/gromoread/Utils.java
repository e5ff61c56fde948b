/*
 * Static helpers that write a respCode/respMsg pair into a reply JSON, map permission codes 1–3 to
 * Android permission names, and map response codes to message text. Each create…Callback method
 * changes and returns the same JSONObject it receives, and falls back to createExceptionCallback
 * if a put fails.
 */
package com.netease.unisdk.gromoread;

import android.Manifest;
import android.annotation.SuppressLint;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.unisdk.gromoread.contant.ConstantCommon.ErrorCode;
import com.netease.unisdk.gromoread.contant.ConstantCommon.RespCode;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private static final String TAG = "GroMoreAd/Utils";

    /**
     * Marks the reply with CONTEXT_NULL and its message.
     */
    public static JSONObject createContextNullCallback(JSONObject jsonOutput) {
        try {
            jsonOutput.put("respCode", RespCode.CONTEXT_NULL);
            jsonOutput.put("respMsg", parseCode(RespCode.CONTEXT_NULL));
        } catch (JSONException e) {
            createExceptionCallback(jsonOutput, e);
        }
        return jsonOutput;
    }

    /**
     * Overwrites any existing respCode/respMsg with UNKNOWN_ERROR and the exception message; a
     * failure here is only logged, so the fallback chain stops in this method.
     */
    public static JSONObject createExceptionCallback(JSONObject jsonOutput, Exception e) {
        try {
            jsonOutput.put("respCode", RespCode.UNKNOWN_ERROR);
            jsonOutput.put("respMsg", "Exception: " + e.getMessage());
        } catch (JSONException e1) {
            UniSdkUtils.e(TAG, "createExceptionCallback -> Exception: " + e1.getMessage());
        }
        return jsonOutput;
    }

    /**
     * Marks the reply with AD_SHOW_NOT_MET_CONDITION and its message.
     */
    public static JSONObject createShowNotMetConditionCallback(JSONObject jsonOutput) {
        try {
            jsonOutput.put("respCode", ErrorCode.AD_SHOW_NOT_MET_CONDITION);
            jsonOutput.put("respMsg", parseCode(ErrorCode.AD_SHOW_NOT_MET_CONDITION));
        } catch (JSONException e) {
            createExceptionCallback(jsonOutput, e);
        }
        return jsonOutput;
    }

    /**
     * 1：ACCESS_COARSE_LOCATION；
     * <p>
     * 2：READ_PHONE_STATE；
     * <p>
     * 3：WRITE_EXTERNAL_STORAGE；
     */
    @SuppressLint("InlinedApi")
    public static String permissionMap(int arg) {
        // Codes outside 1–3 are logged and return the empty string; requestPermissionIfNecessary
        // rejects such codes before calling this method.
        String result = "";
        switch (arg) {
            case 1:
                result = Manifest.permission.ACCESS_COARSE_LOCATION;
                break;
            case 2:
                result = Manifest.permission.READ_PHONE_STATE;
                break;
            case 3:
                result = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            default:
                UniSdkUtils.e(TAG, "permissionMap -> unknown permission");
        }
        return result;
    }

    /**
     * This text becomes respMsg in every reply; a code without its own case gets the generic
     * default message.
     */
    public static String parseCode(int code) {
        String msg;
        switch (code) {
            case RespCode.SUCCESS:
                msg = "success";
                break;
            case RespCode.NO_METHOD_ID:
                msg = "方法不存在";
                break;
            case RespCode.PARAM_ERROR:
                msg = "参数错误（是否必填、类型错误等）";
                break;
            case RespCode.LOGIN_NOT_YET:
                msg = "账号未登录";
                break;
            case RespCode.LOAD_AD_FAILED:
                msg = "广告未加载成功";
                break;
            case RespCode.CREATE_ORDER_FAILED:
                msg = "创建订单失败";
                break;
            case RespCode.INIT_AD_SDK_FAILED:
                msg = "初始化广告sdk失败";
                break;
            case RespCode.CONTEXT_NULL:
                msg = "context为null";
                break;
            case RespCode.AD_UNIT_NULL:
                msg = "AdUnit为null，检查是否已加载广告";
                break;
            case ErrorCode.AD_SHOW_FAILED:
                msg = "广告展示失败";
                break;
            case ErrorCode.AD_SHOW_NOT_MET_CONDITION:
                msg = "当前广告不满足展示条件";
                break;
            case ErrorCode.AD_NOT_READY:
                msg = "广告未准备好";
                break;
            case RespCode.UNKNOWN_ERROR:
                msg = "未知错误";
                break;
            case ErrorCode.AD_LOAD_FAILED:
                msg = "广告加载失败";
                break;
            default:
                msg = "sdk未知错误";
        }
        return msg;
    }


}
