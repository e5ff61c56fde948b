/*
 * Callbacks for a rewarded video's load failure or success, caching, playback end, close and
 * click.
 */
package com.youdao.admediationsdk.core.reward;

public interface YoudaoRewardedVideoAdListener {


    void onAdLoadFailed(int errorCode, String errorMsg);

    void onAdLoaded();

    void onAdCached();

    void onAdPlayComplete();

    void onAdClosed();

    void onAdClicked();
}
