/*
 * Collects the string keys and integer codes that the ad plugin shares between its request JSON,
 * its callbacks and its ad classes. RespCode holds request-level results from 0 to 8, with 10000
 * as the catch-all, while ErrorCode holds ad event failures grouped by stage. MethodId names the
 * operations a request can ask for, ExtendFuncParam and PrivacyConfig name input keys, and AdType
 * lists the supported ad kinds.
 */
package com.netease.unisdk.gromoread.contant;

public class ConstantCommon {

    public interface UniSdk {
        String METHOD_ID = "methodId";

        String RESP_CODE = "respCode";

        String RESP_MSG = "respMsg";

        String PERMISSION_TIPS = "ENABLE_UNISDK_PERMISSION_TIPS";

        String CHANNEL_ID = "channel";
    }

    /**
     * Small codes for whole-request outcomes: 0 is success and 10000 covers any failure that has
     * no code of its own.
     */
    public interface RespCode {

        int SUCCESS = 0;

        int NO_METHOD_ID = 1; /* 方法名为空 */

        int PARAM_ERROR = 2; /* 入参格式错误 */

        int LOGIN_NOT_YET = 3; /* 未登录，请先登录 */

        int LOAD_AD_FAILED = 4; /* 加载广告失败 */

        int CREATE_ORDER_FAILED = 5;

        int INIT_AD_SDK_FAILED = 6; /* 初始化广告SDK失败 */

        int CONTEXT_NULL = 7; /* 上下文对象为空 */

        int AD_UNIT_NULL = 8; /* AdUnit为空 */

        int UNKNOWN_ERROR = 10000; /* 其它错误 */
    }

    public interface MethodId {
        String REQUEST_PERMISSION_IF_NECESSARY = "requestPermissionIfNecessary";

        String LOAD_AD = "loadAd";

        String SHOW_AD = "showAd";

        String IS_READY = "isReady";

        String UPDATE_PRIVACY_CONFIG = "updatePrivacyConfig";

        String SET_THEME_STATUS = "setThemeStatus";
    }

    /**
     * Keys read from the request JSON by the ad classes, which fall back to defaults when a key is
     * missing, for example muted true and volume 0.
     */
    public interface ExtendFuncParam {
        String PERMISSION = "permission";

        String AD_UNIT_ID = "adUnitId";

        String AD_TYPE = "type";

        String HEIGHT = "height";

        String WIDTH = "width";

        String MUTED = "muted";

        String VOLUME = "volume";

        String BID_NOTIFY = "bidNotify";

        String ORDER_ID = "orderId";

        String GOODS_ID = "goodsId";

        String GOODS_COUNT = "goodsCount";

        String USER_IP = "userip";

        String THEME_STATUS = "themeStatus";

        String TIPS = "tips";
    }

    /**
     * Codes sent with ad events and turned into text by Utils.parseCode; 1201 is a more specific
     * case next to the generic show failure 1200.
     */
    public interface ErrorCode {
        int AD_LOAD_FAILED = 1100; /* 广告加载失败 */

        int AD_SHOW_FAILED = 1200; /* 广告展示失败 */

        int AD_NOT_READY = 1300; /* 广告未准备好 */

        int AD_JSON_EXCEPTION = 1400; /* 广告json运行异常 */

        int AD_SHOW_NOT_MET_CONDITION = 1201; /* 广告展示条件不满足 */
    }

    public interface AdType {

        String INTERSTITIAL = "interstitial";

        String REWARD = "rewardedVideo";

        /**
         * Lists the supported type strings, interstitial first.
         */
        String[] TYPES = { INTERSTITIAL, REWARD };
    }

    /**
     * Each value equals the spelling of its constant name.
     */
    public interface PrivacyConfig {

        String isProgrammaticRecommend = "isProgrammaticRecommend";

        String isAdult = "isAdult";

        String getAgeGroup = "getAgeGroup";

        String isCanUsePhoneState = "isCanUsePhoneState";

        String getDevImei = "getDevImei";

        String getDevImeis = "getDevImeis";

        String isCanUseMacAddress = "isCanUseMacAddress";

        String getMacAddress = "getMacAddress";

        String isCanUseLocation = "isCanUseLocation";

        String getLocation = "getLocation";

        String isCanUseWriteExternal = "isCanUseWriteExternal";

        String isCanUseWifiState = "isCanUseWifiState";

        String isCanUseOaid = "isCanUseOaid";

        String getDevOaid = "getDevOaid";

        String getAndroidId = "getAndroidId";

        String isLimitPersonalAds = "isLimitPersonalAds";

        String appList = "appList";

        String getAppList = "getAppList";

        String longtitude = "longtitude";

        String lantitude = "lantitude";
    }
}
