/*
 * Native load result callback: either a loaded BaseNativeAd, or an error code with its cause.
 */
package com.youdao.admediationsdk.core.natives;

public interface YoudaoAdLoadListener {

    /**
     * 广告加载成功
     */
    void onAdLoaded(BaseNativeAd baseNativeAd);

    /**
     * 广告加载失败
     */
    void onAdLoadFailed(int errorCode, String cause);
}
