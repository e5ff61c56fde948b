package com.youdao.admediationsdk.thirdsdk.facebook;

/**
 * Receives the result of the server-side reward verification.
 */
public interface FacebookS2sRewardedListener {
    /**
     * Called when the server accepts the reward.
     */
    void onRewardServerSuccess();

    /**
     * Called when the server rejects the reward or cannot be reached.
     */
    void onRewardServerFailed();
}
