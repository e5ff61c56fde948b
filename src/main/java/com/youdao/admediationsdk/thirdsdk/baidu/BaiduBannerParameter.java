/*
 * Bundles the Baidu banner style and close-button style that banner setup needs; both are set in
 * the constructor and exposed only through getters, with no setters.
 */
package com.youdao.admediationsdk.thirdsdk.baidu;

import com.duapps.ad.banner.BannerCloseStyle;
import com.duapps.ad.banner.BannerStyle;

public class BaiduBannerParameter {
    private BannerStyle bannerStyle;
    private BannerCloseStyle bannerCloseStyle;

    public BaiduBannerParameter(BannerStyle bannerStyle, BannerCloseStyle bannerCloseStyle) {
        this.bannerStyle = bannerStyle;
        this.bannerCloseStyle = bannerCloseStyle;
    }

    public BannerCloseStyle getBannerCloseStyle() {
        return bannerCloseStyle;
    }

    public BannerStyle getBannerStyle() {
        return bannerStyle;
    }
}
