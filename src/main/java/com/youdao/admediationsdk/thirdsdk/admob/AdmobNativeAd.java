/*
 * Wraps an AdMob UnifiedNativeAd in the shared native-ad base type. destroy releases the AdMob
 * object and clears the reference, so later calls do nothing.
 */
package com.youdao.admediationsdk.thirdsdk.admob;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.youdao.admediationsdk.core.natives.BaseNativeAd;

public class AdmobNativeAd extends BaseNativeAd<UnifiedNativeAd> {

    public AdmobNativeAd(UnifiedNativeAd nativeAd) {
        super(nativeAd);
    }

    @Override
    public void destroy() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }
}
