/*
 * Native ad facade. The Builder collects the context, mediation pid, request params, listeners and
 * an optional timeout, and the private constructor packs most of these into a YoudaoAdLoadInfo.
 * The NativeAdLoader is created lazily on the first loadAd or fillAd call and then reused. Both
 * calls hand the load info and listener to the loader before calling loadAds or fillAds. destroy
 * releases the loader and the load info.
 */
package com.youdao.admediationsdk.core.natives;

import android.content.Context;

import com.youdao.admediationsdk.other.NativeAdLoader;

import lombok.NonNull;

/**
 *  Native 广告
 *
 */
public class YoudaoNativeAd {

    private NativeAdLoader adLoader;
    private YoudaoAdLoadInfo loadInfo;
    private YoudaoAdLoadListener adLoadListener;
    private String mediationPid;
    private int loadTimeout;


    public void loadAd(@NonNull YoudaoAdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
        requestAdLoad();
        this.adLoader.loadAds();
    }

    /**
     * Creates the loader only once, so the timeout is applied only at creation. Every call still
     * re-sends loadInfo and the current listener.
     */
    private void requestAdLoad() {
        if (adLoader == null) {
            adLoader = new NativeAdLoader(mediationPid);
            // A timeout of 0, the default, leaves the loader's own timeout unchanged.
            if (loadTimeout > 0) {
                adLoader.setLoadTimeout(loadTimeout);
            }
        }
        adLoader.load(loadInfo, adLoadListener);
    }

    /**
     * fillAd does not set adLoadListener, so it passes whatever listener an earlier loadAd stored,
     * or null if there was none.
     */
    public void fillAd() {
        requestAdLoad();
        this.adLoader.fillAds();
    }

    public void destroy() {
        this.adLoadListener = null;
        if (null != adLoader) {
            adLoader.destroy();
        }
        if (null != loadInfo) {
            loadInfo.destroy();
            loadInfo = null;
        }
    }

    /**
     * The constructor requires the context and mediation pid. The other settings are optional and
     * default to null or 0.
     */
    public static class Builder {

        private final Context context;
        private final String mediationPid;

        private YoudaoAdRequestParams requestParams;

        private YoudaoAdImpressionListener impressionListener;

        private YoudaoAdClickEventListener clickEventListener;

        private int loadTimeout;

        public int getMAdLoadTimeout() {
            return loadTimeout;
        }

        public YoudaoAdClickEventListener getMAdClickEventListener() {
            return clickEventListener;
        }

        public YoudaoAdImpressionListener getMAdImpressionListener() {
            return impressionListener;
        }

        public YoudaoAdRequestParams getMAdRequestParams() {
            return requestParams;
        }

        public Context getMContext() {
            return context;
        }

        public String getMMediationPid() {
            return mediationPid;
        }

        public Builder(Context context,String mediationPid) {
            this.context = context;
            this.mediationPid = mediationPid;
        }
        /**
         * 请求参数构建
         */
        public Builder withRequestParameter(YoudaoAdRequestParams nativeAdRequestParams) {
            this.requestParams = nativeAdRequestParams;
            return this;
        }

        /**
         * 广告曝光监听
         */
        public Builder withAdImpressListener(YoudaoAdImpressionListener impressionListener) {
            this.impressionListener = impressionListener;
            return this;
        }

        /**
         * 广告点击监听
         */
        public Builder withAdClickEventListener(YoudaoAdClickEventListener clickEventListener) {
            this.clickEventListener = clickEventListener;
            return this;
        }

        public Builder withAdLoadTimeout(int timeout) {
            this.loadTimeout = timeout;
            return this;
        }

        public YoudaoNativeAd build() {
            return new YoudaoNativeAd(this);
        }
    }


    /**
     * The context, request params and listeners go into loadInfo; the pid and timeout stay on this
     * object for creating the loader.
     */
    private YoudaoNativeAd(Builder builder) {
        this.mediationPid = builder.getMMediationPid();
        loadInfo = new YoudaoAdLoadInfo();
        loadInfo.setContext(builder.getMContext());
        loadInfo.setAdRequestParams(builder.getMAdRequestParams());
        loadInfo.setAdClickEventListener(builder.getMAdClickEventListener());
        loadInfo.setAdImpressionListener(builder.getMAdImpressionListener());
        this.loadTimeout = builder.getMAdLoadTimeout();
    }


}
