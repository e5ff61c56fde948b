/*
 * Wraps a loaded DuNativeAd and keeps the Baidu placement id it was loaded under, for use in
 * impression reporting.
 */
package com.youdao.admediationsdk.thirdsdk.baidu;

import com.duapps.ad.DuNativeAd;
import com.youdao.admediationsdk.core.natives.BaseNativeAd;
import com.youdao.admediationsdk.other.AdStatsReporter;

public class BaiduNativeAd extends BaseNativeAd<DuNativeAd> {

    private String mPlatformPid;

    public BaiduNativeAd(DuNativeAd duNativeAd, String platformPid) {
        super(duNativeAd);
        mPlatformPid = platformPid;
    }

    @Override
    public void destroy() {
        // Clearing the reference after destroy means a second call finds null and does nothing.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    public void recordImpression(String admediationPid) {
        // Records under the label "Baidu", pairing the caller's mediation id with the stored
        // placement id.
        AdStatsReporter.recordImpression(admediationPid, "Baidu", mPlatformPid);
    }

}
