/*
 * Immutable interstitial options built through the nested Builder: a Baidu full-screen flag, a
 * load timeout and a Zhixuan display preset. Two shared presets exist. One is a splash style with
 * a skip button and a bottom-left close position. The other is a normal style with a visible
 * top-right close button at 640 by 640. A builder that never sets the Zhixuan preset yields
 * ZHIXUAN_SPLASH.
 */
package com.youdao.admediationsdk.core.interstitial;

import com.youdao.admediationsdk.thirdsdk.zhixuan.ZhixuanInterstitialParameter;
import com.youdao.sdk.nativeads.ClosePosition;

public class YoudaoInterstitialParameter {

    private boolean baiduAdFullScreen;

    private int adLoadTimeout;

    private ZhixuanInterstitialParameter zhixuanParameter;

    /**
     * A shared static instance, so every builder that keeps the default points at this same
     * object.
     */
    public static final ZhixuanInterstitialParameter ZHIXUAN_SPLASH = new ZhixuanInterstitialParameter.Builder()
            .isSplash(true)
            .isShowCloseBtn(false)
            .isShowSkipBtn(true)
            .setCloseBtnPosition(ClosePosition.BOTTOM_LEFT)
            .build();
    public static final ZhixuanInterstitialParameter ZHIXUAN_NORMAL = new ZhixuanInterstitialParameter.Builder()
            .isSplash(false)
            .isShowCloseBtn(true)
            .isShowSkipBtn(false)
            .setCloseBtnPosition(ClosePosition.TOP_RIGHT)
            .setWidth(640)
            .setHeight(640)
            .build();

    public int getAdLoadTimeout() {
        return adLoadTimeout;
    }

    private YoudaoInterstitialParameter(Builder builder) {
        baiduAdFullScreen = builder.baiduAdFullScreen;
        zhixuanParameter = builder.zhixuanParameter;
        adLoadTimeout = builder.adLoadTimeout;
    }

    public ZhixuanInterstitialParameter getZhixuanParameter() {
        return zhixuanParameter;
    }

    public boolean isBaiduAdFullScreen() {
        return baiduAdFullScreen;
    }

    public static final class Builder {

        private boolean baiduAdFullScreen = false;

        private ZhixuanInterstitialParameter zhixuanParameter = ZHIXUAN_SPLASH;

        /**
         * Stays 0 unless withAdLoadTimeout is called.
         */
        private int adLoadTimeout;


        /**
         * Stored as given with no range check, so zero or negative values pass through.
         */
        public Builder withAdLoadTimeout(int adLoadTimeout) {
            this.adLoadTimeout = adLoadTimeout;
            return this;
        }

        public final Builder isBaiduAdFullScreen(boolean adFullScreen) {
            this.baiduAdFullScreen = adFullScreen;
            return this;
        }

        public final Builder setZhixuanParameter(ZhixuanInterstitialParameter zhixuanParameter) {
            this.zhixuanParameter = zhixuanParameter;
            return this;
        }

        public Builder() {
        }

        public YoudaoInterstitialParameter build() {
            return new YoudaoInterstitialParameter(this);
        }

    }
}
