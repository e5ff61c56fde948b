package com.netease.unisdk.gromoread;

import com.bytedance.msdk.api.v2.GMAdConfig;

/**
 * Builds GroMore's init config from the channel's settings: the app id and name, the device id as
 * the publisher's device id, and the debug switch.
 */
public class ConfigBuilder {

    public static GMAdConfig buildV2Config(String androidId, String appId, String appName, boolean isDebug) {
        return new GMAdConfig.Builder()
                .setAppId(appId)
                .setAppName(appName)
                .setPublisherDid(androidId)
                .setDebug(isDebug)
                .build();
    }
}
