/*
 * Callbacks a banner user implements for load success, load failure and clicks.
 */
package com.youdao.admediationsdk.core.banner;

public interface YoudaoBannerAdListener {

    /**
     * 广告加载成功
     */
    void onAdLoaded();

    /**
     * 广告加载失败
     */
    void onAdLoadFailed(int errorCode, String cause);

    /**
     * 广告被点击
     */
    void onAdClicked();
}
