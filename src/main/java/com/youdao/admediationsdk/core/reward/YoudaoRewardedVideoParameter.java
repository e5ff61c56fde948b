/*
 * Immutable set of options for one rewarded-video load, created only through the nested Builder.
 * The Builder requires the general ad listener up front and collects optional reward details,
 * orientation, user id and per-network reward listeners through chained setters. build copies all
 * of them into the private constructor. YoudaoRewardedVideoAd.loadAds then passes the built object
 * on to RewardedVideoAdLoader, and the @Nullable getters return null for anything that was never
 * set.
 */
package com.youdao.admediationsdk.core.reward;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.ads.RewardData;
import com.youdao.admediationsdk.other.AdmobRewardListener;
import com.youdao.admediationsdk.other.InmobiRewardListener;
import com.youdao.admediationsdk.thirdsdk.facebook.FacebookS2sRewardedListener;
import com.youdao.admediationsdk.thirdsdk.toutiao.ToutiaoRewardListener;

public class YoudaoRewardedVideoParameter {
    private final YoudaoRewardedVideoAdListener adListener;
    private final int orientation;
    private final String rewardName;
    private final int rewardAmount;
    private final String userId;

    private final AdmobRewardListener admobRewardListener;
    private final RewardData facebookRewardData;
    private final FacebookS2sRewardedListener facebookS2sRewardListener;
    private final InmobiRewardListener inmobiRewardListener;
    private final ToutiaoRewardListener toutiaoRewardListener;


    /**
     * Fields are copied at build time, so later setter calls on the same Builder do not change a
     * parameter already built, and one Builder can build several.
     */
    private YoudaoRewardedVideoParameter(Builder builder) {
        adListener = builder.adListener;
        this.facebookS2sRewardListener = builder.facebookS2sRewardListener;
        this.facebookRewardData = builder.facebookRewardData;
        this.admobRewardListener = builder.admobRewardListener;
        this.inmobiRewardListener = builder.inmobiRewardListener;
        this.userId = builder.userId;
        this.rewardAmount = builder.rewardAmount;
        this.rewardName = builder.rewardName;
        this.orientation = builder.orientation;
        this.toutiaoRewardListener = builder.toutiaoRewardListener;
    }

    /**
     * Never null: the Builder constructor rejects a null listener and the field is final.
     */
    @NonNull
    public YoudaoRewardedVideoAdListener getAdListener() {
        return adListener;
    }

    /**
     * Null unless setAdmobRewardListener was called with a listener; the other network getters
     * follow the same rule.
     */
    @Nullable
    public AdmobRewardListener getAdmobRewardListener() {
        return admobRewardListener;
    }

    @Nullable
    public RewardData getFacebookRewardData() {
        return facebookRewardData;
    }

    @Nullable
    public FacebookS2sRewardedListener getFacebookS2sRewardListener() {
        return facebookS2sRewardListener;
    }

    @Nullable
    public InmobiRewardListener getInmobiRewardListener() {
        return inmobiRewardListener;
    }

    /**
     * 0 when setOrientation was never called, because the Builder's int field defaults to 0; that
     * is the same value as ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * 0 when unset, while rewardName and userId are null when unset.
     */
    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    /**
     * Not annotated, but null unless setToutiaoRewardListener was called.
     */
    public ToutiaoRewardListener getToutiaoRewardListener() {
        return toutiaoRewardListener;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The listener is fixed when the Builder is constructed, and each setter returns this same
     * Builder for chaining. Calling a setter twice keeps the last value.
     */
    public static final class Builder {

        private final YoudaoRewardedVideoAdListener adListener;

        private FacebookS2sRewardedListener facebookS2sRewardListener;
        private InmobiRewardListener inmobiRewardListener;
        private RewardData facebookRewardData;
        private AdmobRewardListener admobRewardListener;
        private String userId;
        private int rewardAmount;
        private String rewardName;
        private int orientation;
        private ToutiaoRewardListener toutiaoRewardListener;

        public Builder(@NonNull YoudaoRewardedVideoAdListener adListener) {
            // A null listener fails here, before any parameter object can exist.
            if (adListener == null) {
                throw new NullPointerException("adListener is marked @NonNull but is null");
            }
            this.adListener = adListener;
        }

        public YoudaoRewardedVideoParameter build() {
            return new YoudaoRewardedVideoParameter(this);
        }

        public Builder setAdmobRewardListener(AdmobRewardListener admobRewardListener) {
            this.admobRewardListener = admobRewardListener;
            return this;
        }

        public Builder setFacebookRewardData(RewardData rewardData) {

            this.facebookRewardData = rewardData;
            return this;
        }

        /**
         * facebook激励视频s2s回调监听
         */
        public Builder setFacebookS2sRewardListener(FacebookS2sRewardedListener facebookS2sRewardedListener) {
            this.facebookS2sRewardListener = facebookS2sRewardedListener;
            return this;
        }

        /**
         * Stores into inmobiRewardListener, which is read back through getInmobiRewardListener
         * despite the different setter name.
         */
        public Builder setInmobiRewardUnLockedListener(InmobiRewardListener inmobiRewardListener) {
            this.inmobiRewardListener = inmobiRewardListener;
            return this;
        }

        /**
         * 竖屏： ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
         * 横屏： ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
         */
        public Builder setOrientation(int orientation) {
            // No range check: any int is stored and passed on as given.
            this.orientation = orientation;
            return this;
        }

        /**
         * Not validated, so zero or negative amounts are kept unchanged.
         */
        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setToutiaoRewardListener(ToutiaoRewardListener toutiaoRewardListener) {
            this.toutiaoRewardListener = toutiaoRewardListener;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
