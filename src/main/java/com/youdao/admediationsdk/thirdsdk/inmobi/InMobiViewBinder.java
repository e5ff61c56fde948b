/*
 * Holds the layout and child view ids that InMobiNativeAdRender reads, including the container
 * that receives the ad's primary view. The Builder takes the layout id at construction and gathers
 * optional ids through chained setters. build() copies them into final fields, leaving the binder
 * fixed.
 */
package com.youdao.admediationsdk.thirdsdk.inmobi;

import android.support.annotation.IdRes;

public class InMobiViewBinder {
    /**
     * Package-private so the renderer in this package reads the ids directly.
     */
    final int layoutId;
    /**
     * Id of the ViewGroup into which the renderer adds the ad's primary view.
     */
    final int primaryViewId;
    final int titleViewId;
    final int iconViewId;
    final int descriptionViewId;
    final int ratingViewId;
    final int callToActionViewId;

    /**
     * Copies every builder field, so later builder changes do not reach this binder.
     */
    private InMobiViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleViewId = builder.titleViewId;
        callToActionViewId = builder.callToActionViewId;
        iconViewId = builder.iconViewId;
        ratingViewId = builder.ratingViewId;
        descriptionViewId = builder.descriptionViewId;
        primaryViewId = builder.primaryViewId;
    }

    public static final class Builder {
        private final int layoutId;
        /**
         * Ids that are never set stay at the int default 0.
         */
        private int primaryViewId;
        private int titleViewId;
        private int descriptionViewId;
        private int iconViewId;
        private int ratingViewId;
        private int callToActionViewId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public InMobiViewBinder build() {
            return new InMobiViewBinder(this);
        }

        public Builder setCallToActionViewId(@IdRes int callToActionViewId) {
            this.callToActionViewId = callToActionViewId;
            return this;
        }

        public Builder setDescriptionViewId(@IdRes int descriptionViewId) {
            this.descriptionViewId = descriptionViewId;
            return this;
        }

        public Builder setIconViewId(@IdRes int iconViewId) {
            this.iconViewId = iconViewId;
            return this;
        }

        public Builder setPrimaryViewId(@IdRes int primaryViewId) {
            this.primaryViewId = primaryViewId;
            return this;
        }

        public Builder setRatingViewId(@IdRes int ratingViewId) {
            this.ratingViewId = ratingViewId;
            return this;
        }

        public Builder setTitleViewId(@IdRes int titleViewId) {
            this.titleViewId = titleViewId;
            return this;
        }
    }
}
