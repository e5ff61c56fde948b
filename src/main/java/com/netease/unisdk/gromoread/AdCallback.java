package com.netease.unisdk.gromoread;

import com.netease.ntunisdk.adv2.AdUnit;

/**
 * Receives ad events from AdBase. When it is null, AdBase skips the calls.
 */
public interface AdCallback {

    /**
     * 广告回调
     *
     * @param funcName 广告类型
     * @param method   结果类型
     * @param adUnitId 参数
     */
    void onAdCallback(String funcName, String method, String adUnitId, AdUnit adUnit, int statusCode, String statusMessage, Object... args);

    void confirmAdv(String adUnitId, AdUnit unit);
}
