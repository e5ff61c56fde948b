/*
 * POSTs a timing report to client_timing, adding the event's online time and a fixed timing_reason
 * of 1 to the shared event JSON. A failed put is logged and the partly built body is still
 * returned.
 */
package com.elravo.aas.request;

import com.elravo.aas.GameEvent;
import com.elravo.aas.wigdet.AasLog;
import com.elravo.core.network.UrlMethod;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimingRequest extends GameEventRequest {

    public TimingRequest(String baseUrl, String appId, GameEvent event) {
        super(baseUrl, appId, "/client_timing", event);
    }

    @Override
    public final UrlMethod getMethod() {
        return UrlMethod.POST;
    }

    @Override
    public final JSONObject createJSONData() {
        JSONObject data = super.createJSONData();
        try {
            data.put("online_time", event.onlineTime);
            data.put("timing_reason", 1);
        } catch (JSONException e) {
            AasLog.logError(e);
        }
        return data;
    }
}
