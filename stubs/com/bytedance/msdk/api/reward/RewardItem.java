// Stand-in for the GroMore ad SDK's reward item: what a rewarded ad grants once watched.
package com.bytedance.msdk.api.reward;

import java.util.Map;

public class RewardItem {
    private final boolean verified;
    private final float amount;
    private final String name;

    public RewardItem(boolean verified, float amount, String name) {
        this.verified = verified;
        this.amount = amount;
        this.name = name;
    }

    public boolean rewardVerify() {
        return verified;
    }

    public float getAmount() {
        return amount;
    }

    public String getRewardName() {
        return name;
    }

    /** The placeholder ad carries no network-specific data. */
    public Map<String, Object> getCustomData() {
        return null;
    }
}
