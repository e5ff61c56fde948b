// Stand-in for the UniSDK ad-order module's ad: what a channel does to load and show an order's ad.
package com.netease.ntunisdk.adv2;

public interface AdCommonInterface {
    void load(AdUnit adUnit);

    void show(AdUnit adUnit);
}
