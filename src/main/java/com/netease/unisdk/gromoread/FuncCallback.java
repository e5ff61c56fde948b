/*
 * Receives the plain string replies that AdBase sends through onPureCallback.
 */
package com.netease.unisdk.gromoread;

public interface FuncCallback {
    void extendFuncCallback(String result);
}
