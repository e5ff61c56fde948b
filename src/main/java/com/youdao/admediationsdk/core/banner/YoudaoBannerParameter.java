/*
 * Immutable holder of optional per-network banner settings for Baidu, Facebook, InMobi and AdMob.
 * Values are gathered on the nested Builder and copied once into final fields by the private
 * constructor, so a built instance cannot change. Any network left unset stays null, and its
 * getter returns that null.
 */
package com.youdao.admediationsdk.core.banner;

import com.youdao.admediationsdk.thirdsdk.admob.AdmobBannerParameter;
import com.youdao.admediationsdk.thirdsdk.baidu.BaiduBannerParameter;
import com.youdao.admediationsdk.thirdsdk.facebook.FacebookBannerParameter;
import com.youdao.admediationsdk.thirdsdk.inmobi.InmobiBannerParameter;

public class YoudaoBannerParameter {

    private final BaiduBannerParameter baiduParameter;
    private final FacebookBannerParameter facebookParameter;
    private final InmobiBannerParameter inmobiParameter;
    private final AdmobBannerParameter admobParameter;
    
    /**
     * Copies the builder's current references, so later builder calls do not affect this instance.
     */
    private YoudaoBannerParameter(Builder builder) {
        this.baiduParameter = builder.baiduParameter;
        this.facebookParameter = builder.facebookParameter;
        this.inmobiParameter = builder.inmobiParameter;
        this.admobParameter = builder.admobParameter;

    }

    public AdmobBannerParameter getAdmobBannerParameter() {
        return this.admobParameter;
    }

    public BaiduBannerParameter getBaiduBannerParameter() {
        return this.baiduParameter;
    }

    public FacebookBannerParameter getFacebookBannerParameter() {
        return this.facebookParameter;
    }

    public InmobiBannerParameter getInmobiBannerParameter() {
        return this.inmobiParameter;
    }


    /**
     * Setters return the same builder for chaining. Setting a value twice keeps the last one, and
     * build can be called again to make separate instances.
     */
    public static final class Builder {

        private BaiduBannerParameter baiduParameter;
        private FacebookBannerParameter facebookParameter;
        private InmobiBannerParameter inmobiParameter;
        private AdmobBannerParameter admobParameter;

        public Builder() {
        }

        /**
         * The constructor is private, so this is the only way to create a YoudaoBannerParameter.
         */
        public YoudaoBannerParameter build() {
            return new YoudaoBannerParameter(this);
        }

        public final Builder setAdmobBannerParameter(AdmobBannerParameter admobParameter) {
            this.admobParameter = admobParameter;
            return this;
        }

        public final Builder setBaiduBannerParameter(BaiduBannerParameter baiduParameter) {
            this.baiduParameter = baiduParameter;
            return this;
        }

        public final Builder setFacebookBannerParameter(FacebookBannerParameter facebookParameter) {
            this.facebookParameter = facebookParameter;
            return this;
        }

        public final Builder setInmobiBannerParameter(InmobiBannerParameter inmobiParameter) {
            this.inmobiParameter = inmobiParameter;
            return this;
        }

    }
}
