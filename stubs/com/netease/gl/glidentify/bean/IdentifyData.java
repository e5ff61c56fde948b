// Stand-in for the risk-identification SDK's request: who is checked, for what, from where.
package com.netease.gl.glidentify.bean;

import com.netease.gl.glidentify.constant.BusinessType;
import com.netease.gl.glidentify.constant.Source;

import org.json.JSONObject;

public class IdentifyData {
    public String token;
    public String appKey;
    public BusinessType businessType;
    public Source source;
    public String account;
    public long timestamp;
    public JSONObject ext;

    public static class Builder {
        private final IdentifyData data = new IdentifyData();

        public Builder setToken(String token) {
            data.token = token;
            return this;
        }

        public Builder setAppKey(String appKey) {
            data.appKey = appKey;
            return this;
        }

        public Builder setBusinessType(BusinessType businessType) {
            data.businessType = businessType;
            return this;
        }

        public Builder setSource(Source source) {
            data.source = source;
            return this;
        }

        public Builder setAccount(String account) {
            data.account = account;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            data.timestamp = timestamp;
            return this;
        }

        public Builder setExt(JSONObject ext) {
            data.ext = ext;
            return this;
        }

        public IdentifyData build() {
            return data;
        }
    }
}
