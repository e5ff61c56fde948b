// Stand-in for the risk-identification SDK's log switch: once enabled, the SDK logs each answer.
package com.netease.gl.glidentify.video.utils;

public class DLog {
    public static volatile boolean enabled = false;

    public static void enableLog() {
        enabled = true;
    }
}
