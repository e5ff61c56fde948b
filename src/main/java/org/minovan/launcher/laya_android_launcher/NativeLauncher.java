/*
 * Drives the launch of a game inside an Android activity; the context must be an Activity, because
 * it is cast for runOnUiThread and requestPermissions. A host calls setCallback and initViews,
 * then loadRuntime, which checks write permission before load. load feeds a fixed response to
 * loadFromJson, which picks web mode or native runtime mode. Web mode opens the game url in a
 * LayaWebView. Runtime mode copies the runtime assets through NativeLoader, sets runtimeLoaded and
 * reports "loadingGame"; after that, startRuntime or start builds a LaunchConfig for a new
 * NativePlayerHost. UI work is pushed to the UI thread through small Runnable helpers that reach
 * private state via the static accessors at the end of the class.
 */
package org.minovan.launcher.laya_android_launcher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONObject;
import org.minovan.launcher.layawebview.LayaWebView;
import org.minovan.runtime.launcherInterface.INativePlayer;

public class NativeLauncher {
    /**
     * Message types handed to NativeCallback.onCallback; LoadingGameNotifier sends the same text
     * as LoadingGame as a literal.
     */
    public static final String LoadingRuntime = "loadingRuntime";
    public static final String LoadRuntimeFailed = "loadRuntimeFailed";
    public static final String LoadWebviewFailed = "loadWebviewFailed";
    public static final String LoadingGame = "loadingGame";
    public static final String GameStarted = "gameStarted";

    // used in requestPermissions
    private static String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Sent both in the version manager's extra info and in the LaunchConfig passed to the runtime.
     */
    private final String frameworkVersion = "1.0.1";
    /**
     * when launching a new game, remove game cache automatically
     * 0: keep it
     * 1: remove it
     */
    public int clearGameCache = 0;
    /**
     * close loading view automatically. default is true
     */
    public int closeLoadingViewAutomatically = 1;
    /**
     * runtime log level. 0 is Debug, 1 is Info, 2 is warn, 3 is error
     */
    public int logLevel = 0;

    // default is 0 ms. no limitation
    public long loadingTimeout = 0;

    //preload resource
    public String preloadPath = "";
    public String launchPageUrl = "";
    public boolean renderLabelWithFreeType = false;
    private Context context;
    private NativeCallback progressCallback;
    /**
     * Set by loadFromJson; it selects the web view path in load, callExternalInterface and
     * sendToWebView.
     */
    private boolean webMode = false;
    /**
     * Set only after NativeLoader.prepareRuntime succeeds; start refuses to run while it is false.
     */
    private boolean runtimeLoaded = false;
    private String url = "";
    private String webPageUrl = "";
    private String runtimeVer = "";
    private String token = "";
    /**
     * Becomes "YES" only when the response's nativeRender is "1" and disableNativeRender has not
     * been called.
     */
    private String useRenderStr = "NO";
    private String cachePath = "";
    private boolean enableNativeRender = true;
    private boolean launchPageEnabled = true;
    private LayaWebView webView = null;
    private NativePlayerHost runtimeHost = null;
    private FrameLayout rootLayout = null; //会被外层重新覆盖
    /**
     * Zero means no automatic splash removal was scheduled, so any delay passed to
     * scheduleSplashHide is accepted.
     */
    private int splashDelay = 0;
    private ImageView splashImage = null;
    private VersionManager versionManager;

    /**
     * @param context：应用的一个activity
     */
    public NativeLauncher(Context context) {
        this.context = context;
    }

