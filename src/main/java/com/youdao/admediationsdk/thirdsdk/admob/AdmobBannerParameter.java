/*
 * Holds the AdMob AdSize for a banner; it is set in the constructor, has no setter, and is only
 * read afterwards.
 */
package com.youdao.admediationsdk.thirdsdk.admob;

import com.google.android.gms.ads.AdSize;

public class AdmobBannerParameter {

    private AdSize adSize;

    public AdmobBannerParameter(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

}
