/*
 * Immutable native request options: AdMob native options, a keyword string, a location and a
 * Zhixuan flag for uploading last creative ids. Values are gathered on the Builder and copied once
 * by the private constructor.
 */
package com.youdao.admediationsdk.core.natives;

import android.location.Location;

import com.google.android.gms.ads.formats.NativeAdOptions;

public class YoudaoAdRequestParams {

    private final NativeAdOptions admobAdOptions;
    private final String keywords;
    private final Location location;
    private final boolean uploadLastCreativeIds;


    public NativeAdOptions getMAdmobAdNativeAdOption() {
        return admobAdOptions;
    }

    public String getMKeywords() {
        return keywords;
    }

    public Location getMLocation() {
        return location;
    }

    public boolean isMUploadLastCreativeIds() {
        return uploadLastCreativeIds;
    }

    private YoudaoAdRequestParams(Builder builder) {
        // Keywords become an empty string rather than null when none were added.
        this.keywords = builder.keywords == null?"":builder.keywords.toString();
        this.location = builder.location;
        this.admobAdOptions = builder.admobAdOptions;
        this.uploadLastCreativeIds = builder.uploadLastCreativeIds;
    }

    /**
     * A builder can be reused. Each build takes a snapshot of the keywords gathered so far,
     * because toString copies them.
     */
    public static final class Builder {

        private NativeAdOptions admobAdOptions;
        private StringBuilder keywords;
        private Location location;
        private boolean uploadLastCreativeIds;

        public Builder() {
        }

        public final Builder addKeyword(String keyword) {
            if(this.keywords == null) {
                this.keywords = new StringBuilder();
            }

            // Keywords are appended with no separator, so addKeyword("a") then addKeyword("b")
            // yields "ab".
            this.keywords.append(keyword);
            return this;
        }

        public final YoudaoAdRequestParams build() {
            return new YoudaoAdRequestParams(this);
        }

        public final Builder setAdmobAdOptions(NativeAdOptions nativeAdOptions) {
            this.admobAdOptions = nativeAdOptions;
            return this;
        }

        public final Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        /**
         * Stored as uploadLastCreativeIds and read back through isMUploadLastCreativeIds.
         */
        public final Builder setZhixuanUploadLastCreativeIds(boolean uploadLastCreativeIds) {
            this.uploadLastCreativeIds = uploadLastCreativeIds;
            return this;
        }
    }
}
