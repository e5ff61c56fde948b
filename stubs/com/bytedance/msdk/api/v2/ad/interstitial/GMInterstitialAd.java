// Stand-in for the GroMore ad SDK's interstitial (a plain stand-in: no ad network behind it). A
// load fills at once with a placeholder ad; a show puts it up as a toast, then it closes. Callbacks
// come on the main looper, as the real SDK's do.
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private GMInterstitialAdListener listener;
    private boolean ready;

    public GMInterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotInterstitial slot, GMInterstitialAdLoadCallback callback) {
        handler.post(() -> {
            ready = true;
            callback.onInterstitialLoad();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        ready = false;
        handler.post(() -> {
            Toast.makeText(activity, "Ad " + adUnitId, Toast.LENGTH_SHORT).show();
            listener.onInterstitialShow();
            listener.onInterstitialClosed();
        });
    }

    public void destroy() {
        ready = false;
    }
}
