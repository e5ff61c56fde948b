/*
 * Single-method callback for when a native ad is shown.
 */
package com.youdao.admediationsdk.core.natives;

public interface YoudaoAdImpressionListener {
    /**
     * 广告被展现
     */
    void onAdImpressed();
}
