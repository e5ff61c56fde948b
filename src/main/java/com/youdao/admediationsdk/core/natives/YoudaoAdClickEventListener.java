/*
 * Single-method callback for native ad clicks.
 */
package com.youdao.admediationsdk.core.natives;

public interface YoudaoAdClickEventListener {

    void onAdClicked();
}
