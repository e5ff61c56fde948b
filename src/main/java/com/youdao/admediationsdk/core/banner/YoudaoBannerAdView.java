/*
 * Banner container view that owns at most one BannerAdLoader at a time. The listener and parameter
 * must be set before loadAds. loadAds discards any earlier loader, starts a new load into this
 * view and reports the load request.
 */
package com.youdao.admediationsdk.core.banner;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.youdao.admediationsdk.other.AdStatsReporter;
import com.youdao.admediationsdk.other.BannerAdLoader;

/**
 * 横幅广告Ad
 */
public class YoudaoBannerAdView extends FrameLayout {
    private BannerAdLoader adLoader;
    private String adUnitId;
    private YoudaoBannerAdListener listener;
    private YoudaoBannerParameter parameter;

    public YoudaoBannerAdView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void destroy() {
        if (this.adLoader != null) {
            this.adLoader.destroy();
            adLoader = null;
        }
    }

    public void loadAds() {
        // Destroying first means repeated loadAds calls never leave two loaders alive.
        destroy();
        this.adLoader = new BannerAdLoader(this.adUnitId);
        // The context is cast to Activity, so the view must be built with an Activity context.
        this.adLoader.load((Activity) this.getContext(), YoudaoBannerAdView.this, parameter, listener);
        AdStatsReporter.reportAdLoad(this.adUnitId);
    }

    public void setListener(YoudaoBannerAdListener listener) {
        this.listener = listener;
    }

    public void setYoudaoBannerParameter(YoudaoBannerParameter parameter) {
        this.parameter = parameter;
    }

}
