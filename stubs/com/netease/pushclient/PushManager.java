// Stand-in for the push SDK's PushManager: keeps the device id the push receiver was last given.
package com.netease.pushclient;

public class PushManager {
    static String devId = "";

    public static String getDevId() {
        return devId;
    }
}
