/*
 * Serves as the native end of a bridge from game script code. JSCall finds a public method on the
 * singleton by name, passes it the script's JSONArray of positional arguments, and returns that
 * method's String result. Each handler reads values from the array and then does one of three
 * things: answers directly, often with JSON text; writes to SharedPreferences or to files; or
 * forwards the call to a plugin fetched by name from the hosting Client activity. Many handlers
 * answer later instead, by sending an event name and a JSON payload through PluginLaya.sendToJS.
 * The shared Context comes from setContext and must be set first; most handlers cast it to Client
 * or Activity.
 */
package com.netease.g106;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.util.cutout.CutoutUtil;
import com.netease.pushclient.PushManager;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the bridge's handler methods. They share one Context and one cached clipboard string.
 */
public class Efunction {
    /**
     * Created when the class loads, so getInstance never returns null. JSCall always dispatches to
     * this object.
     */
    private static Efunction instance = new Efunction();
    /**
     * Stays unset until setContext runs. Most handlers dereference it, so a handler that runs
     * before then fails instead of doing its work.
     */
    private Context context;
    /**
     * Cache for getClipContent. Null means the clipboard has not been read yet. Once it holds a
     * value, even the empty string, later calls return that value without reading the system
     * clipboard again for the life of the process.
     */
    private static String clipboardString = null;

    public static Efunction getInstance() {
        return instance;
    }

    public void setContext(final Context ctx){
        context = ctx;
    }

    private static final String TAG = "Efunction";

