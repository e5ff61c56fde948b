/*
 * Holds InMobi banner settings. Width and height are fixed when the Builder is created, and a
 * refresh interval and animation type are optional. build() copies them into final fields, and
 * callers read them through getters.
 */
package com.youdao.admediationsdk.thirdsdk.inmobi;

import com.inmobi.ads.InMobiBanner;

public class InmobiBannerParameter {
    private final int width;
    private final int height;
    private final int refreshInterval;
    private final InMobiBanner.AnimationType animationType;

    public InMobiBanner.AnimationType getAnimationType() {
        return animationType;
    }

    public int getHeight() {
        return height;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getWidth() {
        return width;
    }

    private InmobiBannerParameter(Builder builder) {
        width = builder.width;
        height = builder.height;
        animationType = builder.animationType;
        refreshInterval = builder.refreshInterval;
    }

    public static final class Builder {
        private final int width;
        private final int height;
        /**
         * Left unset, refreshInterval stays 0 and animationType stays null.
         */
        private int refreshInterval;
        private InMobiBanner.AnimationType animationType;

        /**
         * Width and height are required here and cannot be changed on this builder afterwards.
         */
        public Builder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public InmobiBannerParameter build() {
            return new InmobiBannerParameter(this);
        }

        /**
         * The setters are final and return this, so calls can be chained before build().
         */
        public final Builder setAnimationType(InMobiBanner.AnimationType animationType) {
            this.animationType = animationType;
            return this;
        }

        public final Builder setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
            return this;
        }
    }
}