    /**
     * 开始加载runtime。检查写文件权限后加载游戏引擎文件。
     *
     * @param clientToken：发行平台生成的
     * @param clientUrl：游戏地址
     * @return nothing. response callback will be triggered
     */
    public void loadRuntime(String clientToken, String clientUrl) {
        Log.d("Egret Launcher", "load runtime ");
        // A non-empty token is logged as "***"; a null or empty one is printed as is.
        Log.d("Egret Launcher", "token: " + (clientToken == null || clientToken.isEmpty() ? clientToken : "***"));
        Log.d("Egret Launcher", "url: " + clientUrl);
        this.token = clientToken;
        this.url = clientUrl;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//高于安卓6.0
            int writePermission = context.checkSelfPermission(permissions[0]);
            SharedPreferences sharedPref = context.getSharedPreferences("Xyh5PrefsFile", Context.MODE_PRIVATE);
            // A stored "checkPermission" flag of true lets loading continue even when the
            // permission is not granted.
            boolean skipPermission = sharedPref.getBoolean("checkPermission", false);
            if (writePermission != PackageManager.PERMISSION_GRANTED && !skipPermission) {
                Activity activity = (Activity) context;
                // Loading stops here; nothing further runs until load() is called again by the
                // host.
                activity.requestPermissions(permissions, 1110);
                return;
            }
        } else {
            // Before Android 6.0 the permission is granted at install time, so a missing grant can
            // only be reported, not requested.
            if (context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                DialogHelper.showAlert("No permission to write files");
                return;
            }
        }
        load();
    }

    /**
     * 该方法在loadRuntime方法完成后，执行初始化
     */
    public void load() {
        try {
            // The fixed response has ret 1 and mode "2", so loadFromJson switches to web mode;
            // Android's JSONObject coerces the quoted mode to an int and the numeric values to
            // strings. Its token field replaces the token given to loadRuntime.
            load("{\"ret\":1,\"msg\":{\"mode\":\"2\", \"nativeRender\":0},\"token\":\"<TOKEN>\"}", progressCallback, this);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the private load is reported to the callback as
            // LoadRuntimeFailed.
            progressCallback.onCallback(LoadRuntimeFailed, 0);
        }
    }


    /**
     * 启动游戏，帧率日志周期为30。
     */
    public void startRuntime(boolean showFPS) {
        start(showFPS, "", 30);
    }

    public void startRuntime(boolean showFPS, long fpsLogTime) {
        start(showFPS, "", fpsLogTime);
    }

    /**
     * @param showFPS：控制是否显示游戏帧率
     * @param queryString：让游戏url支持queryString
     * @param fpsLogTime：记录帧率日志时间周期
     *
     */
    public void start(boolean showFPS, String queryString, long fpsLogTime) {
        if (!runtimeLoaded) {
            Log.e("Egret Launcher", "runtime is not loaded");
            return;
        }
        // Registered before request creates the host, because the host hands the whole interface
        // map to the runtime only while it initialises.
        registerLoadFailureHandler();
        // For example, url "game.html?a=1" with queryString "b=2" becomes "game.html?a=1&b=2", and
        // "game.html" becomes "game.html?b=2".
        if (queryString.length() > 0) {
            if (url.contains("?")) {
                url = url + "&" + queryString;
            } else {
                url = url + "?" + queryString;
            }
        }
        request(showFPS, fpsLogTime);
    }

    private void load(String responseString, NativeCallback callback, NativeLauncher launcher) {
        boolean success = loadFromJson(responseString);
        if (!success) {
            callback.onCallback(LoadRuntimeFailed, 0);
            return;
        }

        // Builds a JSON fragment that begins with a comma, for example
        // ,"runtimeVersion":"","frameworkVersion":"1.0.1","token":"t", for VersionController to
        // append.
        String extraInfo = ",\"runtimeVersion\":\"" + runtimeVer + "\"" + ",\"frameworkVersion\":\"" + frameworkVersion + "\",\"token\":\"" + token + "\"";
        // Web mode only opens the game url in the web view; no runtime files are prepared and
        // runtimeLoaded stays false.
        if (webMode) {
            ((Activity) context).runOnUiThread(new WebViewOpener(this, launcher));
            versionManager = new VersionManager("Launcher", extraInfo, context);
            return;
        }
        // In runtime mode an optional launch page is shown in the web view while the runtime
        // loads.
        if (launchPageEnabled) {
            ((Activity) context).runOnUiThread(new RuntimeModeStarter(this, launcher));
        }
        // Registers the game-started handler that closes the launch page web view.
        onStarted();
        versionManager = new VersionManager("Launcher", extraInfo, context);
        // Copies the versioned jar and .so assets into app storage; the asset names use the empty
        // runtimeVer, giving names such as "_egret-dex.jar".
        boolean ret = NativeLoader.prepareRuntime(this.context, this.runtimeVer);
        if (ret) {
            runtimeLoaded = true;
            // Tells the host that start or startRuntime may now be called.
            notifyLoadingGame();
            return;
        }
        callback.onCallback(LoadRuntimeFailed, 0);
    }

    public void setUrl(String value) {
        url = value;
    }

    private boolean loadFromJson(String responseString) {
        try {
            JSONObject jsonData = new JSONObject(responseString);
            String ret = jsonData.getString("ret");
            // A ret other than "1" leaves all state unchanged and still returns true; false comes
            // only from a parse error.
            if (ret.equals("1")) {
                if (jsonData.has("token")) {
                    token = jsonData.getString("token");
                }
                JSONObject msgData = jsonData.getJSONObject("msg");
                int mode = msgData.getInt("mode");
                // Mode 1 selects the native runtime and any other value selects web mode.
                webMode = mode != 1;
                String nativeRenderEnabled = msgData.getString("nativeRender");
                if (nativeRenderEnabled.equals("1") && enableNativeRender) {
                    useRenderStr = "YES";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 传递给NativeLauncher的rootLayout
     *
     * @param container
     */
    public void initViews(FrameLayout container) {
        this.rootLayout = container;
        DialogHelper.init(this.context, this.rootLayout);
    }

    /**
     * 初始化启动参数
     *
     * @param container
     * @param resId     启动图片
     * @param delay     启动图片消失的时间。
     */
    public void initViews(FrameLayout container, int resId, int delay) {
        initViews(container);
        createImageView(resId, delay);

    }

    private void createImageView(int resId, int delay) {
        // A resource id of 0 or less creates no splash image, so later scheduleSplashHide calls do
        // nothing.
        if (resId > 0) {
            splashImage = new ImageView(context);
            splashImage.setBackgroundResource(resId);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(splashImage, params);
            // A zero or negative delay keeps the image up until scheduleSplashHide is called
            // explicitly.
            if (delay <= 0) {
                delay = 0;
            }
            this.splashDelay = delay;
            if (delay > 0) {
                scheduleSplashHide(delay);
            }
        }
    }

    public void scheduleSplashHide(long delay) {
        if (splashImage != null) {
            DelayedSplashRemover run = new DelayedSplashRemover(this);
            if (splashDelay == 0)
            {
                rootLayout.postDelayed(run, delay);
            } else {
                // with a fixed splash delay, only that delay removes the image
                if (delay == splashDelay)
                {
                    rootLayout.postDelayed(run, delay);
                }
            }

        }
    }


    /**
     * Needs a root layout from initViews, because the host adds the game's view to it.
     */
    public void request(boolean showFPS, long fpsLogTime) {
        LaunchConfig data = new LaunchConfig();
        data.url = url;//entryUrl
        data.clearCache = clearGameCache;
        data.nativeRender = useRenderStr;
        data.showFPS = showFPS;
        data.fpsLogTime = fpsLogTime;
        data.frameworkVersion = frameworkVersion;
        data.logLevel = logLevel;
        data.cachePath = cachePath;
        data.loadingTimeout = loadingTimeout;
        data.preloadPath = preloadPath;
        // The boolean is turned into 0 or 1, since the runtime receives it as a string.
        data.renderLabelWithFreeType = 0;
        if (renderLabelWithFreeType) {
            data.renderLabelWithFreeType = 1;
        }
        // The host constructor only posts RuntimeInitializer to the UI thread, so the runtime
        // object exists only after that task runs.
        runtimeHost = new NativePlayerHost(context, rootLayout, data);
    }

    public void setGameExiting(boolean isExiting) {
        if (runtimeHost != null) {
            runtimeHost.setGameExiting(isExiting);
        }
    }

    public void setWebViewBackgroundTransparent(boolean transparent) {
        if (webView != null) {
            // (byte) -1 widens back to the int -1, which is 0xFFFFFFFF or opaque white; 0 is fully
            // transparent.
            webView.setBackgroundColor((byte) (transparent ? 0 : -1));
        }
    }

    private void onStarted() {
        // With closeLoadingViewAutomatically set to 1, the web view closes on "@egretGameStarted";
        // any other value waits for "@egretCustomGameStarted".
        String eventName = closeLoadingViewAutomatically == 1 ? "@egretGameStarted" : "@egretCustomGameStarted";
        NativePlayerHost.registerInterface(eventName, new WebViewCloseCallback(this));
    }

    private void createWebView(String pageUrl, NativeLauncher launcher) {
        Log.d("Egret Launcher", "open webview " + pageUrl);
        // An existing web view is reused, so opening twice reloads it instead of stacking views.
        if (webView == null) {
            webView = new LayaWebView(context);
            //add at the index 0 of layout
            rootLayout.addView(webView, 0);
        }
        // The launcher is passed so the web view can call back into it.
        webView.load(pageUrl, launcher);
    }

    private void removeWebView() {
        if (webView != null) {
            rootLayout.removeView(webView);
            // The view is detached from the layout before being emptied and destroyed, and the
            // field is cleared so a later open builds a new one.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * The callback is posted to the UI thread, so hosts receive "loadingGame" there.
     */
    private void notifyLoadingGame() {
        ((Activity) context).runOnUiThread(new LoadingGameNotifier(this));
    }


    public void pause() {
        if (runtimeHost != null) {
            runtimeHost.pause();
        }
    }

    public void resume() {
        if (runtimeHost != null) {
            runtimeHost.resume();
        }
    }

    /**
     * 注册游戏回调接口。名称中不能含有“|”；@开头的是私有接口函数，
     * 只允许@onState，@onError，@onJSError三个。
     */
    public void setExternalInterface(String functionName, INativePlayer.INativeInterface obj) {
        // "|" is rejected because registered names are joined with "|" when reported; among names
        // with "@", only the three listed ones pass.
        if (functionName.contains("|") ||
                (functionName.contains("@") && !functionName.equals("@onState") && !functionName.equals("@onError") && !functionName.equals("@onJSError"))) {
            Log.w("Egret Launcher", "function name (" + functionName + ") have illegal character");
        } else if (runtimeHost == null) {
            NativePlayerHost.registerInterface(functionName, obj);
        }
    }

    public void callExternalInterface(String type, String value) {
        // In web mode the call goes to the page's JS callback; otherwise it goes through
        // reflection to the runtime, and it is dropped while neither exists.
        if (webMode) {
            if (webView != null) {
                webView.invokeJsCallback(type, value);
            }
        } else if (runtimeHost != null) {
            runtimeHost.callEgretInterface(type, value);
        }
    }

    public void sendToWebView(String arg) {
        // Ignored outside web mode; in web mode it needs a web view that has been opened.
        if (webMode) {
            webView.runJavascript(arg);
        }
    }

    private void registerLoadFailureHandler() {
        NativePlayerHost.registerInterface("@loadGameHtmlFailed", new GameUrlMissingCallback(this));
    }

    public void disableNativeRender() {
        enableNativeRender = false;
    }

    public void disableLaunchPage() {
        launchPageEnabled = false;
    }

    /**
     * native capture callback
     */
    public NativeCallback getCallback() {
        return progressCallback;
    }

    public void setCallback(NativeCallback callback) {
        progressCallback = callback;
    }

    /**
     * The static accessors below let the package-level Runnable helpers read and write this
     * launcher's private state from the UI thread.
     */
    static ImageView getSplashImage(NativeLauncher launcher) {
        return launcher.splashImage;
    }

    static FrameLayout getRootLayout(NativeLauncher launcher) {
        return launcher.rootLayout;
    }

    static ImageView setSplashImage(NativeLauncher launcher, ImageView image) {
        launcher.splashImage = image;
        return image;
    }

    static String getUrl(NativeLauncher launcher) {
        return launcher.url;
    }

    static void openWebView(NativeLauncher launcher, String pageUrl, NativeLauncher target) {
        launcher.createWebView(pageUrl, target);
    }

    static String getWebPageUrl(NativeLauncher launcher) {
        return launcher.webPageUrl;
    }

    static LayaWebView getWebView(NativeLauncher launcher) {
        return launcher.webView;
    }

    static void closeWebView(NativeLauncher launcher) {
        launcher.removeWebView();
    }

    static Context getContext(NativeLauncher launcher) {
        return launcher.context;
    }
}
