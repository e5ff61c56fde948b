/*
 * Callback reporting whether a reward was verified, plus its amount and name.
 */
package com.youdao.admediationsdk.thirdsdk.toutiao;

public interface ToutiaoRewardListener {
    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
}
