// Stand-in for the GroMore ad SDK's interstitial show listener.
package com.bytedance.msdk.api.v2.ad.interstitial;

import com.bytedance.msdk.api.AdError;

public interface GMInterstitialAdListener {
    void onInterstitialShow();

    void onInterstitialAdClick();

    void onInterstitialShowFail(AdError adError);

    void onInterstitialClosed();

    void onAdOpened();

    void onAdLeftApplication();
}
