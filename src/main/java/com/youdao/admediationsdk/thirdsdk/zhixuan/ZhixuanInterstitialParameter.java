/*
 * Holds display options for a Zhixuan interstitial or splash ad: splash mode, close and skip
 * button visibility, close button position, and size. Callers set the values through the chained
 * Builder, and build() passes the Builder to the private constructor, which copies each value
 * once. The class has no setters, so a built instance keeps the values it was created with.
 */
package com.youdao.admediationsdk.thirdsdk.zhixuan;

import com.youdao.sdk.nativeads.ClosePosition;

public class ZhixuanInterstitialParameter {

    private boolean isSplash;//是否为开屏广告
    private boolean isShowCloseBtn;//是否展示关闭按钮
    private boolean isShowSkipBtn;//是否展示跳过按钮
    private ClosePosition closeBtnPosition;//位置
    private int height;
    private int width;

    public ClosePosition getCloseBtnPosition() {
        return closeBtnPosition;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isShowCloseBtn() {
        return isShowCloseBtn;
    }

    public boolean isShowSkipBtn() {
        return isShowSkipBtn;
    }

    public boolean isSplash() {
        return isSplash;
    }

    /**
     * Copies each Builder field, so changing the Builder afterwards does not affect this instance;
     * closeBtnPosition is copied as a reference, not duplicated.
     */
    private ZhixuanInterstitialParameter(Builder builder) {
        this.isSplash = builder.isSplash;
        this.isShowCloseBtn = builder.isShowCloseBtn;
        this.isShowSkipBtn = builder.isShowSkipBtn;
        this.closeBtnPosition = builder.closeBtnPosition;
        this.height = builder.height;
        this.width = builder.width;
    }

    /**
     * Fields left unset keep Java defaults: false for the three flags, null for closeBtnPosition
     * and 0 for height and width. Each setter returns this Builder, so calls chain, e.g. new
     * Builder().isSplash(true).setWidth(640).build().
     */
    public static final class Builder {
        boolean isSplash;
        boolean isShowCloseBtn;
        boolean isShowSkipBtn;
        ClosePosition closeBtnPosition;
        int height;
        int width;

        /**
         * Can be called repeatedly; each call makes a new instance from the Builder's current
         * values.
         */
        public ZhixuanInterstitialParameter build() {
            return new ZhixuanInterstitialParameter(this);
        }

        public final Builder isShowCloseBtn(boolean isShowCloseBtn) {
            this.isShowCloseBtn = isShowCloseBtn;
            return this;
        }

        public final Builder isShowSkipBtn(boolean isShowSkipBtn) {
            this.isShowSkipBtn = isShowSkipBtn;
            return this;
        }

        public final Builder isSplash(boolean isSplash) {
            this.isSplash = isSplash;
            return this;
        }

        public final Builder setCloseBtnPosition(ClosePosition closeBtnPosition) {
            this.closeBtnPosition = closeBtnPosition;
            return this;
        }

        public final Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public final Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }
}
