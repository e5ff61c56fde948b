/*
 * Wraps a loaded Facebook NativeAd; destroy releases it and clears the reference, so a second call
 * finds null and does nothing.
 */
package com.youdao.admediationsdk.thirdsdk.facebook;

import com.facebook.ads.NativeAd;
import com.youdao.admediationsdk.core.natives.BaseNativeAd;

public class FacebookNativeAd extends BaseNativeAd<NativeAd> {

    public FacebookNativeAd(NativeAd nativeAd) {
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
