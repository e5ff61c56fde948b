// Stand-in for the UniSDK's order: product, count, a local order id and the status a check sets.
package com.netease.ntunisdk.base;

import java.util.UUID;

public class OrderInfo {
    public static final int OS_NOT_PAY = 0;
    public static final int OS_SDK_CHECK_ERROR = 3;

    private final String productId;
    private final String orderId = UUID.randomUUID().toString().replace("-", "");
    private int count = 1;
    private int orderStatus = OS_NOT_PAY;

    public OrderInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
