package com.youdao.admediationsdk.core.interstitial;

/**
 * 广告加载监听
 */
public interface YoudaoInterstitialAdListener {
    /**
     * 广告加载成功
     */
    void onInterstitialLoaded();

    /**
     * 广告加载失败
     */
    void onInterstitialFailed(int errorCode, String cause);

    /**
     * 开始展示
     */
    void onInterstitialShown();

    /**
     * 广告被点击
     */
    void onInterstitialClicked();

    /**
     * 关闭Interstitial
     */
    void onInterstitialDismissed();
}
