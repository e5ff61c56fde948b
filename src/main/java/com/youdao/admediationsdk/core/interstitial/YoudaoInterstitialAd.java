/*
 * Interstitial ad facade that keeps one InterstitialAdLoader per load. loadAds requires a
 * listener, destroys the earlier loader, applies the current parameter and starts loading. show
 * forwards to the loader only when isReady reports an ad.
 */
package com.youdao.admediationsdk.core.interstitial;

import android.app.Activity;
import android.support.annotation.UiThread;

import com.youdao.admediationsdk.other.AdStatsReporter;
import com.youdao.admediationsdk.other.InterstitialAdLoader;
import com.youdao.admediationsdk.other.Preconditions;

/**
 * 插屏广告
 */
@UiThread
public class YoudaoInterstitialAd
{
    private InterstitialAdLoader adLoader;
    private YoudaoInterstitialParameter parameter;

    public void destroy() {
        if (this.adLoader != null) {
            this.adLoader.destroy();
        }
    }

    public boolean isReady() {
        return this.adLoader != null && this.adLoader.isReady();
    }

    /**
     * 插屏广告
     *
     * @param adUnitId 广告ad id
     */
    public void loadAds(Activity context, String adUnitId, YoudaoInterstitialAdListener listener) {
        Preconditions.checkNotNull(listener, "YoudaoInterstitialAd loadAds Listener can not be null");
        this.destroy();
        this.adLoader = new InterstitialAdLoader(adUnitId);
        // The parameter is read at load time, so setInterstitialParameter must be called before
        // loadAds to take effect.
        this.adLoader.setParameter(parameter);
        this.adLoader.loadAd(context, listener);
        AdStatsReporter.reportAdLoad(adUnitId);
    }

    public void setInterstitialParameter(YoudaoInterstitialParameter parameter) {
        this.parameter = parameter;
    }

    public void show() {
        // Calling show before a load finishes does nothing.
        if (isReady()) {
            this.adLoader.show();
        }
    }

}