    /**
     * Resolves methodName with getMethod(name, JSONArray.class), so only public methods taking
     * exactly one JSONArray can be reached. The no-argument setAppInfo, setAppChannel and
     * getOnlyAppChannel cannot. For a handler declared void, invoke returns null, so the caller
     * gets null rather than "". A handler that throws arrives here as InvocationTargetException;
     * that case and an unknown name both leave the reply at "". Example: JSCall("getHasFeature",
     * ["x"]) returns "1" or "0".
     */
    public String JSCall(String methodName, JSONArray args){
        Log.d(TAG, "JSCall:"+ methodName + ":" + args);
        String result = "";
        try{
            Method m = instance.getClass().getMethod(methodName, JSONArray.class);
            result = (String)m.invoke(instance, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns a constant no matter what args holds; args are only logged.
     */
    public String test(JSONArray args) {
        Log.d(TAG, "test:" + args);

        return "testxxxx";
    }

    /**
     * Does no brightness work. It logs and replies with its own name.
     */
    public String JSNativeBrightSetup(JSONArray args) {
        Log.d(TAG, "JSNativeBrightSetup");

        return "JSNativeBrightSetup";
    }

    /**
     * Writes the integer in args[0] as decimal text to the file dynamic_debug in the app's
     * external files cache directory. Example: args [1] leaves the file containing "1". Write
     * errors are only logged, and the reply is the method name either way.
     */
    public String SetDynamicDebug(JSONArray args){
        int isDebug = 0;
        try{
            // Any failure leaves isDebug at 0, so a missing or non-integer argument writes "0"
            // rather than raising an error.
            isDebug = args.getInt(0);
        } catch (Exception e){}

        String cacheDir = context.getExternalFilesDir("cache").getAbsolutePath();
        String fileName = "dynamic_debug";

        File file = new File(cacheDir, fileName);

        try{
            // Opening FileOutputStream this way truncates an existing file, so only the latest
            // flag is kept.
            FileOutputStream fos = new FileOutputStream(file);
            BufferedWriter bfw = new BufferedWriter(new OutputStreamWriter(fos));
            String val = String.format("%d", isDebug);
            bfw.write(val);
            // Closing the BufferedWriter flushes it and also closes fos underneath; the second
            // close of fos then has no effect.
            bfw.close();
            fos.close();
        } catch (Exception e){
            Log.e("CallNative", e.toString());
        }

        return "SetDynamicDebug";
    }

    /**
     * Reads gameConfig.json as a class-path resource under /assets/ and returns its full text. Any
     * failure returns "" instead, including a missing resource, where the null stream makes read
     * throw.
     */
    public String getGameConfig(JSONArray args) {
        try {
            InputStream inputStream = Efunction.class.getResourceAsStream("/assets/" + "gameConfig.json");
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;

            // read returns -1 at end of stream, and each pass copies only the len bytes actually
            // filled. Example: a 2500-byte file is copied as 1024, 1024, then 452 bytes.
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            inputStream.close();
            byte[] data = outStream.toByteArray();
            // Decodes the bytes with the platform default charset.
            String jsonStr = new String(data);
            Log.d("JSBridge", jsonStr);

            return jsonStr;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns SdkMgr's getChannel value, the same value getLoginChannel returns.
     */
    public String getChannelName(JSONArray args) {
        return SdkMgr.getInst().getChannel();
    }

    /**
     * Identical to getChannelName; both read getChannel.
     */
    public String getLoginChannel(JSONArray args) {
        return SdkMgr.getInst().getChannel();
    }

    /**
     * Unlike the two handlers above, asks SdkMgr for the app channel.
     */
    public String getAppChannel(JSONArray args) {
        return SdkMgr.getInst().getAppChannel();
    }

    /**
     * Returns the text of the first clip item. It reads the system clipboard only while
     * clipboardString is still null. An empty clipboard caches "", and so does any exception, so
     * text the user copies later is not seen in this process. Non-empty text is cached and
     * returned.
     */
    public String getClipContent(JSONArray args) {
        try {
            if (clipboardString != null) {
                return clipboardString;
            }

            // Casts context to Activity. If context is not an Activity, the ClassCastException is
            // caught below and the cache becomes "".
            ClipboardManager clipboardManager = (ClipboardManager) ((Activity) context).getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                // Checks for a null clip and a zero item count before getItemAt(0) is called.
                if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip() != null && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                    //从内容提供者中获取择要信息
                    CharSequence text = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    // getText is null for clip items that carry no text. That null becomes "",
                    // which the empty check below then leaves uncached, so the next call reads the
                    // clipboard again.
                    String value = text == null ? "" : text.toString();
                    if (!TextUtils.isEmpty(value)) {
                        clipboardString = value;
                        return clipboardString;
                    }
                } else {
                    clipboardString = "";
                }
            }
        } catch (Exception e) {
            clipboardString = "";
            Log.e(TAG, "getClipContent failed");
            e.printStackTrace();
        }

        return clipboardString;
    }

    /**
     * Collects the app version, package name, device ids, MAC address, brand and model, network
     * state and display pixels from UniSdkUtils into one JSON object string. Both catch blocks set
     * the reply to "{}", so the caller always receives JSON object text.
     */
    public String getCommonInfo(JSONArray args) {
        String info = "";
        try {
            Activity act = (Activity) context;

            int appVersionCode = UniSdkUtils.getAppVersionCode(act);
            String appVersionName = UniSdkUtils.getAppVersionName(act);
            String appPackageName = UniSdkUtils.getAppPackageName(act);
            String deviceId = UniSdkUtils.getDeviceUDID(act);
            String unisdkDeviceId = UniSdkUtils.getUnisdkDeviceId(act);
            int[] pixels = UniSdkUtils.getDisplayPixels(act);
            String macAddress = UniSdkUtils.getMacAddress(act);
            String mobildBrand = UniSdkUtils.getMobildBrand();
            String mobileModel = UniSdkUtils.getMobileModel();
            String mobileModel2 = UniSdkUtils.getMobileModel2();
            Boolean isNetWorkAvailable = UniSdkUtils.isNetworkAvailable(act);
            Boolean isWifiConnect = UniSdkUtils.isWifiConnect(act);

            JSONObject data = new JSONObject();
            data.put("appVersionCode", appVersionCode);
            data.put("appVersionName", appVersionName);
            data.put("appPackageName", appPackageName);
            data.put("deviceId", deviceId);
            data.put("unisdkDeviceId", unisdkDeviceId);
            data.put("macAddress", macAddress);
            data.put("mobildBrand", mobildBrand);
            data.put("mobileModel", mobileModel);
            data.put("mobileModel2", mobileModel2);
            data.put("isNetWorkAvailable", isNetWorkAvailable);
            data.put("isWifiConnect", isWifiConnect);
            // new JSONArray(int[]) turns the pixel array from getDisplayPixels into a JSON array,
            // keeping the element order.
            data.put("displayPixels", new JSONArray(pixels));
            info = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            info = "{}";
        } catch (Exception e) {
            e.printStackTrace();
            info = "{}";
        }

        return info;
    }

    /**
     * Expects [key, value]. The value is read with getString, so a number such as 5 is stored as
     * "5". A missing element is logged and no property is set.
     */
    public void setUniSdkStr(JSONArray args) {
        try {
            String key = args.getString(0);
            String value = args.getString(1);
            Log.d("jswrapper", "set unisdkStr: key" + key + " value:" + value);
            SdkMgr.getInst().setPropStr(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Logs a fixed marker, then passes args unchanged to postJsScriptError.
     */
    public void postErrorLog(JSONArray args) throws JSONException {
        Log.e("", "测试主动传log");
        postJsScriptError(args);
    }

    public void throwError(JSONArray args) {
        Log.e("", "测试主动报错");
        int cc = 123 / 0;
        Log.e("", "主动报错");
        throw new java.lang.Error();
    }

    /**
     * Expects [key, intValue]. getInt also accepts numeric strings and truncates fractions, so 3.9
     * is stored as 3.
     */
    public void setUniSdkInt(JSONArray args) {
        try {
            String key = args.getString(0);
            int value = args.getInt(1);
            Log.d("jswrapper", "set unisdkInt: key" + key + " value:" + value);
            SdkMgr.getInst().setPropInt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Returns SdkMgr's string property for the key in args[0]. A missing key argument gives "".
     */
    public String getUnisdkPropStr(JSONArray args) {
        String value = "";
        try {
            String key = args.getString(0);
            value = SdkMgr.getInst().getPropStr(key);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return value;
    }

    /**
     * Delegates to getUnisdkPropStr, so the reply is whatever getPropStr returns for the key; no
     * integer lookup happens.
     */
    public String getUnisdkPropInt(JSONArray args) {
        return getUnisdkPropStr(args);
    }

    /**
     * Any failure gives "", including a context that is not a Client or a plugin lookup that
     * returns null.
     */
    public String getPatchVersion(JSONArray args) {
        try {
            PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
            return laya.getPatchVersion();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Tells the UniSDK plugin that the login UI is loaded, then pushes battery and network state.
     * Failures in the two pushes are swallowed so the reply still returns; the plugin call above
     * them is not inside the try.
     */
    public String loginUILoad(JSONArray args) {
        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        sdkUniSDK.loginUILoad();
        try {
            ((Client) context).notifyAllBatteryInfo();
            ((Client) context).notifyNetworkState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "loginUILoad";
    }

    /**
     * Makes the same two pushes as loginUILoad, without the SDK call. The empty reply returns even
     * if a push throws.
     */
    public String SycnBatteryAndNetWorkState(JSONArray args) {
        try {
            ((Client) context).notifyAllBatteryInfo();
            ((Client) context).notifyNetworkState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hands the whole args array to the UniSDK plugin's tryLogin and replies "" at once.
     */
    public String loginRequest(JSONArray args) {
        Log.d(TAG, "login: " + args.toString());

        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        sdkUniSDK.tryLogin(args);

        return "";
    }

    /**
     * Forwards the whole args array to the UniSDK plugin's setLoginToken.
     */
    public String setLoginToken(JSONArray args) {
        Log.d(TAG, "set login token: " + args.toString());

        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        sdkUniSDK.setLoginToken(args);

        return "";
    }


    /**
     * Ignores args and opens the SDK user center.
     */
    public String userCenterRequest(JSONArray args) {
        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        sdkUniSDK.userCenter();

        return "";
    }

    /**
     * Builds a one-element array of {name, hostname, uid} from three SdkMgr properties and passes
     * it to the AppDump plugin. JSONObject.quote escapes each value and wraps it in quotes, so the
     * formatted text stays valid JSON. Example: a name a"b is inserted as "a\"b".
     */
    public void uploadUserInfo(JSONArray args) {
        PluginAppDump appDumpPlugin = (PluginAppDump) ((Client) context).getPlugin("AppDump");

        String fmt = "[{\"name\":%s, \"hostname\":%s, \"uid\":%s}]";
        String userInfos = String.format(fmt, JSONObject.quote(SdkMgr.getInst().getPropStr("USERINFO_NAME")),
                JSONObject.quote(SdkMgr.getInst().getPropStr("USERINFO_HOSTNAME")), JSONObject.quote(SdkMgr.getInst().getPropStr("USERINFO_UID")));
        JSONArray userInfoArray;
        try {
            Log.d(TAG, "dump userinfo " + userInfos);
            userInfoArray = new JSONArray(userInfos);
            appDumpPlugin.uploadUserInfo(userInfoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sits outside the try, so it runs even when building or uploading the array failed.
        SdkMgr.getInst().ntUpLoadUserInfo();
    }

    /**
     * args[0] must be a boolean, or the string "true" or "false", which getBoolean also accepts.
     * Anything else is logged and the view is left alone.
     */
    public void showCompactView(JSONArray args) {
        try {
            boolean show = args.getBoolean(0);
            Log.d("Unisdk", "========showConfirm:" + show);
            SdkMgr.getInst().ntShowCompactView(show);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Replies with the string "1" or "0". A missing feature name also gives "0".
     */
    public String getHasFeature(JSONArray args) {
        String feature;
        try {
            feature = args.getString(0);
            if (SdkMgr.getInst().hasFeature(feature)) {
                return "1";
            } else {
                return "0";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "0";
        }

    }

    public void openManager(JSONArray args) {
        SdkMgr.getInst().ntOpenManager();
    }

    /**
     * Uses the same "1"/"0" reply convention as getHasFeature.
     */
    public String hasNotification(JSONArray args) {
        if (SdkMgr.getInst().ntHasNotification()) {
            return "1";
        } else return "0";
    }

    /**
     * Writes args[0] to the client log. A missing element throws JSONException to the caller.
     */
    public void sendGameLoggerToApp(JSONArray args) throws JSONException {
        String dumpInfos = args.getString(0);
        ClientLogger.getInstance().writeClientLog(dumpInfos);
    }

    /**
     * Expects [key, value] and sets them as one dump info entry in the AppDump plugin.
     */
    public void setDumpInfoStr(JSONArray args) throws JSONException {
        String key = args.getString(0);
        String value = args.getString(1);

        PluginAppDump appDumpPlugin = (PluginAppDump) ((Client) context).getPlugin("AppDump");
        appDumpPlugin.setDumpInfoStr(key, value);
    }

    /**
     * This handler and the next two pass the whole args array unchanged to the matching UniSDK
     * plugin method and reply "".
     */
    public String openQRCodeScanner(JSONArray args) {
        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        sdkUniSDK.callQRCodeScanner(args);

        return "";
    }

    public String tryGuestBind(JSONArray args) {
        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        sdkUniSDK.tryGuestBind(args);

        return "";
    }

    public String tryLogout(JSONArray args) {
        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        sdkUniSDK.tryLogout(args);

        return "";
    }

    /**
     * Stores args[0] as the UNISDK_JF_GAS3_URL property. Without an argument, the property is left
     * as it was.
     */
    public String setSDKJFGas3Url(JSONArray args) {
        String jf_gas3_url = "";
        try {
            jf_gas3_url = args.getString(0);
            Log.d(TAG, "setSDKJFGas3Url:" + jf_gas3_url);
            SdkMgr.getInst().setPropStr("UNISDK_JF_GAS3_URL", jf_gas3_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Passes the whole args array to tryPayment. The reply is "" whatever the payment outcome.
     */
    public String paymentRequest(JSONArray args) {
        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        sdkUniSDK.tryPayment(args);
        return "";
    }

    /**
     * Same as paymentRequest, but goes through the goods-cart payment entry.
     */
    public String payByGoodscart(JSONArray args) {
        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        sdkUniSDK.tryPaymentWithgoodscart(args);
        return "";
    }

    /**
     * args[0] is the record command for the voice plugin. Only a missing or non-string argument is
     * handled here; other exceptions reach the caller.
     */
    public String sendRecordCmd(JSONArray args) {
        PluginNgVoice voicePlugin = (PluginNgVoice) ((Client) context).getPlugin("NgVoice");
        try {
            String sendCmd = args.getString(0);
            voicePlugin.doRecordCmd(sendCmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Switches the Client over and hides the splash. If PluginLaya's hidden flag is set, it then
     * sends nativeVisibleChange carrying {"hidden":true}. When the flag is false, no event is
     * sent.
     */
    public String switchToEgret(JSONArray args) {
        Log.d(TAG, "switchToEgret:" + args);

        Client client = ((Client) context);
        client.switchToEgret();

        PluginLaya laya = (PluginLaya) client.getPlugin(PluginLaya.NAME);
        laya.hideSplash();
        if(laya.hidden) {
            try {
                JSONObject data = new JSONObject();
                data.put("hidden", laya.hidden);

                String result = data.toString();
                laya.sendToJS("nativeVisibleChange", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Saves args[1] under the key args[0] in the Xyh5PrefsFile preferences. A string uses
     * putString; any other JSON number uses putLong after truncation, so 2.8 is stored as 2. A
     * value that is neither String nor Number, such as a boolean, throws ClassCastException, which
     * is not caught here.
     */
    public String setKV(JSONArray args) {
        SharedPreferences settings= context.getSharedPreferences("Xyh5PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        try{
            String key = args.getString(0);
            Object value = args.get(1);

            Log.d(TAG, "setKV:" + key + "," + value);

            if(value instanceof String) {
                editor.putString(key, (String)value);
            }else {
                editor.putLong(key, ((Number) value).longValue());
            }
            // commit writes synchronously, so the value is persisted before the empty reply goes
            // back.
            editor.commit();
        } catch(JSONException e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Replies {"key":k,"value":v}. The type of the default in args[1] decides between getString
     * and getLong. Reading a key with a default of a different kind than the stored value throws
     * ClassCastException from SharedPreferences. Example: after setKV(["lvl", 7]), getKV(["lvl",
     * 0]) returns {"key":"lvl","value":7}. A missing argument replies {}, because key is only put
     * after both reads succeed.
     */
    public String getKV(JSONArray args) {
        SharedPreferences sp = context.getSharedPreferences("Xyh5PrefsFile", Context.MODE_PRIVATE);

        JSONObject data = new JSONObject();
        try{
            String key = args.getString(0);
            Object defaultValue = args.get(1);


            data.put("key", key);
            if(defaultValue instanceof String) {
                data.put("value", sp.getString(key,(String)defaultValue));
            } else {
                data.put("value", sp.getLong(key, ((Number) defaultValue).longValue()));
            }
        } catch(JSONException e){
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * System.exit ends the process, so the return statement is never reached.
     */
    public String exit(JSONArray args) {
        System.exit(0);
        return "";
    }

    /**
     * Sends the decor view's current width and height in pixels to script code as the
     * initNativeInputElement event. Before the first layout pass, both sizes are 0.
     */
    public String initedUIManager(JSONArray args) {
        PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);

        int width = ((Client) context).getWindow().getDecorView().getWidth();
        int height = ((Client) context).getWindow().getDecorView().getHeight();
        JSONObject data = new JSONObject();
        try {
            data.put("width", width);
            data.put("height", height);
            laya.sendToJS("initNativeInputElement", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Asks the Client to reapply its system UI visibility mode now.
     */
    public String refreshUIVisilityMode(JSONArray args) {
        ((Client) context).setSystemUIVisibilityMode();

        return "";
    }

    /**
     * Asks the Client to reapply its system UI visibility mode through its delayed path.
     */
    public String refreshUIVisilityModeDelay(JSONArray args) {
        ((Client) context).setSystemUiVisibilityDelay();

        return "";
    }

    /**
     * Expects ten positional values: params, value, width, height, posX, posY, rawWidth,
     * rawHeight, a show-keyboard boolean, and an override y position. They are passed to
     * showInputView in that order. Any missing or mistyped element stops the call before the view
     * is shown.
     */
    public String openKeyboard(JSONArray args) {
        try {
            String params = args.getString(0);
            String value = args.getString(1);
            int width = args.getInt(2);
            int height = args.getInt(3);
            int posX = args.getInt(4);
            int posY = args.getInt(5);
            int rawWidth = args.getInt(6);
            int rawHeight = args.getInt(7);
            boolean display_keyboard = args.getBoolean(8);
            int overRidePosY = args.getInt(9);

            ((Client) context).showInputView(params, value, width, height, posX, posY, rawWidth,rawHeight , display_keyboard,overRidePosY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Ignores args and asks the Client to close its input view.
     */
    public String closeKeyboard(JSONArray args) {
        ((Client) context).closeInputView();

        return "";
    }

    /**
     * Ignores args and tells PluginLaya to refresh the game.
     */
    public String refreshGame(JSONArray args) {
        PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
        laya.refreshGame();
        return "";
    }

    /**
     * Sends {"devId":...} to script code as the sendDevIdToServer event instead of returning it.
     * When PushManager reports an empty id, Xyh5PushClientReceiver.DEVID is sent instead.
     */
    public String getDevId(JSONArray args) {
        try {
            JSONObject data = new JSONObject();

            String devId = PushManager.getDevId();

            data.put("devId", "".equals(devId) ? Xyh5PushClientReceiver.DEVID : devId);
            PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
            laya.sendToJS("sendDevIdToServer", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Pushes the process's total PSS as updateMemoryInfo. getTotalPss is in kilobytes, so it is
     * multiplied by 1024 to give bytes. Example: 150000 KB becomes 153600000.
     */
    public String getMemoryInfo(JSONArray args) {
        try {
            Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memInfo);
            long totalPss = memInfo.getTotalPss();

            JSONObject data = new JSONObject();
            data.put("mem_usage", totalPss * 1024);
            PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
            laya.sendToJS("updateMemoryInfo", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * BATTERY_PROPERTY_CAPACITY is the remaining charge in percent, so battery_level is normally 0
     * to 100.
     */
    public String getBatteryInfo(JSONArray args) {
        try {
            BatteryManager batteryManager = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
            int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            JSONObject data = new JSONObject();
            data.put("battery_level", batteryLevel);
            PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);

            laya.sendToJS("updateBatteryInfo", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reports the bytes this app's uid has received and sent since boot, in kilobytes, as the
     * updateNetflowInfo event.
     */
    public String getNetflowInfo(JSONArray args) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            long rx = TrafficStats.getUidRxBytes(ai.uid);
            long tx = TrafficStats.getUidTxBytes(ai.uid);
            // TrafficStats returns a negative value when it cannot count. Only when both counts
            // are negative is nothing sent. If just one is -1, integer division turns it into 0.
            if(rx < 0 && tx < 0)return "";

            JSONObject data = new JSONObject();
            // Integer division truncates. Example: 5000 bytes gives 4.
            data.put("netflow_dl", rx/1024);
            data.put("netflow_ul", tx/1024);
            PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
            laya.sendToJS("updateNetflowInfo", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads args[0] as a long and passes it to PluginLaya. A bad argument or a missing plugin is
     * only logged.
     */
    public String setCacheMaxSize(JSONArray args) {
        try {
            long maxSize = args.getLong(0);
            PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
            laya.setCacheMaxSize(maxSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String clearCache(JSONArray args) {
        try {
            PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
            laya.clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Delivers SdkMgr's UDID to PluginLaya twice: directly through sendSdkUdid, and as a
     * sendSdkUdid event carrying {"udid":...} for script code.
     */
    public String getSdkUdid(JSONArray args) {
        try {
            String udid = SdkMgr.getInst().getUdid();

            PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
            laya.sendSdkUdid(udid);

            JSONObject data = new JSONObject();
            data.put("udid", udid);
            laya.sendToJS("sendSdkUdid", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Expects [command, roleId] and passes both to the voice plugin.
     */
    public String sendVoiceCmd(JSONArray args) {
        PluginNgVoice voicePlugin = (PluginNgVoice) ((Client) context).getPlugin("NgVoice");
        try {
            String sendCmd = args.getString(0);
            String roleID = args.getString(1);
            voicePlugin.doVoiceCmd(sendCmd,roleID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * This handler and the next two pass args unchanged to the UniSDK plugin's customer service
     * view and token methods.
     */
    public String openCustomerServiceView(JSONArray args) {
        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        sdkUniSDK.openServiceView(args);

        return "";
    }

    public String closeCustomerServiceView(JSONArray args) {
        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        sdkUniSDK.closeServiceView(args);

        return "";
    }

    public String setCustomerServiceToken(JSONArray args) {
        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        sdkUniSDK.setServiceToken(args);

        return "";
    }

    /**
     * Passes args[0] as an int to the UniSDK plugin's updateLog.
     */
    public String sendUpdateResLog(JSONArray args) {
        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        try {
            sdkUniSDK.updateLog(args.getInt(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String reciveCustomerServiceMsg(JSONArray args) {
        return "";
    }

    /**
     * Behaves the same as exit: the process ends before the return.
     */
    public String closeClient(JSONArray args){
        System.exit(0);
        return "";
    }

    /**
     * Takes no JSONArray, so JSCall cannot reach it. Pushes the APP_CHANNEL and LOGIN_CHANNEL
     * properties as the setOnlyAppChannel event.
     */
    public String getOnlyAppChannel(){
        try{
            JSONObject data = new JSONObject();


            String appChannel = SdkMgr.getInst().getPropStr("APP_CHANNEL");
            String loginChannel = SdkMgr.getInst().getPropStr("LOGIN_CHANNEL");

            data.put("appChannel", appChannel);
            data.put("loginChannel", loginChannel);

            PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
            laya.sendToJS("setOnlyAppChannel", data.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends the two channel properties plus isFirstLogin from preferences, which defaults to true
     * when never stored, as the setAppChannel event. getAppInfo calls it.
     */
    public String setAppChannel(){
        SharedPreferences sp = context.getSharedPreferences("Xyh5PrefsFile", Context.MODE_PRIVATE);
        try{
            JSONObject data = new JSONObject();

            String appChannel = SdkMgr.getInst().getPropStr("APP_CHANNEL");
            String loginChannel = SdkMgr.getInst().getPropStr("LOGIN_CHANNEL");
            Boolean isFirstLogin = sp.getBoolean("isFirstLogin", true);

            data.put("appChannel", appChannel);
            data.put("loginChannel", loginChannel);
            data.put("isFirstLogin", isFirstLogin);

            PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
            laya.sendToJS("setAppChannel", data.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The script-reachable entry for the two no-argument senders. It calls setAppInfo, then
     * setAppChannel; both deliver their data as events, so the direct reply is "".
     */
    public String getAppInfo(JSONArray args){
        setAppInfo();
        setAppChannel();
        return "";
    }

    /**
     * Sends device model, OS name and version, OAID, cutout data, display size, and whether
     * READ_PHONE_STATE is granted, as the setAppInfo event. Booleans become 1 or 0. Only
     * JSONException is caught, so other failures reach the caller.
     */
    public String setAppInfo(){
        try{
            JSONObject data = new JSONObject();
            Activity act = (Activity) context;

            data.put("device_model", UniSdkUtils.getMobileModel());
            data.put("os_name", SdkMgr.getInst().getPlatform());
            data.put("os_ver", UniSdkUtils.getMobileVersion());
            data.put("oaid", SdkMgr.getInst().getPropStr("OAID"));

            Boolean hasCutout = CutoutUtil.hasCutout(act);
            data.put("hasCutout", hasCutout?1:0);
            int[] cutoutWH = CutoutUtil.getCutoutWidthHeight(act);
            // cw and ch take the first two values of getCutoutWidthHeight. cl, ct, cr and cb take
            // the four values of getCutoutPosition, in array order.
            data.put("cw", cutoutWH[0]);
            data.put("ch", cutoutWH[1]);
            int[] cutoutposition = CutoutUtil.getCutoutPosition(act);
            data.put("cl", cutoutposition[0]);
            data.put("ct", cutoutposition[1]);
            data.put("cr", cutoutposition[2]);
            data.put("cb", cutoutposition[3]);

            // w and h are the first two elements of getDisplayPixels.
            int[] pixels = UniSdkUtils.getDisplayPixels(context);
            data.put("w", pixels[0]);
            data.put("h", pixels[1]);

            PluginPermission permissionPlugin= (PluginPermission) ((Client)context).getPlugin("Permission");
            boolean phoneStatePermission = permissionPlugin.hasPermission(Manifest.permission.READ_PHONE_STATE);

            data.put("phone_st_per", phoneStatePermission ? 1 : 0);

            PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
            laya.sendToJS("setAppInfo", data.toString());

        }catch(JSONException e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Expects [flag, key, value]. A flag of 1 binds the condition in AppDump, 0 unbinds it, and
     * any other number does nothing.
     */
    public String setDumpCon(JSONArray args){
        try{
            int flag = args.getInt(0);
            String conKey = args.getString(1);
            String conValue = args.getString(2);

            PluginAppDump appDumpPlugin = (PluginAppDump) ((Client)context).getPlugin("AppDump");
            if(flag == 1){
                appDumpPlugin.bindCondition(conKey, conValue);
            }else if(flag == 0){
                appDumpPlugin.unbindCondition(conKey,conValue);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Passes the args array unchanged to the AppDump plugin's postJsScriptError. postErrorLog
     * reaches AppDump through this method.
     */
    public String postJsScriptError(JSONArray args){
        PluginAppDump appDumpPlugin = (PluginAppDump) ((Client)context).getPlugin("AppDump");
        appDumpPlugin.postJsScriptError(args);
        return "";
    }

    // UNISDK
    public String ntOpenWebView(JSONArray args)  {
        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        sdkUniSDK.openWebView(args);
        return "";
    }

    public String ntCloseWebView(JSONArray args) {
        PluginUniSDK sdkUniSDK = (PluginUniSDK) ((Client) context).getPlugin("UniSDK");
        sdkUniSDK.closeWebView(args);
        return "";
    }

    /**
     * Expects [shareType, platformType, ...]. If the share plugin lacks the platform, it reports
     * failure through sendShareCallback(false, 1) and stops. Otherwise shareType chooses the text,
     * image, link or mini-program sharer, each given the whole args. An unrecognised type shares
     * nothing and sends no callback.
     */
    public String ntShare(JSONArray args) {
        try {
            PluginShare sharePlugin = (PluginShare) ((Client) context).getPlugin("share");
            String shareType = args.getString(0);
            int platformType = args.getInt(1);

            if(!sharePlugin.hasPlatform(platformType)){
                sharePlugin.sendShareCallback(false, 1);
                return "";
            }

            switch (shareType) {
                case "TYPE_TEXT_ONLY":
                    sharePlugin.doShareText(args);
                    break;
                case "TYPE_IMAGE":
                    sharePlugin.doShareImg(args);
                    break;
                case "TYPE_LINK":
                    sharePlugin.doShareLink(args);
                    break;
                case "TYPE_MINI_PROGRAM":
                    sharePlugin.doShareMinigame(args);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Expects [base64 data, image name, target type], passed in that order to saveBase64str.
     */
    public String ntSaveImg(JSONArray args) {
        try {
            PluginShare sharePlugin = (PluginShare) ((Client) context).getPlugin("share");
            String base64String = args.getString(0);
            String imageName = args.getString(1);
            int targetType = args.getInt(2);
            sharePlugin.saveBase64str(base64String, imageName, targetType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Opens args[0] with an ACTION_VIEW intent. Only JSONException is caught, so a URL no
     * installed app can handle raises ActivityNotFoundException to the caller.
     */
    public String openBrowser(JSONArray args) {
        try {
            String url = args.getString(0);
            Uri uri =  Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends versionName as version, versionCode as build, and the package name as the
     * setAppVersion event. A lookup or JSON failure is only logged.
     */
    public String getAppVersion(JSONArray args){
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            String versionName = pInfo.versionName;
            JSONObject data = new JSONObject();
            data.put("version", versionName);
            data.put("build", versionCode);
            data.put("packageName", context.getPackageName());

            PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
            laya.sendToJS("setAppVersion", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String dumpApp(JSONArray args){
        TimerTask task = new TimerTask(){
            @Override
            public void run(){
                int[] a = {1,2,4,6};
                int b = a[10];
                int c = a[1]/0;
            }
        };

        Timer timer=new Timer();
        timer.schedule(task,1000 );
        return "";

    }

    /**
     * Stores args[0] as the COMPACT_URL property. A missing argument throws JSONException.
     */
    public String setCompactUrl(JSONArray args) throws JSONException {
        String url = args.getString(0);
        Log.d(TAG, "setCompactUrl:" + url);
        SdkMgr.getInst().setPropStr("COMPACT_URL", url);
        return "";
    }

    /**
     * Reads args[1], not args[0]. It must be JSON object text, which is parsed and serialised
     * again before ntExtendFunc, so invalid JSON is only logged and never forwarded.
     */
    public String exceSdkExtendFunc(JSONArray args){
        try {
            JSONObject data = new JSONObject(args.getString(1));
            Log.d(TAG, args.getString(1));
            SdkMgr.getInst().ntExtendFunc(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Asks the Permission plugin to request the permission named in args[0]. The outcome is not
     * part of the reply.
     */
    public String reqPermission(JSONArray args) {
        try{
            String permissionName = args.getString(0);
            PluginPermission permission = (PluginPermission) ((Client)context).getPlugin("Permission");
            permission.acquirePermission(permissionName);
        }catch(JSONException e){
            Log.d(TAG, "req permission error");
        }
        return "";
    }

    /**
     * Replies {"v":1} when the Permission plugin reports the permission granted, and {"v":0}
     * otherwise.
     */
    public String hasPermission(JSONArray args) throws JSONException {
        String permissionName = args.getString(0);
        PluginPermission permission = (PluginPermission) ((Client)context).getPlugin("Permission");
        JSONObject json = new JSONObject();
        json.put("v", permission.hasPermission(permissionName)?1:0);
        return json.toString();
    }

    public String setWindowBrightness(JSONArray args){
        try {
            // The double from getDouble is narrowed to float for setWindowBrightness.
            float brightness = (float) args.getDouble(0);
            ((Client)context).setWindowBrightness(brightness);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Replies with both the window and system brightness read from Client. If the JSON cannot be
     * built, the reply stays "{}".
     */
    public String getBrightnessInfo(JSONArray args){
        String info = "{}";
        try {
            JSONObject data = new JSONObject();
            data.put("windowBrightness", ((Client)context).getWindowBrightness());
            data.put("systemBrightness", ((Client)context).getSystemBrightness());
            info = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Any failure in the Client's brightness restore is logged, not thrown.
     */
    public String recoverBrightness(JSONArray args) {
        try {
            ((Client)context).recoverBrightness();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Any failure in the Client's exit confirmation is logged, not thrown.
     */
    public String confirmExit(JSONArray args) {
        try {
            ((Client)context).confirmExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Expects [timestamp, scriptURL, condensed], all read as strings and passed to DRPFUtil in
     * that order.
     */
    public void postToDRPF(JSONArray args) throws JSONException {
        String timestamp = args.getString(0);
        String scriptURL = args.getString(1);
        String condensed = args.getString(2);

        DRPFUtil.getInstance().postToDRPF(timestamp, scriptURL, condensed);
    }

    /**
     * Passes args[0] to DetectUtil as the login duration, an int.
     */
    public void set_login_duration(JSONArray args) throws JSONException {
        int ms = args.getInt(0);
        Log.e(TAG, "登陆时间:" + ms + "mm");
        DetectUtil.getInstance().setLoginDuration(ms);
     }

    /**
     * Ignores args and reports a disconnect to DetectUtil.
     */
    public void detect_disconnect(JSONArray args){
        Log.e(TAG, "断线检查");
        DetectUtil.getInstance().disconnectGame();
    }

    /**
     * Does nothing when no plugin is registered under PluginAd.NAME.
     */
    public void loadAd(JSONArray args){
        PluginAd ad = (PluginAd)((Client) context).getPlugin(PluginAd.NAME);
        if(ad != null) ad.loadAd();
    }

    /**
     * Same null check as loadAd before showing the ad.
     */
    public void showAd(JSONArray args){
        PluginAd ad = (PluginAd)((Client) context).getPlugin(PluginAd.NAME);
        if(ad != null) ad.showAd();
    }

    /**
     * Ignores args and tells SdkMgr that the game login succeeded.
     */
    public void uniSdkLoginSuccess(JSONArray args){
        SdkMgr.getInst().ntGameLoginSuccess();
    }

    /**
     * A state of 1 reports success. A state of 0 reports failure with args[1], which optString
     * turns into "" when absent. Any other state does nothing, and a missing state is ignored.
     */
    public void detect_login_state(JSONArray args){
        try{
            int state = args.getInt(0);
            String msg = args.optString(1);
            Log.e("", "登陆状态:" + state);
            if(state == 1)
                DetectUtil.getInstance().loginGameSucc();
            else if(state == 0)
                DetectUtil.getInstance().loginGameFail(msg);
        }catch(JSONException e){

        }
    }

    /**
     * Passes args[0] to DetectUtil as the game server name.
     */
    public void set_detect_game_server_name(JSONArray args) throws JSONException {
        String game_server_name = args.getString(0);
        Log.e("", "game_server_name:" + game_server_name);

        DetectUtil.getInstance().set_game_server_name(game_server_name);
    }

    /**
     * Passes args[0] to DetectUtil as the game server ip.
     */
    public void set_detect_game_server_ip(JSONArray args) throws JSONException {
        String game_server_ip = args.getString(0);
        Log.e("", "game_server_ip:" + game_server_ip);

        DetectUtil.getInstance().set_game_server_ip(game_server_ip);
    }


    public void detect_reconnect(JSONArray args) throws JSONException {
        int success = args.getInt(0);
        String info = args.getString(1);
        Log.e(TAG, "重连检查");
    }

    /**
     * Alias of ntShare; its reply is dropped.
     */
    public void share(JSONArray args) throws JSONException {
        ntShare(args);
    }

    /**
     * Vibrates for args[0] milliseconds. The int is widened to the long that vibrate takes.
     */
    public void shortVibrate(JSONArray args) throws JSONException {
        int ms = args.getInt(0);
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
    }

    /**
     * Any failure, including a missing UniSDK plugin, is logged, not thrown.
     */
    public void tryExit(JSONArray args){
        try {
            PluginUniSDK unisdk = (PluginUniSDK) ((Client)context).getPlugin("UniSDK");
            unisdk.tryExit();
        } catch (Exception e) {
            Log.e(TAG, "tryExit failed");
            e.printStackTrace();
        }
    }

    /**
     * Starts this package's launch activity with FLAG_ACTIVITY_CLEAR_TOP, so if that activity is
     * already in the task, the activities above it are closed. Failures, including a null launch
     * intent, are logged.
     */
    public void restart(JSONArray args) {
        try {
            Intent intent_Main = context.getPackageManager().getLaunchIntentForPackage(((Client) context).getBaseContext().getPackageName());
            intent_Main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent_Main);
        } catch (Exception e) {
            Log.e(TAG, "tryRestart failed");
            e.printStackTrace();
        }
    }

    /**
     * Asks SdkMgr for the SDK version of the current channel.
     */
    public String getSDKVersion(JSONArray args)
    {
        return SdkMgr.getInst().getSDKVersion(SdkMgr.getInst().getChannel());
    }

    /**
     * Passes args[0] to DetectUtil as the user name.
     */
    public void setDetectUsername(JSONArray args) throws JSONException {
        String game_user_name = args.getString(0);
        Log.e("", "game_user_name:" + game_user_name);
        DetectUtil.getInstance().setDetectUsername(game_user_name);
    }

    /**
     * Passes args[0] to DetectUtil as the uid.
     */
    public void setDetectUid(JSONArray args) throws JSONException {
        String game_uid = args.getString(0);
        DetectUtil.getInstance().setDetectUid(game_uid);
    }

    /**
     * Passes the info string in args[0] to DetectUtil as a patch download failure.
     */
    public void preDownPatchFail(JSONArray args) throws JSONException {
        String info = args.getString(0);
        DetectUtil.getInstance().downPatchFail(info);
    }

    /**
     * Ignores args and starts patch loading in PluginLaya.
     */
    public void onAppLoaded(JSONArray args) throws JSONException {
        PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
        laya.loadPatch();
    }

    /**
     * Shows PluginLaya's splash, which switchToEgret hides.
     */
    public void showPatchUI(JSONArray args) {
        PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
        laya.showSplash();
    }

    /**
     * args[0] must be a JSON object; anything else throws JSONException to the caller.
     */
    public void callPatchUIMethod(JSONArray args) throws JSONException {
        PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
        laya.callPatchUIMethod(args.getJSONObject(0));
    }

    /**
     * Returns the asset text that PluginLaya reads for the file name in args[0].
     */
    public String readFromAssets(JSONArray args) throws JSONException {
        String fileName = args.getString(0);
        PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
        return laya.readFromAsset(fileName);
    }

    /**
     * Returns PluginLaya's cached text for args[0]. writeToCache and setPatchData fill that cache.
     */
    public String readFromCache(JSONArray args) throws JSONException {
        String fileName = args.getString(0);
        PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
        return laya.readFromCache(fileName);
    }

    /**
     * Expects [fileName, content] and writes the content to PluginLaya's cache.
     */
    public void writeToCache(JSONArray args) throws JSONException {
        String fileName = args.getString(0);
        String content = args.getString(1);
        PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
        laya.writeToCache(fileName, content);
    }

    public String getPatchBaseUrl(JSONArray args) {
        PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
        return laya.getPatchBaseUrl();
    }

    /**
     * Writes args[0] to patchInfo_local.json and args[1] to allfiles_old.txt in PluginLaya's
     * cache. Both arguments are read first, so a missing one stops the call before either write.
     */
    public void setPatchData(JSONArray args) throws JSONException {
        PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
        String patchInfo = args.getString(0);
        String patchList = args.getString(1);
        laya.writeToCache("patchInfo_local.json", patchInfo);
        laya.writeToCache("allfiles_old.txt", patchList);
    }

    /**
     * Returns PluginLaya's disk cache directory path.
     */
    public String getCachePath(JSONArray args) {
        PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
        return laya.getDiskCacheDir();
    }

    /**
     * Reads patchInfo_local.json from the assets, not the cached copy setPatchData writes. Returns
     * its packType as a decimal string; for example, {"packType":2} gives "2". A missing key
     * throws JSONException.
     */
    public String getPackType(JSONArray args) throws JSONException {
        PluginLaya laya = (PluginLaya) ((Client) context).getPlugin(PluginLaya.NAME);
        String info = laya.readFromAsset("patchInfo_local.json");
        return String.valueOf(new JSONObject(info).getInt("packType"));
    }
}
