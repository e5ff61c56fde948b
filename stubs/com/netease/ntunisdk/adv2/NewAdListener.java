// Stand-in for the UniSDK ad-order module's ad factory: a channel makes the ad for a unit and type.
package com.netease.ntunisdk.adv2;

public interface NewAdListener {
    AdCommonInterface newAdv(String adUnitId, String type);
}
