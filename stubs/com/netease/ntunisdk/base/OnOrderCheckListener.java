// Stand-in for the UniSDK's order callback: the checked order, with its status set.
package com.netease.ntunisdk.base;

public interface OnOrderCheckListener {
    void orderCheckDone(OrderInfo orderInfo);
}
