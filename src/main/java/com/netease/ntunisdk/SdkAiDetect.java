/*
 * Connects game requests to GLIdentifySdk identity checks and reports each result back to the
 * game. The game sends a JSON command whose methodId picks a handler. Each handler builds an
 * IdentifyData and starts an identify. On the result, refreshJfStatus sends a signed real-name
 * refresh request. After that, callback2Game asks the game to refresh, a pass clears
 * REQUIRE_AI_DETECT, and most paths send a fromAiDetect message through ntExtendFunc. preGlsToken
 * and preGlsCbTime are shared by the login paths and stop repeated game-login-success checks. init
 * must find JF_GAMEID set before it initialises GLIdentifySdk.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.gl.glidentify.GLIdentifySdk;
import com.netease.gl.glidentify.bean.IdentifyData;
import com.netease.gl.glidentify.constant.BusinessType;
import com.netease.gl.glidentify.constant.Source;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.video.utils.DLog;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A second-channel plugin whose login, order and account hooks are empty, so all of its work
 * starts from the two extendFunc overloads.
 */
public class SdkAiDetect extends SdkBase {

    /**
     * The extendFunc methods compare these methodId values ignoring case. The check-order id is
     * only handled by the overload that carries extra arguments.
     */
    private static final String METHOD_START_4CO = "aiDetect4CheckOrder";
    private static final String METHOD_START_4L = "aiDetect4Login";
    private static final String METHOD_START_4GLS = "aiDetect4GameLoginSuc";
    private static final String METHOD_START_IDENTIFY = "startIdentify";

    private static final String CHANNEL = "ngaidetect";
    private static final String TAG = "SdkAiDetect";
    private static final String VER = "1.1.5";
    /**
     * Set from the DEBUG_MODE property in init or by setDebugMode. In init it is only read to
     * decide whether DLog is enabled.
     */
    private boolean debugMode = false;
    /**
     * Default window for repeated game-login-success checks: 1000 * 60 * 5 = 300000 ms, or five
     * minutes. The GLS_TIME_INTERVAL property can replace it.
     */
    private static final long GLS_TIME_INTERVAL = 1000 * 60 * 5L;
    /**
     * Token and time of the most recent login identify. The login and game-login-success paths set
     * both, and result callbacks move the time forward.
     */
    private String preGlsToken = "";
    private long preGlsCbTime = 0;

