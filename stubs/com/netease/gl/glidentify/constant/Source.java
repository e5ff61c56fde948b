// Stand-in for the risk-identification SDK's request sources: here only the UniSDK asks.
package com.netease.gl.glidentify.constant;

public enum Source {
    UNI_SDK
}
