/*
 * Hooks a crash-reporting kit into the game's activity. onCreate sets up the kit and the client
 * logger, reads the engine and resource versions from bundled and cached JSON, sets them as report
 * params and registers two callbacks before crash hunting starts. The Java crash callback writes a
 * formatted stack trace to the client log file. The pre-post callback attaches the last session's
 * game log when the previous run crashed, then starts a new file log. The game later adds user
 * info, script errors and extra params through the same kit, and the file readers rely on the
 * activity stored in onCreate, so onCreate must run first.
 */
package com.netease.g106;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;

import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.androidcrashhandler.callback.IPrePostCallBack;
import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack;
import com.netease.androidcrashhandler.other.NTAssociatedFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginAppDump implements IPlugin {
    public static final String TAG = "AppDump";
    Activity activity = null;
    /**
     * Returns the printed stack trace, including causes as printStackTrace writes them, or "" for
     * null; the first value, from the stack array's toString, is returned only if writing the
     * trace throws.
     */
    public String FormatStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        String trace = throwable.getStackTrace().toString();
        try {
            StringWriter stringWriter = null;
            PrintWriter printWriter = null;
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            stringWriter.flush();
            trace = stringWriter.toString();
            printWriter.close();
            stringWriter.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return trace;
    }

    /**
     * Uses the app's external cache dir when external storage is mounted or not removable, and the
     * internal cache dir otherwise; activity must already be set by onCreate.
     */
    public String getDiskCacheDir() {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cachePath = activity.getExternalCacheDir().getPath();
        } else {
            cachePath = activity.getCacheDir().getPath();
        }
        return cachePath;
    }
    /**
     * Joins the lines of a file under the cache dir with "\n" and drops a trailing newline, so
     * "a\nb\n" yields "a\nb"; a missing or unreadable file yields "", which callers take as the
     * cue to read the asset copy.
     */
    public String readFromCache(String filePath) {
        File cacheFile = new File(getDiskCacheDir(), filePath);

        try (FileInputStream s = new FileInputStream(cacheFile)) {
            InputStreamReader isr = new InputStreamReader(s);
            BufferedReader br = new BufferedReader(isr);

            String str = null;
            StringBuilder result = new StringBuilder();
            str = br.readLine();
            while (str != null) {
                result.append(str);
                //换行
                str = br.readLine();
                if(str != null){
                    result.append("\n");
                }
            }
            return result.toString();
        }catch (IOException e){
            return "";
        }
    }
    /**
     * Same line joining as readFromCache but from bundled assets; yields "" before onCreate sets
     * activity or when the asset can't be opened or read.
     */
    public String readFromAsset(String filePath)
    {
        if (activity == null) {
            return "";
        }

        AssetManager assetManager = activity.getAssets();

        BufferedReader bf = null;
        try (InputStream in = assetManager.open(filePath)) {
            bf = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String temp;
            temp = bf.readLine();

            while (temp != null) {
                sb.append(temp);
                //换行
                temp = bf.readLine();
                if(temp != null){
                    sb.append("\n");
                }
            }

            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
    @Override
    public void onCreate(final Activity activity, Bundle bundle) {
        ClientLogger.getInstance().setContext(activity);
        NTCrashHunterKit.sharedKit().init(activity);
        // Must come before the reads below: while activity is null readFromAsset returns "" and
        // getDiskCacheDir can't get a cache dir.
        this.activity = activity;
        // These defaults stay if a JSON step throws, and steps already done keep their values,
        // e.g. clientVersion becomes "1.0.57" but curVersion stays "1.0.0" when the patch file
        // lacks curVersion.
        String clientVersion = "1.0.0";
        String curVersion = "1.0.0";
        try {
            String configInfo = readFromAsset("gameConfig.json");
            // A missing gameConfig.json gives "", which throws JSONException here, so the patch
            // file is not read and both defaults remain.
            JSONObject json = new JSONObject(configInfo);
            // A clientVer of "57" gives "1.0.57".
            clientVersion = String.format("1.0.%s", json.getString("clientVer"));

            // The cached patch file wins; the bundled copy is read only when the cache file is
            // missing or empty.
            String patchInfo_local = readFromCache("patchInfo_local.json");
            if (patchInfo_local.isEmpty()) {
                patchInfo_local = readFromAsset("patchInfo_local.json");
            }
            JSONObject patchjson = new JSONObject(patchInfo_local);
            curVersion = patchjson.getString("curVersion");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Params and both callbacks are set before startHuntingCrash below, so they are in place
        // when hunting starts.
        NTCrashHunterKit.sharedKit().setParam("project", "g106");
        NTCrashHunterKit.sharedKit().setParam("appkey", "YOUR_APP_KEY");
        NTCrashHunterKit.sharedKit().setParam("engine_version", clientVersion);
        NTCrashHunterKit.sharedKit().setParam("res_version", curVersion);

        NTCrashHunterKit.sharedKit().setJavaCrashCallBack(new JavaCrashCallBack() {
            @Override
            public void crashCallBack(Throwable throwable) {
                // The header and surrounding newlines keep the trace apart from other lines in the
                // log file.
                String lastJavaCrash = "\nJAVA CRASH:\n" + FormatStackTrace(throwable) + "\n";
                throwable.printStackTrace();
                ClientLogger.getInstance().writeToLogFile(lastJavaCrash);
            }
        });

        NTCrashHunterKit.sharedKit().setIPrePostCallBack(new IPrePostCallBack() {
            @Override
            public void prePostHandle() {
                // The game log is attached as AppCrashLog.txt only when the kit reports that the
                // last run crashed and the log is not empty.
                if (NTCrashHunterKit.sharedKit().isLastTimeCrash()) {
                    String logContent = ClientLogger.getInstance().getGameLogContent();
                    if (logContent.length() > 0) {
                        ArrayList<NTAssociatedFile> fileList = new ArrayList<>();
                        fileList.add(new NTAssociatedFile(null, logContent, "AppCrashLog.txt"));
                        NTCrashHunterKit.sharedKit().addFiles(fileList);
                    }
                }

                // Runs after the old log content has been read, whether or not a crash was found.
                ClientLogger.getInstance().initFileLog();
            }
        });

        NTCrashHunterKit.sharedKit().startHuntingCrash();
        // Marks plugin start under the condition key "activate".
        bindCondition("activate", "dump插件启动");
    }

    /**
     * bindCondition and unbindCondition pass the key and state straight to the kit's
     * safelyBindCondition and safelyUnbindCondition.
     */
    public void bindCondition(String key, String state)
    {
        NTCrashHunterKit.sharedKit().safelyBindCondition(key, state);
    }

    public void unbindCondition(String key,String state)
    {
        NTCrashHunterKit.sharedKit().safelyUnbindCondition(key, state);
    }

    /**
     * args[0] must be an object with name, uid and hostname. A missing key throws and skips the
     * later params, but params already set stay set. res_version is re-read here because the
     * cached patch file may be newer than at startup.
     */
    public void uploadUserInfo(JSONArray args) {
        try {
            JSONObject user = args.getJSONObject(0);
            NTCrashHunterKit.sharedKit().setParam("username", user.getString("name"));
            NTCrashHunterKit.sharedKit().setParam("uid", user.getString("uid"));
            NTCrashHunterKit.sharedKit().setParam("server_name", user.getString("hostname"));

            String patchInfo_local = readFromCache("patchInfo_local.json");
            if (patchInfo_local.isEmpty()) {
                patchInfo_local = readFromAsset("patchInfo_local.json");
            }
            JSONObject json = new JSONObject(patchInfo_local);
            String curVersion = json.getString("curVersion");
            NTCrashHunterKit.sharedKit().setParam("res_version", curVersion);

        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds an associated file from the error text with initWithFile and posts it with the
     * JAVASCRIPT_ERROR type.
     */
    public void postJsScriptError(JSONArray args) {
        try {
            // Only args[1], the error text, is posted. Fewer than two entries throws
            // JSONException and nothing is posted.
            NTAssociatedFile jsFile = NTCrashHunterKit.sharedKit().initWithFile("jsError", args.getString(1), null);
            NTCrashHunterKit.sharedKit().postFile(jsFile, null,"JAVASCRIPT_ERROR");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Passes any param name and value straight to the kit, letting the game add fields beyond
     * those set in onCreate and uploadUserInfo.
     */
    public void setDumpInfoStr(String paramName, String param) {
        NTCrashHunterKit.sharedKit().setParam(paramName, param);
    }

    /**
     * Reports the plugin's name as TAG, "AppDump".
     */
    @Override 
    public String getName() {
        return TAG;
    }
    /**
     * This and the other lifecycle hooks below are empty; only onCreate does work in this plugin.
     */
    @Override 
    public void onResume(Activity activity) {

    }

    @Override 
    public void onPause(Activity activity) {

    }

    @Override 
    public void onBackPressed(Activity activity) {

    }

    @Override 
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override 
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override 
    public void onRestart(Activity activity) {

    }

    @Override 
    public void onStop(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }
}
