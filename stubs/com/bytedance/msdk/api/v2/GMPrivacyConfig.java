// Stand-in for the GroMore ad SDK's privacy config: what the SDK may read on the device. The base
// allows the device facts and gives no values of its own; the app overrides the getters.
package com.bytedance.msdk.api.v2;

import android.location.Location;

import java.util.List;

public class GMPrivacyConfig {
    public boolean isCanUseLocation() {
        return true;
    }

    public GMLocation getTTLocation() {
        return null;
    }

    public Location getLocation() {
        return null;
    }

    public boolean appList() {
        return true;
    }

    public List<String> getAppList() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public List<String> getDevImeis() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUseMacAddress() {
        return true;
    }

    public String getMacAddress() {
        return null;
    }

    public GMAdConstant.ADULT_STATE getAgeGroup() {
        return GMAdConstant.ADULT_STATE.AGE_ADULT;
    }
}
