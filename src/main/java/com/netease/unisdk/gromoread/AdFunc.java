/*
 * Contract each ad type implements: load, show, readiness by JSON input, identity getters and
 * teardown.
 */
package com.netease.unisdk.gromoread;

import com.netease.ntunisdk.adv2.AdUnit;

import org.json.JSONObject;

public interface AdFunc {

    void loadAd(JSONObject jsonObject, AdUnit unit);

    void showAd(JSONObject jsonObject, AdUnit unit);

    boolean isReady(JSONObject jsonObject);

    String getAdUnitId();

    AdUnit getAdUnit();

    void onDestroy();
}
