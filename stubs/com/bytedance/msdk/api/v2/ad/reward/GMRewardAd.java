// Stand-in for the GroMore ad SDK's rewarded video (a plain stand-in: no ad network behind it). A
// load fills at once with a placeholder ad; a show puts it up as a toast and plays it to its end:
// shown, video complete, a verified reward of the slot's reward, closed. Callbacks come on the main
// looper, as the real SDK's do.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private GMAdSlotRewardVideo slot;
    private GMRewardedAdListener listener;
    private boolean ready;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        this.slot = slot;
        handler.post(() -> {
            ready = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /** The placeholder ad offers no second round, so this listener is never called. */
    public void setRewardPlayAgainListener(GMRewardedAdListener listener) {
    }

    public void showRewardAd(Activity activity) {
        ready = false;
        handler.post(() -> {
            Toast.makeText(activity, "Ad " + adUnitId, Toast.LENGTH_SHORT).show();
            listener.onRewardedAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem(true, slot.getRewardAmount(), slot.getRewardName()));
            listener.onRewardedAdClosed();
        });
    }

    public void destroy() {
        ready = false;
    }
}
