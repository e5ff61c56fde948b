/*
 * Runs a web game inside an Android activity as a plugin. onCreate builds the NativeLauncher,
 * derives the game URL from the bundled patch info (or a saved preference) and sets up the WebView
 * resource cache. initLauncher then loads the runtime once a root layout exists, whichever of it
 * and setRootLayout comes first. Patch metadata is kept as JSON text in the disk cache directory,
 * seeded from assets. The page and native code exchange JSON: sendToJS pushes messages to the
 * page, while callback and callbackString send page requests to Efunction.JSCall.
 */
package com.netease.g106;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.minovan.launcher.laya_android_launcher.NativeCallback;
import org.minovan.launcher.laya_android_launcher.NativeLauncher;
import org.minovan.runtime.launcherInterface.INativePlayer;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.ResourceInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class PluginLaya implements  IPlugin, INativePlayer.INativeInterface{

	/**
	 * Key under which the plugin registers; onPause and onResume look this plugin up again by this
	 * name through Client.getPlugin.
	 */
	public static  String NAME = "Laya";
	
	/**
	 * Message.what value that the main-looper handler treats as a version-info message.
	 */
	static final int ON_PREVIEW_VERSION= 1;
	
	private String gameurl;
	
	/**
	 * Non-null only between showSplash and hideSplash; callPatchUIMethod does nothing while it is
	 * null.
	 */
	public SplashDialog mSplashDialog;

	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * exits.
	 */
	private long lastBackTime=0;
	
	private FrameLayout rootLayout=null;
	protected NativeLauncher launcher=null;

	private final String token="";

	Activity activity=null;
	
	private boolean show_error = false;

	private JSONObject mGameConfig;

	/**
	 * Gates the retry dialog in tryAgain. showSplash clears it, and hideSplash and the focus
	 * handler set it true only when the clipboard holds one fixed string.
	 */
	public boolean need_alert = true;
	
	public boolean hidden = false;

	/**
	 * True once the runtime has started with storage permission available; while false,
	 * onRequestPermissionsResult starts it after the permission answer.
	 */
	private boolean launcherloaded = false;

	/**
	 * Makes initLauncher load the runtime at most once.
	 */
	public boolean isLoaded = false;

	public FrameLayout getFrameLayout(){
		return rootLayout;
	}


	/**
	 * Joins the asset's lines with "\n" and drops the final newline, so "a\nb\n" yields "a\nb".
	 * Returns "" with no activity or on an IO error, so callers cannot tell a missing file from an
	 * empty one.
	 */
	public String readFromAsset(String filename) {
		if (activity == null)
			return "";
		AssetManager asset = activity.getAssets();

		try (InputStream in = asset.open(filename)) {
			BufferedReader bf = new BufferedReader(new InputStreamReader(in));
			StringBuilder data = new StringBuilder();
			String line = bf.readLine();

			while (line != null) {
				data.append(line);
				line = bf.readLine();
				if(line!=null) data.append("\n");
			}
			return data.toString();
		} catch (IOException e1) {
			e1.printStackTrace();
			return "";
		}
	}

	public String getDiskCacheDir() {
		String cachePath;


		// Uses the external cache when external storage is mounted or built in, and the
		// app-internal cache otherwise.
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			cachePath = activity.getExternalCacheDir().getPath();
		} else {
			cachePath = activity.getCacheDir().getPath();
		}

		return cachePath;
	}

	/**
	 * Same line joining as readFromAsset. A missing or unreadable file gives "", which
	 * getPatchVersion and onCreate treat as no cached copy.
	 */
	public String readFromCache(String filename) {
		File file = new File(getDiskCacheDir(),filename);
		try (FileInputStream fIn = new FileInputStream(file)) {
			InputStreamReader isr = new InputStreamReader(fIn);//用 streamreader 读 text
			BufferedReader bf = new BufferedReader(isr);
			StringBuilder data = new StringBuilder();
			String line = bf.readLine();

			while (line != null) {
				data.append(line);
				line = bf.readLine();
				if(line!=null) data.append("\n");
			}
			return data.toString();
		} catch (IOException e) {
			return "";
		}
	}
	/**
	 * Replaces any existing file with the content's bytes in the default charset. IO errors are
	 * swallowed, so callers get no signal.
	 */
	public void writeToCache(String filename,String content){
		try {
			File dirfile = new File(getDiskCacheDir());

			File file = new File(getDiskCacheDir(),filename);
			if(!dirfile.exists()){
				dirfile.mkdirs();
			}
			if(file.exists()){
				file.delete();
			}
			FileOutputStream outputStream=new FileOutputStream(file);
			outputStream.write(content.getBytes());
			outputStream.close();
		} catch (IOException e) {

		}
	}
    /**
     * Parses gameConfig.json from assets on first use and caches the result. If parsing fails, the
     * field stays null and the next call tries again.
     */
    public JSONObject getGameConfig(){
		if (mGameConfig != null) return mGameConfig;
		String config_str = readFromAsset("gameConfig.json");
		try {
			mGameConfig = new JSONObject(config_str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mGameConfig;
	}
	@Override
	public String getName() {
		return NAME;
	}
	
	/**
	 * Finishes a launch that initLauncher deferred because no layout was set yet.
	 */
	public void setRootLayout(FrameLayout mRootLayout){
		rootLayout = mRootLayout;
		if(readyLaunch && !isLoaded)
			initLauncher();
	}

	/**
	 * Sends the configured patch-info URL to the page as "loadPatch"; a missing key sends nothing.
	 */
	public void loadPatch(){
		try {
			sendToJS("loadPatch",getGameConfig().getString("app_patch_info_url"));
		} catch (JSONException e) {
			return;
		}
	}
	/**
	 * Creates at most one dialog and turns off the retry alert while the splash is up.
	 */
	public void showSplash(){
		if (mSplashDialog == null) {
			mSplashDialog = new SplashDialog(activity);
			mSplashDialog.showSplash();
			need_alert = false;
		}
	}
	public void hideSplash(){
		if (mSplashDialog != null) {
			mSplashDialog.dismissSplash();
			// Re-enables the retry alert only if the clipboard matches a fixed value; any other
			// content or null disables it.
			String content = Efunction.getInstance().getClipContent(null);
			if(content != null && content.equals("tn7fdbb2VBO8DmZMqxPr42Qs"))
				need_alert = true;
			else
				need_alert = false;

			mSplashDialog = null;
		}
	}
	/**
	 * Expects {"method": name, "args": [...]} and reflectively calls the public SplashDialog
	 * method of that name taking one JSONArray. Any failure, whether a missing key, an unknown
	 * method or an exception inside it, is only printed.
	 */
	public void callPatchUIMethod(JSONObject args){
		try {
			if (mSplashDialog == null){
				Log.e(NAME,"there is no patchui");
				return;
			}
			String method = args.getString("method");
			JSONArray methodArgs = args.getJSONArray("args");
			Method patchUIMethod = SplashDialog.class.getMethod(method,JSONArray.class);
			patchUIMethod.invoke(mSplashDialog,methodArgs);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Set by initLauncher when it had to wait for a layout; onCreate resets it.
	 */
	public boolean readyLaunch=false;
	/**
	 * Prefers the cached patch info and seeds the cache from assets when none exists. Dots become
	 * underscores, so "1.0.25" gives "1_0_25". Unparsable info falls back to getEngineVersion.
	 */
	public String getPatchVersion(){
		String patchInfo = readFromCache("patchInfo_local.json");
		if(patchInfo.isEmpty()){
			patchInfo = readFromAsset("patchInfo_local.json");
			writeToCache("patchInfo_local.json",patchInfo);
 		}
		JSONObject localInfo;
		try {
			localInfo = new JSONObject(patchInfo);
			String curVersion = localInfo.getString("curVersion");
			curVersion = curVersion.replaceAll("\\.","_");
			return curVersion;
		} catch (JSONException e) {
			return getEngineVersion();
		}
	}
	/**
	 * Reads only the cache, without seeding it; returns "" when the cache is missing or lacks
	 * baseUrl.
	 */
	public String getPatchBaseUrl(){
		String patchInfo = readFromCache("patchInfo_local.json");
		try {
			JSONObject localInfo = new JSONObject(patchInfo);
			return localInfo.getString("baseUrl");
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * clientVer "1234567" gives "1_0_1234567", the form that versionPattern in
	 * initCacheInterceptor recognises for cached files.
	 */
	public String getEngineVersion() {
		try {
			return "1_0_" + getGameConfig().getString("clientVer");
		} catch (JSONException e) {
			return "1_0_0";
		}
	}
	@Override
	public void onCreate(final Activity mActivity, Bundle savedInstanceState) {
		activity=mActivity;

		// Registers this object as "sendToNative", so page calls reach callback and
		// callbackString.
		launcher = new NativeLauncher(activity);
		// 循环调用sendToNative来传送参数
		launcher.setExternalInterface("sendToNative",this);
		
		// 在runtime加载过程中获得相应的回调
		launcher.setCallback(new NativeCallback(){
			// Only "loadWebviewFailed" is handled, by offering a retry.
			@Override
			public void onCallback(String msg,int data){
				switch (msg) {
				case "loadWebviewFailed":
					tryAgain();
					break;
				default:
				}
			}
		});
		// 加载游戏内容
		String patchInfo = readFromAsset("patchInfo_local.json");
		JSONObject localInfo;
		// If the bundled patch info is not JSON, onCreate returns here and skips the preference
		// override, the inner_test flag and cache setup.
		try {
			localInfo = new JSONObject(patchInfo);
			try {
				Random localRandom = new Random();
				// A random query makes each launch URL differ, e.g. baseUrl "b/" gives
				// "b/index.html?v=42".
				gameurl = localInfo.getString("baseUrl")+"index.html"+"?v="+localRandom.nextInt();
				String patchInfo_cache = readFromCache("patchInfo_local.json");
				// Compares only the third dotted component. A cached "1.0.7" against a bundled
				// "1.0.9" gives 7 < 9, so the bundled info replaces the cache and the bundled file
				// list is saved as allfiles_old.txt.
				if(!patchInfo_cache.isEmpty()){
					JSONObject cacheInfo;
					localInfo = new JSONObject(patchInfo);
					cacheInfo = new JSONObject(patchInfo_cache);
					String curVersion_cache = cacheInfo.getString("curVersion");
					String curVersion_local = localInfo.getString("curVersion");
					String[] arr_cache = curVersion_cache.split("\\.");
					String[] arr_local = curVersion_local.split("\\.");
					int num_cache = Integer.valueOf(arr_cache[2]);
					int num_local = Integer.valueOf(arr_local[2]);
					if(num_cache< num_local){
						writeToCache("patchInfo_local.json",patchInfo);
						String allfiles_local = readFromAsset("allfiles_local.txt");
						writeToCache("allfiles_old.txt",allfiles_local);

					}
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		// A non-empty "url" saved in this preferences file replaces the computed game URL.
		SharedPreferences sp = activity.getSharedPreferences("Xyh5PrefsFile", Context.MODE_PRIVATE);
		String url = sp.getString("url", "");
		if(url!="") gameurl = url;
		// Runs after the override, so a preference URL also gets the inner_test flag.
		AddInnerTest();
		readyLaunch = false;
		initCacheInterceptor();

	}
	/**
	 * Outside the release runtime, adds inner_test=true. "a?v=5" becomes "a?v=5&inner_test=true",
	 * "a" becomes "a?inner_test=true", and a URL already carrying inner_test= is left alone.
	 */
	private void AddInnerTest()
	{
		if (Config.dynamicRuntime != Config.RELEASERUNTIME)
		{
			// 非发布版直接加 inner_test
			if (gameurl.indexOf("?") >= 0 && gameurl.indexOf("inner_test=") < 0)
			{
				gameurl += "&inner_test=true";
			}
			else if (gameurl.indexOf("?") < 0)
			{
				gameurl += "?inner_test=true";
			}
		}
	}

	private void initCacheInterceptor()
	{
		// Cache lives in files/laya.cache with a limit of 500 × 1024 × 1024 = 524,288,000 bytes.
		WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(activity);
		builder.setCachePath(new File(activity.getFilesDir(), "laya.cache"))
				.setCacheSize(500 * 1024 * 1024)
				.setConnectTimeoutSecond(20)
				.setReadTimeoutSecond(20);
		// 自定义后缀的文件
		CacheExtensionConfig config = new CacheExtensionConfig();
		// Removing html keeps index.html, whose query changes every launch, out of the cache; the
		// added extensions let those resource types be cached.
		config.removeExtension("html")
				// 添加自己需要的后缀
				.addExtension("atlas")
				.addExtension("ani")
				.addExtension("etc")
				.addExtension("ktx")
				.removeMedia("mp3"); // 删除一个已经默认支持的音乐文件
		builder.setCacheExtensionConfig(config);

		builder.setDebug(true);
		builder.setAssetsDir("cache");  //设置assets目录下面文件存放的地方
		// 使用系统默认的证书校验
		TrustManager[] trustManagers = null;
		SSLContext sslContext = null;
		// Builds TLS from the system's default trust store. If any step throws, no socket factory
		// is set and the builder keeps its own default.
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init((KeyStore) null);
			trustManagers = trustManagerFactory.getTrustManagers();
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManagers, new SecureRandom());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(sslContext != null)
		{
			builder.setSSLSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
		}
		// 5.0之前使用普通缓存模式
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			builder.setCacheType(CacheType.NORMAL);
		}

		// A URL is intercepted only if it ends in eight hex digits plus a 2–8 character extension,
		// like "x_0a1b2c3d.png", or in 1_0_ plus seven digits, like "core1_0_1234567.js".
		final Pattern versionPattern = Pattern.compile(".*1_0_[0-9]{7}\\.\\w{2,8}$");//	公用版本缓存
		final Pattern cacheFilePattern = Pattern.compile(".*[0-9a-f]{8}\\.\\w{2,8}$");
		builder.setResourceInterceptor(new ResourceInterceptor()
		{
			@Override
			public boolean interceptor(String url)
			{
				boolean res = cacheFilePattern.matcher(url).find();
				if(!res)
					res = versionPattern.matcher(url).find();// 加入 公用版本缓存
				return res;
			}
		});
		// Initialises the shared interceptor singleton that clearCache and setCacheMaxSize act on.
		WebViewCacheInterceptorInst.getInstance().init(builder);
	}

	public void clearCache()
	{
		WebViewCacheInterceptorInst.getInstance().clearCache();
	}

	public void setCacheMaxSize(long size)
	{
		WebViewCacheInterceptorInst.getInstance().setCacheMaxSize(size);
	}

	/**
	 * Without a layout, only records that a launch is wanted. On Android M and above without
	 * write-storage permission, launcherloaded stays false so that a later permission answer calls
	 * launcher.load.
	 */
	public void initLauncher(){
		if(rootLayout==null){
			readyLaunch = true;
			return;
		}
		if(isLoaded)
			return;
		launcher.initViews(rootLayout);
		launcher.closeLoadingViewAutomatically = 1;
		launcher.clearGameCache = 0;
		launcher.logLevel = 2;
		Log.d(NAME,"start load :"+gameurl);
		launcher.loadRuntime("", gameurl);
		isLoaded = true;
		launcherloaded=true;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if(activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				launcherloaded=false;
			}
		}
	}

	/**
	 * Free bytes on the data partition as available blocks times block size, e.g. 1000 × 4096 =
	 * 4,096,000, computed in long.
	 */
	public long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	@Override
	public void onPause(Activity mActivity) {
		// Pauses the runtime, then tells the page {"hidden":true}. The activity must be a Client
		// holding this plugin under NAME.
		if(launcher != null){
			launcher.pause();
		}
		
		try {
			this.hidden = true;
			JSONObject args = new JSONObject();
			args.put("hidden", true);
			((PluginLaya)(((Client)mActivity).getPlugin(NAME))).sendToJS("nativeVisibleChange", args.toString());
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStop(Activity mActivity) {
		
	}
	
	@Override
	public void onResume(Activity mActivity) {
		// Mirror of onPause: resumes the runtime and sends {"hidden":false}.
		if(launcher != null){
			launcher.resume();
		}
		
		try {
			this.hidden = false;
			JSONObject args = new JSONObject();
			args.put("hidden", false);
			((PluginLaya)(((Client)mActivity).getPlugin(NAME))).sendToJS("nativeVisibleChange", args.toString());
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRestart(Activity mActivity) {
		// Resumes the runtime without a visibility message; onResume follows in the lifecycle and
		// sends it.
		if(launcher != null){
			launcher.resume();
		}
	}

	@Override
	public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onWindowFocusChanged(Activity mActivity, boolean hasFocus) {

		if(hasFocus){

			// Waits 200 ms after focus returns before re-reading the clipboard to recompute
			// need_alert.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					String content = Efunction.getInstance().getClipContent(null);
					if(content != null && content.equals("tn7fdbb2VBO8DmZMqxPr42Qs"))
						need_alert = true;
					else
						need_alert = false;
				}
			},200);
		}
	}

	/**
	 * Bound to the main looper so the delayed clipboard check runs on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(ON_PREVIEW_VERSION== msg.what){
				try {
					JSONObject versionInfo = (JSONObject)msg.obj;
					if(versionInfo!=null){
						versionInfo.getInt("version");
					}
				} catch (Exception e) {
				}

			}
		}
	};

	@Override
	public void onConfigurationChanged(Activity mActivity, Configuration newConfig) {
		
	}

	@Override
	public void onNewIntent(Activity mActivity, Intent intent) {
		
	}

	@Override
	public void onSaveInstanceState(Activity mActivity, Bundle outState) {
		
	}

	@Override
	public void onBackPressed(Activity mActivity) {
		long currentTime = System.currentTimeMillis();
		// A first press at t=10000 shows the toast; a second at t=11500 is 1500 ms later, which is
		// within 2000, so the game exits.
		if(currentTime - lastBackTime > 2000) {
			Toast.makeText(mActivity, "再按一次返回退出游戏", Toast.LENGTH_LONG).show();
			lastBackTime = System.currentTimeMillis();
		} else {
			if(launcher != null){
				launcher.setGameExiting(true);
			}
			
			System.exit(0);
		}

	}
	
	/**
	 * 向游戏发送消息。第一个参数代表接收消息的函数，第二个参数代表函数的额外信息
	 */
	public void sendToJS(String method,String args) {
		try {
			// args is sent as a string, so JSON arguments arrive as nested text such as
			// {"func":"m","args":"{}"}.
			JSONObject ret = new JSONObject();
			ret.put("func", method);
			ret.put("args", args);
			launcher.callExternalInterface("sendToJS", ret.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 向游戏发送消息。参数代表接收消息的函数，额外信息为空对象
	 */
	public void sendToJS(String method) {
		sendToJS(method,"{}");
	}

	/**
	 * Replies to a page request by its numeric callback id instead of a function name.
	 */
	private void sendToJS(int callback ,String args) {
		try {
			JSONObject ret = new JSONObject();
			ret.put("callback", callback);
			ret.put("args", args);
			launcher.callExternalInterface("sendToJS", ret.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendSdkUdid(String deviceMark) {
		try {
			// 需要在网页中定义该函数
			launcher.sendToWebView("window['onGetSdkUdid'](" + JSONObject.quote(deviceMark) + ");");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * 重启游戏
	 */
	public void refreshGame() {
		// Reloads with the same gameurl, so the random v query is unchanged.
		hideSplash();
		((Client)activity).addLaunchView();
		launcher.loadRuntime("", gameurl);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(NAME, "onRequestPermissionsResult:"+requestCode+":::"+permissions.length);
		// Does nothing if the runtime already started or no permissions were returned.
		if(launcherloaded || permissions.length<= 0)
			return;
		for(int i = 0;i<permissions.length;i++) {
			Log.d(NAME, permissions[i]+":"+grantResults[i]);
			// Stops at the first WRITE_EXTERNAL_STORAGE entry. On Android M and above it starts
			// the runtime and records checkPermission=true.
			if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					Log.d("Egret Launcher","doLoadRuntime");
					launcher.load();
					launcherloaded = true;
					SharedPreferences sp = activity.getSharedPreferences("Xyh5PrefsFile", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("checkPermission", true);
					ed.commit();
				}
				return;
			}
		}
	}
	
	/**
	 * show_error keeps a second dialog from stacking. "重试" resets it and reloads; "退出" exits.
	 */
	private void tryAgain() {
		if(show_error)
			return;
		// No retry dialog while the splash is showing or the clipboard check failed.
		if(!need_alert)
			return;
		show_error = true;
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
				.setTitle("错误")
				.setMessage("网络似乎发生异常，是否重试?").setCancelable(true);
		dialog.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
				launcher.loadRuntime("", gameurl);
				show_error = false;
			}
		});
		dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
				System.exit(0);
			}
		});
		dialog.create().show();
	}
	
	@Override
	public void callback(final String msg) {
		// Runs on the UI thread. For {"func":"f","args":[],"callback":3}, a non-empty JSCall
		// result is returned via sendToJS(3, ret); an absent or zero callback sends nothing.
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				try {
					JSONObject data = new JSONObject(msg);
					String func = data.getString("func");
					JSONArray args = data.getJSONArray("args");
					String ret = Efunction.getInstance().JSCall(func, args);
					if(ret!="" && data.has("callback")){
						int callback_id = data.getInt("callback");
						if(callback_id != 0){
							// JS端请求Native返回数据
							sendToJS(callback_id, ret);
						}
					}
				} catch (JSONException e) {
					Log.d("callback",msg);
					e.printStackTrace();
				}			
			}			
		});
	}
	@Override
	public String callbackString(final String msg) {
		// Synchronous variant that returns JSCall's result on the caller's thread, or "" for
		// malformed messages.
		try {
			JSONObject data = new JSONObject(msg);
			String func = data.getString("func");
			JSONArray args = data.getJSONArray("args");
			return Efunction.getInstance().JSCall(func, args);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
