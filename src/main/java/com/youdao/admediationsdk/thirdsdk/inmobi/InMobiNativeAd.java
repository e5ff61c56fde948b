/*
 * Wraps a loaded InMobiNative; destroy releases it and clears the reference, so a second call
 * finds null and does nothing.
 */
package com.youdao.admediationsdk.thirdsdk.inmobi;

import com.inmobi.ads.InMobiNative;
import com.youdao.admediationsdk.core.natives.BaseNativeAd;

public class InMobiNativeAd extends BaseNativeAd<InMobiNative> {

    public InMobiNativeAd(InMobiNative nativeAd) {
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
