/*
 * Privacy settings for the mediation SDK, read from a JSON object given at construction.
 * Permission flags default to true when their key is absent, except isLimitPersonalAds, which
 * defaults to false. String overrides fall back to the superclass value when missing or empty,
 * list values are semicolon-separated, and the Location passed in is returned as given.
 */
package com.netease.unisdk.gromoread;

import android.location.Location;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMLocation;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CustomGMPrivacyConfig extends GMPrivacyConfig {

    private final JSONObject jsonInput;
    private Location location;

    public CustomGMPrivacyConfig(JSONObject jsonObject, Location location) {
        jsonInput = jsonObject;
        this.location = location;
    }

    @Override
    public boolean isCanUseLocation() {
        return jsonInput.optBoolean("isCanUseLocation", true);
    }

    @Override
    public GMLocation getTTLocation() {
        // Double.MAX_VALUE marks a missing or non-numeric key; both coordinates must be present,
        // so input with only a latitude falls back to the superclass.
        double lantitude = jsonInput.optDouble("lantitude", Double.MAX_VALUE);
        double longtitude = jsonInput.optDouble("longtitude", Double.MAX_VALUE);
        if (lantitude != Double.MAX_VALUE && longtitude != Double.MAX_VALUE) {
            return new GMLocation(lantitude, longtitude);
        } else {
            return super.getTTLocation();
        }
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean appList() {
        return jsonInput.optBoolean("appList", true);
    }

    @Override
    public List<String> getAppList() {
        String appListValue = jsonInput.optString("getAppList");
        // For example, "a;b" gives [a, b]; "" splits to one empty element and is caught by
        // isEmpty, while ";" splits to zero elements and falls back to the superclass.
        String[] appList = appListValue.split(";");
        if (!TextUtils.isEmpty(appListValue) && appList.length > 0) {
            return Arrays.asList(appList);
        } else {
            return super.getAppList();
        }
    }

    @Override
    public boolean isCanUsePhoneState() {
        return jsonInput.optBoolean("isCanUsePhoneState", true);
    }

    @Override
    public String getDevImei() {
        // A missing key gives "" from optString, which selects the superclass value.
        String devImei = jsonInput.optString("getDevImei");
        if (!TextUtils.isEmpty(devImei)) {
            return devImei;
        } else {
            return super.getDevImei();
        }
    }

    @Override
    public List<String> getDevImeis() {
        String devImeisValue = jsonInput.optString("getDevImeis");
        // Empty middle pieces are kept, so "x;;y" gives three entries including an empty string.
        String[] devImeis = devImeisValue.split(";");
        if (!TextUtils.isEmpty(devImeisValue) && devImeis.length > 0) {
            return Arrays.asList(devImeis);
        } else {
            return super.getDevImeis();
        }
    }

    @Override
    public boolean isCanUseWifiState() {
        return jsonInput.optBoolean("isCanUseWifiState", true);
    }

    @Override
    public boolean isCanUseWriteExternal() {
        return jsonInput.optBoolean("isCanUseWriteExternal", true);
    }

    @Override
    public boolean isCanUseOaid() {
        return jsonInput.optBoolean("isCanUseOaid", true);
    }

    @Override
    public String getDevOaid() {
        String devOaid = jsonInput.optString("getDevOaid");
        if (!TextUtils.isEmpty(devOaid)) {
            return devOaid;
        } else {
            return super.getDevOaid();
        }
    }

    @Override
    public boolean isLimitPersonalAds() {
        // No default argument here, so an absent key gives false, unlike the other flags.
        return jsonInput.optBoolean("isLimitPersonalAds");
    }

    @Override
    public boolean isProgrammaticRecommend() {
        return jsonInput.optBoolean("isProgrammaticRecommend", true);
    }

    @Override
    public String getAndroidId() {
        String androidId = jsonInput.optString("getAndroidId");
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        } else {
            return super.getAndroidId();
        }
    }

    @Override
    public boolean isCanUseMacAddress() {
        return jsonInput.optBoolean("isCanUseMacAddress", true);
    }

    @Override
    public String getMacAddress() {
        String macAddress = jsonInput.optString("getMacAddress");
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        } else {
            return super.getMacAddress();
        }
    }

    @Override
    public GMAdConstant.ADULT_STATE getAgeGroup() {
        // A missing key reads as 0 and reaches default; 1 maps to AGE_15, 2 to AGE_18, and any
        // other number defers to the superclass.
        switch (jsonInput.optInt("getAgeGroup")) {
            case 1:
                return GMAdConstant.ADULT_STATE.AGE_15;
            case 2:
                return GMAdConstant.ADULT_STATE.AGE_18;
            default:
                return super.getAgeGroup();
        }
    }
}
