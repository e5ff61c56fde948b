/*
 * Wraps a NativeResponse as a mediation native ad, forwarding impression recording to it and
 * releasing it on destroy.
 */
package com.youdao.admediationsdk.thirdsdk.zhixuan;

import android.view.View;

import com.youdao.admediationsdk.core.natives.BaseNativeAd;
import com.youdao.sdk.nativeads.NativeResponse;

public class ZhixuanNativeAd extends BaseNativeAd<NativeResponse> {

    public ZhixuanNativeAd(NativeResponse nativeResponse) {
        super(nativeResponse);
    }

    @Override
    public void destroy() {
        // Clearing the field after destroy turns repeated destroy calls and later recordImpression
        // calls into no-ops.
        if(mNativeAd!=null){
            mNativeAd.destroy();
            mNativeAd=null;
        }
    }

    public void recordImpression(View view) {
        if (mNativeAd != null) {
            mNativeAd.recordImpression(view);
        }
    }
}
