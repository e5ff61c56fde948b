/*
 * Holds the Facebook AdSize chosen for a banner; it is set once at construction and only read
 * afterwards.
 */
package com.youdao.admediationsdk.thirdsdk.facebook;

import com.facebook.ads.AdSize;

public class FacebookBannerParameter {
    private AdSize adSize;

    public FacebookBannerParameter(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
