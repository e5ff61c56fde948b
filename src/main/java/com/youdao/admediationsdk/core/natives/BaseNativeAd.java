/*
 * Generic base that wraps one third-party native ad object of type T, stored at construction and
 * returned as-is by getNativeAd.
 */
package com.youdao.admediationsdk.core.natives;

import com.youdao.admediationsdk.other.NativeAdContainer;

/**
 * 广告基类
 *
 * @param <T> 第三方广告数据源类型
 */
public abstract class BaseNativeAd<T> implements NativeAdContainer {
    protected T mNativeAd;
    public BaseNativeAd(T nativeData) {
        this.mNativeAd = nativeData;
    }

    public T getNativeAd() {
        return mNativeAd;
    }
}
