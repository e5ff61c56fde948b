/*
 * Names of the ad networks as string constants, held on an annotation whose SOURCE retention keeps
 * it out of compiled classes.
 */
package com.youdao.admediationsdk.thirdsdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdPlatformType {
    String ADMOB = "Admob";
    String FACEBOOK = "Facebook";
    String INMOBI = "Inmobi";
    String TOUTIAO = "Toutiao";
    String BAIDU = "Baidu";
    String ZHIXUAN = "Zhixuan";
}