    public SdkAiDetect(Context context) {
        super(context);
        // 二渠道模式
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        // 不走扣费
        setFeature("INNER_MODE_NO_PAY", true);
        // AI风控检测模式
        setFeature("INNER_MODE_AI_DETECT", true);
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }

    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion();
    }

    @Override
    public void init(OnFinishInitListener listener) {
        UniSdkUtils.i(TAG, "init, version:" + getSDKVersion());

        // Only a DEBUG_MODE of exactly 1 turns debug on. A missing property reads as 0, which
        // leaves it off.
        debugMode = 1 == SdkMgr.getInst().getPropInt("DEBUG_MODE", 0);

        String key = SdkMgr.getInst().getPropStr("JF_GAMEID");
        UniSdkUtils.i(TAG, "AppKey :" + key);

        // With no JF_GAMEID, init reports code 1 and GLIdentifySdk is never initialised. Otherwise
        // it initialises the library and reports 0.
        if (TextUtils.isEmpty(key)) {
            listener.finishInit(1);
        } else {
            if (debugMode || UniSdkUtils.isDebug)
                DLog.enableLog();
            GLIdentifySdk.init(myCtx);
            listener.finishInit(0);
        }
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void login() {
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {

    }

    @Override
    public void logout() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void extendFunc(String obj) {
        UniSdkUtils.i(TAG, "extendFunc: " + obj);
        try {
            // Malformed JSON throws here and is caught below. The exception is only logged and the
            // game gets no reply.
            JSONObject object = new JSONObject(obj);
            String methodIdStr = object.optString("methodId");

            String pChannel = object.optString("channel");
            if (METHOD_START_4L.equalsIgnoreCase(methodIdStr)) {
                aiDetect4Login(object);
            } else if (METHOD_START_4GLS.equalsIgnoreCase(methodIdStr)) {
                aiDetect4GameLoginSuc(object);
            } else if (METHOD_START_4CO.equalsIgnoreCase(methodIdStr)) {
                // A check-order request needs an OrderInfo, which this overload cannot carry, so
                // it is rejected with an error log.
                UniSdkUtils.e(TAG, "call the error method");
            } else if (METHOD_START_IDENTIFY.equalsIgnoreCase(methodIdStr)) {
                // The generic startIdentify request runs only when the channel field equals
                // "aidetect" exactly (case-sensitive). Any other channel is ignored without a log.
                if (TextUtils.equals(pChannel, "aidetect")) {
                    aiDetect4ExtendFunc(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniSdkUtils.i(TAG, "extendFunc: " + obj + ",failed");
        }
    }

    @Override
    public void extendFunc(final String obj, Object... args) {
        UniSdkUtils.i(TAG, "extendFunc2: " + obj);
        try {
            JSONObject object = new JSONObject(obj);
            String methodIdStr = object.optString("methodId");
            if (METHOD_START_4GLS.equalsIgnoreCase(methodIdStr) || METHOD_START_4L.equalsIgnoreCase(methodIdStr)) {
                UniSdkUtils.e(TAG, "call the error method");
            } else if (METHOD_START_4CO.equalsIgnoreCase(methodIdStr)) {
                // The OrderInfo must be the first extra argument. A missing or mistyped argument
                // drops the request without a reply.
                if (args != null && 1 <= args.length) {
                    if (args[0] instanceof OrderInfo) {
                        // autoRegProduct defaults to false when it is absent, and it is echoed
                        // back with the result.
                        aiDetect4CheckOrder(object, (OrderInfo) args[0], object.optBoolean("autoRegProduct"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

    /**
     * Carries whether the real-name refresh succeeded to the code waiting on refreshJfStatus.
     */
    interface Callback {
        void done(boolean pass);
    }

    /**
     * Posts the game id, user id, login channel and login serial number to the refresh endpoint.
     * The callback gets true only when the response JSON has code 200.
     */
    private void refreshJfStatus(final Callback callback) {
        // 如果是jf ，不配置jf.gas3url的或者log_key则不走以下流程
        final String url = SdkMgr.getInst().getPropStr("UNISDK_JF_GAS3_URL");
        final String logKey = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(logKey)) {
            // Adds the endpoint path with exactly one slash: both "base" and "base/" become
            // "base/refresh_realname_status".
            String surl = url + (url.endsWith("/") ? "refresh_realname_status" : "/refresh_realname_status");
            try {
                JSONObject jobj = new JSONObject();
                jobj.putOpt("gameid", SdkMgr.getInst().getPropStr("JF_GAMEID"));
                jobj.putOpt("sdkuid", SdkMgr.getInst().getPropStr("UIN"));
                jobj.putOpt("login_channel", SdkMgr.getInst().getChannel());
                jobj.putOpt("client_login_sn", SdkMgr.getInst().getPropStr("CLIENT_LOGIN_SN"));

                String body = jobj.toString();
                HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
                item.method = "POST";
                item.url = surl;
                item.bSync = true;
                item.leftRetry = 0;
                item.setBody(body);
                item.transParam = "refreshJfStatus";

                Map<String, String> headers = new HashMap<>();
                // The signature is an HMAC-SHA256 keyed with JF_LOG_KEY over a source string built
                // from the method, URL and body. It must be computed from the same body string
                // that setBody received.
                headers.put("X-Client-Sign", Crypto.hmacSHA256Signature(logKey, Crypto.getSignSrc(item.method, item.url, body)));
                item.setHeaders(headers);
                item.callback = new HTTPCallback() {
                    @Override
                    public boolean processResult(String pResultStr, String pErrorStr) {
                        UniSdkUtils.i(TAG, "processResult: " + pResultStr + "\n" + pErrorStr);

                        // A missing code reads as -1, so it counts as not refreshed.
                        int code;
                        try {
                            JSONObject jobj = new JSONObject(pResultStr);
                            code = jobj.optInt("code", -1);
                        } catch (Exception e) {
                            if (null != callback) {
                                callback.done(false);
                            }
                            return false;
                        }
                        if (null != callback) {
                            callback.done(code == 200);
                        }
                        return false;
                    }
                };
                HTTPQueue q = HTTPQueue.getInstance("UniSDK");
                q.addItem(item);
            } catch (Exception e) {
            }
        } else {
            UniSdkUtils.e(TAG, "invalid gas3Url or jf log key");
            if (null != callback) {
                callback.done(false);
            }
        }
    }

    /**
     * Sends an aiDetectRefresh message tagged with the stage that triggered it. The work runs on
     * the UI thread, and myCtx must be an Activity or the cast throws.
     */
    private void callback2Game(final String methodId) {
        final Activity activity = (Activity) myCtx;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 回调通知游戏尝试refresh
                    JSONObject jobj = new JSONObject();
                    jobj.putOpt("methodId", "aiDetectRefresh");
                    jobj.putOpt("stage", methodId);
                    extendFuncCall(jobj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports a game-login-success result. The throttled case sends ret -1 with pass false.
     */
    private void aiDetect4GameLoginSucCb(int ret, boolean pass) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.putOpt("methodId", "fromAiDetect");
            jobj.putOpt("src", "aiDetect4GameLoginSuc");
            jobj.putOpt("ret", ret);
            jobj.putOpt("pass", pass);
            SdkMgr.getInst().ntExtendFunc(jobj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs a LOGIN identify unless the same token was checked within the throttle window. account
     * and appKey fall back to FULL_UIN and JF_GAMEID.
     */
    private void aiDetect4GameLoginSuc(JSONObject parObj) {
        try {
            String token = parObj.optString("token");
            String account = parObj.optString("account", SdkMgr.getInst().getPropStr("FULL_UIN"));
            String appKey = parObj.optString("appKey", SdkMgr.getInst().getPropStr("JF_GAMEID"));
            long timestamp = parObj.optLong("timestamp");
            JSONObject all = parObj.optJSONObject("all");

            long interval = GLS_TIME_INTERVAL;
            try {
                // A non-numeric GLS_TIME_INTERVAL is ignored, so the 300000 ms default stays.
                interval = Long.parseLong(SdkMgr.getInst().getPropStr("GLS_TIME_INTERVAL", String.valueOf(GLS_TIME_INTERVAL)));
            } catch (Exception e) {}
            // Example: the same token was last checked at T, and the call comes at T+120000 with a
            // 300000 window. 120000 is less than 300000, so the call is skipped and reported as
            // ret -1. A different token, or a gap of 300000 or more, goes on to identify.
            if (TextUtils.equals(preGlsToken, token) && System.currentTimeMillis() - preGlsCbTime < interval) {
                UniSdkUtils.i(TAG, "ntGameLoginSuccess for this token did ngaidetect recently");
                aiDetect4GameLoginSucCb(-1, false);
                return;
            }

            // These are recorded before the identify starts, so a repeat call with the same token
            // is throttled even while the first result is still pending.
            preGlsToken = token;
            preGlsCbTime = System.currentTimeMillis();

            IdentifyData data = new IdentifyData.Builder()
                    .setToken(token)
                    .setAppKey(appKey)
                    .setBusinessType(BusinessType.LOGIN)
                    .setSource(Source.UNI_SDK)
                    .setAccount(account)
                    .setTimestamp(timestamp)
                    .setExt(all != null ? all.optJSONObject("extra") : null)
                    .build();

            GLIdentifySdk.startIdentify(myCtx, data, new GLIdentifyProfile.IdentifyResultCallBack() {
                @Override
                public void onResult(int ret, boolean pass) {
                    UniSdkUtils.i(TAG, "onResult: " + ret + ", " + pass);

                    // Restarts the window at the time of the result, so the window counts from the
                    // last result, not the last request.
                    preGlsCbTime = System.currentTimeMillis();

                    // The game is notified only after the refresh attempt. The refreshed flag is
                    // not used, so a failed refresh still lets the result through.
                    refreshJfStatus(new Callback() {
                        @Override
                        public void done(boolean refreshed) {
                            try {
                                callback2Game("ntGameLoginSuccess");
                                // A pass clears REQUIRE_AI_DETECT. A failure leaves the property
                                // as it was.
                                if (pass) {
                                    SdkMgr.getInst().setPropInt("REQUIRE_AI_DETECT", 0);
                                }
                                aiDetect4GameLoginSucCb(ret, pass);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the login identify with no throttle. Because it records the token and time, a
     * game-login-success with the same token inside the window is skipped.
     */
    private void aiDetect4Login(JSONObject parObj) {
        try {
            String token = parObj.optString("token");
            String account = parObj.optString("account", SdkMgr.getInst().getPropStr("FULL_UIN"));
            String appKey = parObj.optString("appKey", SdkMgr.getInst().getPropStr("JF_GAMEID"));
            long timestamp = parObj.optLong("timestamp");
            JSONObject all = parObj.optJSONObject("all");
            // loginDoneCode defaults to 0 and is echoed in the result so the game can finish its
            // own login.
            final int loginDoneCode = parObj.optInt("loginDoneCode", 0);

            preGlsToken = token;
            preGlsCbTime = System.currentTimeMillis();

            IdentifyData data = new IdentifyData.Builder()
                    .setToken(token)
                    .setAppKey(appKey)
                    .setBusinessType(BusinessType.LOGIN)
                    .setSource(Source.UNI_SDK)
                    .setAccount(account)
                    .setTimestamp(timestamp)
                    .setExt(all != null ? all.optJSONObject("extra") : null)
                    .build();

            GLIdentifySdk.startIdentify(myCtx, data, new GLIdentifyProfile.IdentifyResultCallBack() {
                @Override
                public void onResult(int ret, boolean pass) {
                    UniSdkUtils.i(TAG, "onResult: " + ret + ", " + pass);

                    refreshJfStatus(new Callback() {
                        @Override
                        public void done(boolean refreshed) {
                            try {
                                callback2Game("ntLogin");
                                if (pass) {
                                    SdkMgr.getInst().setPropInt("REQUIRE_AI_DETECT", 0);
                                }
                                JSONObject jobj = new JSONObject();
                                jobj.putOpt("methodId", "fromAiDetect");
                                jobj.putOpt("src", "aiDetect4Login");
                                jobj.putOpt("ret", ret);
                                jobj.putOpt("pass", pass);
                                jobj.putOpt("loginDoneCode", loginDoneCode);
                                SdkMgr.getInst().ntExtendFunc(jobj.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as login, but with business type PAY. The OrderInfo is sent back with the result
     * through the ntExtendFunc overload.
     */
    private void aiDetect4CheckOrder(JSONObject parObj, final OrderInfo orderInfo, final boolean autoRegProduct) {
        try {
            String token = parObj.optString("token");
            String account = parObj.optString("account", SdkMgr.getInst().getPropStr("FULL_UIN"));
            String appKey = parObj.optString("appKey", SdkMgr.getInst().getPropStr("JF_GAMEID"));
            long timestamp = parObj.optLong("timestamp");
            JSONObject jobj0 = parObj.optJSONObject("all");

            IdentifyData data = new IdentifyData.Builder()
                    .setToken(token)
                    .setAppKey(appKey)
                    .setBusinessType(BusinessType.PAY)
                    .setSource(Source.UNI_SDK)
                    .setAccount(account)
                    .setTimestamp(timestamp)
                    .setExt(jobj0 != null ? jobj0.optJSONObject("extra") : null)
                    .build();

            GLIdentifySdk.startIdentify(myCtx, data, new GLIdentifyProfile.IdentifyResultCallBack() {
                @Override
                public void onResult(int ret, boolean pass) {
                    UniSdkUtils.i(TAG, "onResult: " + ret + ", " + pass);

                    refreshJfStatus(new Callback() {
                        @Override
                        public void done(boolean refreshed) {
                            try {
                                callback2Game("ntCheckOrder");
                                if (pass) {
                                    SdkMgr.getInst().setPropInt("REQUIRE_AI_DETECT", 0);
                                }
                                JSONObject jobj = new JSONObject();
                                jobj.putOpt("methodId", "fromAiDetect");
                                jobj.putOpt("src", "aiDetect4CheckOrder");
                                jobj.putOpt("ret", ret);
                                jobj.putOpt("pass", pass);
                                jobj.putOpt("autoRegProduct", autoRegProduct);
                                SdkMgr.getInst().ntExtendFunc(jobj.toString(), orderInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a startIdentify failure to the game as a startIdentifyFail message on the UI thread.
     */
    private void aiDetect4ExtendFuncFail(final String errorMsg) {
        final Activity activity = (Activity) myCtx;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.putOpt("methodId", "startIdentifyFail");
                    jobj.putOpt("errorMessage", errorMsg);
                    extendFuncCall(jobj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles the generic startIdentify request. It takes the account, token, timestamp and extra
     * data from a Base64-encoded login JSON and its dashen object. Any failure is sent to the game
     * as startIdentifyFail.
     */
    private void aiDetect4ExtendFunc(JSONObject parObj) {
        try {
            String loginJsonB64 = parObj.optString("loginJsonB64");
            if (TextUtils.isEmpty(loginJsonB64)) {
                aiDetect4ExtendFuncFail("loginJsonB64 invalid");
                return;
            }

            try {
                // If decoding throws, the original string is kept and parsed as JSON as it is.
                loginJsonB64 = new String(Base64.decode(loginJsonB64, Base64.DEFAULT));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Text that is not JSON throws here. The outer catch then reports the exception
            // message as the failure.
            JSONObject loginJson = new JSONObject(loginJsonB64);

            String username = loginJson.optString("username", SdkMgr.getInst().getPropStr("FULL_UIN"));

            JSONObject dashen = loginJson.optJSONObject("dashen");
            if (null == dashen) {
                aiDetect4ExtendFuncFail("no dashen object");
                return;
            }

            String token = dashen.optString("black_adult_sign");
            long timestamp = 0;

            try {
                // The timestamp arrives as a string. A missing value reads as "0", and text that
                // is not a number leaves it at 0.
                timestamp = Long.parseLong(dashen.optString("timestamp", "0"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String appKey = SdkMgr.getInst().getPropStr("JF_GAMEID");

            IdentifyData data = new IdentifyData.Builder()
                    .setToken(token)
                    .setAppKey(appKey)
                    .setBusinessType(BusinessType.LOGIN)
                    .setSource(Source.UNI_SDK)
                    .setAccount(username)
                    .setTimestamp(timestamp)
                    .setExt(dashen.optJSONObject("extra"))
                    .build();

            GLIdentifySdk.startIdentify(myCtx, data, new GLIdentifyProfile.IdentifyResultCallBack() {
                @Override
                public void onResult(int ret, boolean pass) {
                    UniSdkUtils.i(TAG, "onResult: " + ret + ", " + pass);

                    // Moves the throttle time but not preGlsToken, so a recent login with the same
                    // token stays throttled for longer.
                    preGlsCbTime = System.currentTimeMillis();

                    refreshJfStatus(new Callback() {
                        @Override
                        public void done(boolean refreshed) {
                            try {
                                // This path only sends the refresh request to the game. No
                                // fromAiDetect result message follows.
                                callback2Game("ntExtendFunc");
                                if (pass) {
                                    SdkMgr.getInst().setPropInt("REQUIRE_AI_DETECT", 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 0);
        } catch (Exception e) {
            aiDetect4ExtendFuncFail(e.getMessage());
        }
    }
}
