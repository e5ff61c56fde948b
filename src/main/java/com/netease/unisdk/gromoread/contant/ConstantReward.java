/*
 * Holds reward-only request keys read by RewardAd.buildConfigs and the isPlayAgain key that
 * RewardListenerImpl adds to every callback.
 */
package com.netease.unisdk.gromoread.contant;

public class ConstantReward {

    public interface ExtendFuncParam {
        String USE_SURFACE_VIEW = "useSurfaceView";

        String ORIENTATION = "orientation";

        String USER_ID = "userId";
    }

    public interface OnCallbackInfo {
        String IS_PLAY_AGAIN = "isPlayAgain";
    }
}
