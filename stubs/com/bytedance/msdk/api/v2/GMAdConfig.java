// Stand-in for the GroMore ad SDK's init config: the app id and name, the publisher's device id and
// the debug switch.
package com.bytedance.msdk.api.v2;

/**
 * build copies the four builder settings into package-visible fields that initialize logs; unset
 * ones stay null or false.
 */
public class GMAdConfig {
    final String appId;
    final String appName;
    final String publisherDid;
    final boolean debug;

    private GMAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        publisherDid = b.publisherDid;
        debug = b.debug;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private String publisherDid;
        private boolean debug;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setPublisherDid(String publisherDid) {
            this.publisherDid = publisherDid;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig(this);
        }
    }
}
