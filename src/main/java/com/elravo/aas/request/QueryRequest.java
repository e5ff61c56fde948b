/*
 * Builds a GET request to the client_query_aas path with the user identifiers in the query string.
 * It parses the JSON reply into a QueryResponse holding guide, age range, code and subcode.
 */
package com.elravo.aas.request;

import android.text.TextUtils;

import com.elravo.aas.AasUtils;
import com.elravo.aas.wigdet.AasLog;
import com.elravo.core.network.KeyValuePair;
import com.elravo.core.network.UrlMethod;
import com.elravo.core.network.UrlResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class QueryRequest extends AasBaseRequest<QueryResponse> {

    public QueryRequest(String baseUrl, String appId, String clientLoginSn,
                        String sdkuid, String loginChannel, String platform, String clientUserId) {
        // The path and query are computed by a static helper because no instance code can run
        // before the call to super.
        super(baseUrl, appId, buildUrl("/client_query_aas", clientLoginSn, sdkuid, loginChannel, platform, clientUserId));
    }

    private static String buildUrl(String apiPath, String clientLoginSn,
                                   String sdkuid, String loginChannel, String platform, String clientUserId) {
        try {
            ArrayList<KeyValuePair> list = new ArrayList<>();
            // client_login_sn and username are added only when non-empty, while sdkuid,
            // login_channel and platform are always added, in that order.
            if (!TextUtils.isEmpty(clientLoginSn)) {
                list.add(new KeyValuePair("client_login_sn", clientLoginSn));
            }
            list.add(new KeyValuePair("sdkuid", sdkuid));
            list.add(new KeyValuePair("login_channel", loginChannel));
            list.add(new KeyValuePair("platform", platform));
            if (!TextUtils.isEmpty(clientUserId)) {
                list.add(new KeyValuePair("username", clientUserId));
            }
            // build url query string
            String queryString = AasUtils.buildQueryString(list);
            return apiPath + "?" + queryString;
        } catch (Exception e) {
            AasLog.logError(e);
        }
        return apiPath;
    }

    @Override
    public final QueryResponse parseResponse(UrlResponse response) {
        return toQueryResponse(response);
    }

    private static QueryResponse toQueryResponse(UrlResponse response) {
        checkResponse(response);
        QueryResponse queryResponse = new QueryResponse();
        try {
            // optInt yields 0 for absent or non-numeric keys. A parse failure is logged and leaves
            // the fields unset, so callers get a QueryResponse rather than an exception.
            JSONObject json = new JSONObject(new String(response.content));
            queryResponse.guide = json.optInt("aas_guide");
            queryResponse.ageRange = json.optInt("age_range");
            queryResponse.code = json.optInt("code");
            queryResponse.subcode = json.optInt("subcode");
        } catch (Exception e) {
            AasLog.logError(e);
        }
        return queryResponse;
    }

    @Override
    public final UrlMethod getMethod() {
        return UrlMethod.GET;
    }

    @Override
    public final HashMap<String, String> createHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        putUserAgent(headers);
        headers.put("Content-type", "application/x-www-form-urlencoded");
        headers.put("Accept", "application/json");
        return headers;
    }

}
