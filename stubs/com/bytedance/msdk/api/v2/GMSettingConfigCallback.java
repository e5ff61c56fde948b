// Stand-in for the GroMore ad SDK's settings callback: told once the mediation settings have loaded.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
