// Stand-in for the UniSDK ad-order module's order: one ad load and its show, named by an order id.
package com.netease.ntunisdk.adv2;

public class AdUnit {
    public final String orderId;

    AdUnit(String orderId) {
        this.orderId = orderId;
    }
}
