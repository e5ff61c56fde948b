/*
 * POSTs a quit event to client_quit, extending the shared event JSON with the event's quit reason
 * and online time. If adding either fails, the error is logged and whatever was added is still
 * returned.
 */
package com.elravo.aas.request;

import com.elravo.aas.GameEvent;
import com.elravo.aas.wigdet.AasLog;
import com.elravo.core.network.UrlMethod;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuitRequest extends GameEventRequest {

    public QuitRequest(String baseUrl, String appId, GameEvent event) {
        super(baseUrl, appId, "/client_quit", event);
    }

    @Override
    public final UrlMethod getMethod() {
        return UrlMethod.POST;
    }

    @Override
    public final JSONObject createJSONData() {
        JSONObject data = super.createJSONData();
        try {
            data.put("quit_reason", event.quitReason);
            data.put("online_time", event.onlineTime);
        } catch (JSONException e) {
            AasLog.logError(e);
        }
        return data;
    }
}
