/*
 * Carries the layout resource and child view ids that BaiduNativeAdRender looks up when inflating
 * and filling a Baidu native ad. The Builder takes the layout id up front and collects the other
 * ids through chained setters. build() then copies them into final fields, so a binder does not
 * change after it is built.
 */
package com.youdao.admediationsdk.thirdsdk.baidu;

import android.support.annotation.IdRes;

public class BaiduViewBinder {
    /**
     * Package-private so the renderer in this package reads the ids directly.
     */
    final int layoutId;
    final int titleViewId;
    final int iconViewId;
    final int imageViewId;
    final int starRatingViewId;
    final int shortDescViewId;
    final int callToActionViewId;

    /**
     * Copies each builder field; the builder's titleId becomes titleViewId.
     */
    private BaiduViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleViewId = builder.titleId;
        callToActionViewId = builder.callToActionViewId;
        iconViewId = builder.iconViewId;
        starRatingViewId = builder.starRatingViewId;
        shortDescViewId = builder.shortDescViewId;
        imageViewId = builder.imageViewId;
    }

    public static final class Builder {
        private final int layoutId;
        /**
         * Any id never set stays at the int default 0.
         */
        private int titleId;
        private int iconViewId;
        private int imageViewId;
        private int starRatingViewId;
        private int shortDescViewId;
        private int callToActionViewId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public BaiduViewBinder build() {
            // The builder stays usable after build(); binders built earlier keep the values copied
            // at that moment.
            return new BaiduViewBinder(this);
        }

        public Builder setCallToActionViewId(@IdRes int callToActionViewId) {
            this.callToActionViewId = callToActionViewId;
            return this;
        }

        public Builder setIconViewId(@IdRes int iconViewId) {
            this.iconViewId = iconViewId;
            return this;
        }

        public Builder setImageViewId(@IdRes int imageViewId) {
            this.imageViewId = imageViewId;
            return this;
        }

        public Builder setShortDescViewId(@IdRes int shortDescViewId) {
            this.shortDescViewId = shortDescViewId;
            return this;
        }

        public Builder setStarRatingViewId(@IdRes int starRatingViewId) {
            this.starRatingViewId = starRatingViewId;
            return this;
        }

        public Builder setTitleViewId(@IdRes int titleId) {
            this.titleId = titleId;
            return this;
        }
    }
}
