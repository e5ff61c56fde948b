/*
 * Holds the layout and child view ids that FacebookNativeAdRender reads when building and filling
 * a Facebook native ad view. A Builder is created with the required layout id, and optional ids
 * are added through chained setters. build() copies everything into final fields, so the binder is
 * fixed once built.
 */
package com.youdao.admediationsdk.thirdsdk.facebook;

import android.support.annotation.IdRes;

public class FacebookViewBinder {
    /**
     * Package-private fields let classes in this package read the ids without getters.
     */
    final int layoutId;
    final int titleViewId;
    final int iconViewId;
    final int mediaViewId;
    final int bodyViewId;
    final int socialContextViewId;
    final int callToActionViewId;
    /**
     * Id of the LinearLayout that receives the ad options view.
     */
    final int adChoicesContainerId;
    final int sponsoredLabelViewId;

    /**
     * Copies each builder value into its matching final field; later builder changes do not reach
     * this binder.
     */
    private FacebookViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleViewId = builder.titleViewId;
        callToActionViewId = builder.callToActionViewId;
        iconViewId = builder.iconViewId;
        mediaViewId = builder.mediaViewId;
        bodyViewId = builder.bodyViewId;
        socialContextViewId = builder.socialContextViewId;
        sponsoredLabelViewId = builder.sponsoredLabelViewId;
        adChoicesContainerId = builder.adChoicesContainerId;
    }

    public static final class Builder {
        /**
         * Builder fields are package-private rather than private, so classes in this package can
         * read or set them directly.
         */
        final int layoutId;
        /**
         * Ids left unset keep the int default 0.
         */
        int titleViewId;
        int bodyViewId;
        int callToActionViewId;
        int iconViewId;
        int mediaViewId;
        int socialContextViewId;
        int sponsoredLabelViewId;
        int adChoicesContainerId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public FacebookViewBinder build() {
            return new FacebookViewBinder(this);
        }

        public Builder setAdChoiceContainerId(@IdRes int adChoicesContainerId) {
            this.adChoicesContainerId = adChoicesContainerId;
            return this;
        }

        public Builder setBodyViewId(@IdRes int bodyViewId) {
            this.bodyViewId = bodyViewId;
            return this;
        }

        public Builder setCallToActionViewId(@IdRes int callToActionViewId) {
            this.callToActionViewId = callToActionViewId;
            return this;
        }

        public Builder setIconViewId(@IdRes int iconViewId) {
            this.iconViewId = iconViewId;
            return this;
        }

        public Builder setMediaViewViewId(@IdRes int mediaViewId) {
            this.mediaViewId = mediaViewId;
            return this;
        }

        public Builder setSocialContextViewId(@IdRes int socialContextViewId) {
            this.socialContextViewId = socialContextViewId;
            return this;
        }

        public Builder setSponsoredLabelViewId(@IdRes int sponsoredLabelViewId) {
            this.sponsoredLabelViewId = sponsoredLabelViewId;
            return this;
        }

        public Builder setTitleViewId(@IdRes int titleViewId) {
            this.titleViewId = titleViewId;
            return this;
        }
    }
}
