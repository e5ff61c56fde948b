/*
 * Holds one activity and ad unit id and keeps at most one RewardedVideoAdLoader at a time, which
 * loadAds replaces on every call before reporting the load. isReady, show and destroy act on
 * whichever loader is current and do nothing before the first load.
 */
package com.youdao.admediationsdk.core.reward;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.youdao.admediationsdk.other.AdStatsReporter;
import com.youdao.admediationsdk.other.RewardedVideoAdLoader;

public class YoudaoRewardedVideoAd {


    private Activity activity;
    private String mAdUnitId;
    private RewardedVideoAdLoader mRewardedVideoAdLoader;

    public YoudaoRewardedVideoAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.mAdUnitId = adUnitId;
    }


    public void destroy() {
        if (mRewardedVideoAdLoader != null) {
            mRewardedVideoAdLoader.destroy();
        }
    }

    public boolean isReady() {
        // Returns false until loadAds has created a loader.
        return mRewardedVideoAdLoader != null && mRewardedVideoAdLoader.isReady();
    }

    public void loadAds(@NonNull YoudaoRewardedVideoParameter youdaoRewardedVideoParameter) {
        if (youdaoRewardedVideoParameter == null) {
            throw new NullPointerException("youdaoRewardedVideoParameter is marked @NonNull but is null");
        }
        // The previous loader is destroyed before the field is overwritten, so a repeated load
        // does not leave the old one running.
        destroy();
        mRewardedVideoAdLoader = new RewardedVideoAdLoader(mAdUnitId);
        mRewardedVideoAdLoader.loadAds(activity, youdaoRewardedVideoParameter);
        AdStatsReporter.reportLoad(mAdUnitId);
    }

    public void show() {
        if (mRewardedVideoAdLoader != null) {
            mRewardedVideoAdLoader.show();
        }
    }


}
