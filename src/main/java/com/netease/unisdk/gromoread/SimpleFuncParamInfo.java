/*
 * Holds the ad type, ad unit id and validation code from checkExtendFuncParam.
 */
package com.netease.unisdk.gromoread;

public class SimpleFuncParamInfo {
    public String adType = "";
    public String adUnitId = "";
    public int code;
}
