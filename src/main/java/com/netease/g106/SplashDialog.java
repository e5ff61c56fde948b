/*
 * A full-screen, title-less dialog laid over an Activity during start-up, showing a tips line, a
 * version label, a progress bar and a message box with a confirm button. Most view changes go
 * through updateView, which packs a member name, a method name and a JSON args string into a
 * message for mMethodHandler on the main looper, so that view work runs on the main thread. The
 * bar moves either by an animation (virtual progress) or by reported percentages, and a report of
 * 100 or more triggers onProgressBarFinished. dismissSplash keeps the dialog up for at least
 * mleastShowTime seconds after showSplash. The code in mCurErrorCode decides what the confirm
 * button does: refresh the game through PluginLaya, restart the patch download through DetectUtil,
 * or close the dialog.
 */
package com.netease.g106;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashDialog extends Dialog {
	static public String LOG_TAG = "SplashDialog";
	
	/**
	 * Multiplied by 1000 and compared with the milliseconds since showSplash recorded mStartTime.
	 */
	private long mleastShowTime = 2;//最小展示时间（秒）
	private TextView mTipsView;//提示文本
	private ImageView mLoadingBg;//进度条背景
	private ImageView mLoadingBarTipsBg;
	private ImageView mSplashImage;
	private int mFontColor;
	
	private ProgressBar mProgressBar;
	/**
	 * Besides driving the animated bar, its to field is the floor that reported progress must pass
	 * while virtual progress is on.
	 */
	private ProgressBarAnimation mProgressBarAnimation;
    /**
     * When true, a reported percentage replaces the bar value only if it exceeds both the current
     * value and mProgressBarAnimation.to; the flag also gates stopProgress and proceedProgress.
     */
    boolean mDoVirtualProcess;
    
    /**
     * Set by showSplash; if dismissSplash runs before any showSplash, this is 0, the elapsed time
     * is the whole epoch time, and the dismissal is posted at once.
     */
    private long mStartTime;
    
    private TextView mVersionText;
	
	public SplashDialog(Activity context) {
		super(context);
		mContext = context;
	}
	private Activity mContext;
	
	private View mMsgBox;
	private Button mSureBtn;
	private TextView mMsgContentLabel;
	
	private View mLayout;
	
	/**
	 * Delay in seconds between onProgressBarFinished and its handleError call; onCreate lowers it
	 * to 1 and the script can change it with setProgressBarFinishedCallbackTime.
	 */
	private long mProgressBarFinishedCallbackTime = 2;
	
	/**
	 * Last recorded code, read by onSureBtn to choose the confirm button's action.
	 */
	private ErrorCode mCurErrorCode = ErrorCode.UNKNOW; 
	
	/**
	 * Names must match these constants exactly, since the handler's mCurErrorCode set case and
	 * showMsgBox(JSONArray) turn strings into codes with valueOf, which throws on any other name.
	 */
	public enum ErrorCode{
		UNKNOW, 
		GET_PATCH_INFO_ERROR,
		PARSE_PATCH_INFO_ERROR,
		INITHTML_LOAD_SCRIPT_ERROR,
		UPDATE_DCC_GET_ASSETSID_ERROR,
		UPDATE_DCC_GET_FILETABLE_ERROR,
		STARTAPP_LOAD_SCRIPT_ERROR,
		LOAD_START_URL_ERROR,
		
		READY_UPDATE_PATCH,
		PROGRESS_BAR_FINSHED, 
		UPDATE_FAILED_TOO_MUCH,
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = this.getWindow();
		
		 // Must come before setContentView, since Android rejects feature requests once content
		 // has been added.
		 window.requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.splash_dialog);
		
		// With a transparent window background, the colour set on mLayout through
		// setBackgroundColor is what shows behind the views.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置窗口宽度为充满全屏
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		// 设置窗口高度为充满全屏
		lp.height = WindowManager.LayoutParams.FILL_PARENT;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// 允许内容延伸到刘海区域
			lp.layoutInDisplayCutoutMode =  WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}

		window.setAttributes(lp);
		// Lets the layout extend under the status bar instead of being inset by it.
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		
		mVersionText = (TextView)this.findViewById(R.id.verionText);
		
		mTipsView = (TextView)this.findViewById(R.id.tipsView);
		
		mTipsView.setVisibility(View.INVISIBLE);
		
		mLoadingBg = (ImageView)this.findViewById(R.id.loadingBg);
		mLoadingBarTipsBg= (ImageView)this.findViewById(R.id.tipsBg);
		mLoadingBarTipsBg.setVisibility(View.INVISIBLE);
		
		mMsgBox = findViewById(R.id.msgBox);
		mMsgContentLabel = (TextView)findViewById(R.id.msgContent);
		mSureBtn = (Button)findViewById(R.id.sureBtn);
		mMsgBox.setVisibility(View.INVISIBLE);
		
		mLayout= findViewById(R.id.layout);
		
		mSureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSureBtn();
			}
		});
		
		mProgressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		
        mProgressBar.setVisibility(View.INVISIBLE);
        mProgressBar.setProgress(0);
        // Constructed with from 0 and to 95, so while virtual progress is on, a reported
        // percentage at or below 95 never moves the bar.
        mProgressBarAnimation = new ProgressBarAnimation(mProgressBar, 0, 95);
        mDoVirtualProcess = true;
    
        mProgressBar.setMax(100);
        
        // Overrides the field's initial value of 2 seconds.
        mProgressBarFinishedCallbackTime = 1;
	}

	/**
	 * Expects [loadedBytes, totalBytes]; for example 5242880 of 10485760 gives 50 and the text
	 * "5.00M/10.00M". Unlike updateView, it writes views directly, so it must run on the main
	 * thread.
	 */
	public void updateProgressBar(JSONArray dataJSON) throws JSONException{
		int loadedSize = dataJSON.getInt(0);
		int totalSize = dataJSON.getInt(1);
		// Multiplying by 1.0 first makes the division floating point; integer division would give
		// 0 for any partial load. A totalSize of 0 gives Infinity for a positive loadedSize, which
		// the cast turns into Integer.MAX_VALUE and so counts as finished, and NaN for 0 of 0,
		// which casts to 0.
		int percentage = (int)(1.0 * loadedSize/totalSize*100);
		mTipsView.setText("正在下载："+String.format("%.2fM/%.2fM", 1.0*loadedSize/1024/1024, 1.0*totalSize/1024/1024));
        int curpercentage =  mProgressBar.getProgress();

        // With to at 95 and the bar at 95, a report of 60 is ignored and a report of 97 sets 97;
        // with virtual progress off every report is written, even one below the current value.
        if (mDoVirtualProcess){
            if (percentage > curpercentage && percentage > mProgressBarAnimation.to){
                mProgressBar.setProgress(percentage);
            }
        }else{
            mProgressBar.setProgress(percentage);
        }
        
        // Each report of 100 or more calls onProgressBarFinished again, so repeated final reports
        // repeat the success report and the delayed handleError.
        if (percentage >= 100){
            this.onProgressBarFinished();
        }
	}
	
	/**
	 * The duration is in milliseconds, as for any Android Animation; calling this also turns
	 * virtual progress back on.
	 */
	public void setProgressBarAnimationDuration(JSONArray dataJSON) throws JSONException{
      	int duration = dataJSON.getInt(0);
      	mProgressBarAnimation.setDuration(duration);
      	mDoVirtualProcess = true;
	}
	
	/**
	 * Returns at once; parsing and the view change happen later on the main thread, in posting
	 * order with other messages to mMethodHandler. argsDataJsonStr must be a JSON object holding
	 * an "args" array, even an empty one.
	 */
	public void updateView(String memberName, String methodName, String argsDataJsonStr) {
        Message msg = mMethodHandler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putString("member", memberName);
		bundle.putString("method", methodName);
        bundle.putString("argsDataJsonStr", argsDataJsonStr);

        msg.setData(bundle);
        mMethodHandler.sendMessage(msg);
	}
	
	/**
	 * Dispatch on member and method names. Unknown names fall through with no effect. Each
	 * argument is cast to the exact boxed type its case expects; sizes and animation values take
	 * any JSON number. A value of another type, a bad
	 * colour string or malformed JSON throws, and the catch below only logs it.
	 */
	Handler mMethodHandler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            if (msg.what == 1)  
            {  
            	try {
	                Bundle bundle = msg.getData();
	                String memberName = bundle.getString("member");
					String methodName = bundle.getString("method");
	        		String argsDataJsonStr = bundle.getString("argsDataJsonStr");
	        		// A string that is not a JSON object, or one without an "args" array, throws
	        		// here and the message changes nothing.
	        		JSONObject argsDataJson  = new  JSONObject(argsDataJsonStr);
	        		JSONArray dataJSON = argsDataJson.getJSONArray("args");
	        		List<Object> arr = new ArrayList();
	        		for (int i = 0; i < dataJSON.length(); i++) {
	        			arr.add(dataJSON.get(i));
	        		}
	        		Object[] args = arr.toArray();
					if (memberName.equals("mTipsView")) {
						switch (methodName) {
							case "setColor":
								SplashDialog.this.setFontColor(android.graphics.Color.parseColor((String)args[0]));
								break;
							case "setTextSize":
								SplashDialog.this.setFontTextSize(((Number)args[0]).floatValue());
								break;
							case "setText":
								SplashDialog.this.mTipsView.setText((String)args[0]);
								break;
							case "setVisible":
								// Also shows or hides the tips background together with the text.
								SplashDialog.this.showTextInfo((boolean)args[0]);
								break;
						}
					} else if (memberName.equals("mVersionText")) {
						switch (methodName) {
							case "setColor":
								SplashDialog.this.mVersionText.setTextColor(android.graphics.Color.parseColor((String)args[0]));
								break;
							case "setText":
								SplashDialog.this.mVersionText.setText((String)args[0]);
								break;
							case "setVisible":
									SplashDialog.this.mVersionText.setVisibility(((boolean)args[0]) ? View.VISIBLE : View.INVISIBLE);
								break;
						}
					} else if (memberName.equals("this")) {
						switch (methodName) {
							case "hide":
								// Goes through dismissSplash, which posts a "dismiss" message
								// delayed to meet the minimum display time; "dismiss" itself
								// closes at once.
								dismissSplash();
								break;
							case "show":
								SplashDialog.this.showSplash();
								break;
							case "dismiss":
								_dismissView();
								break;
							case "setDownFileCnt":
								DetectUtil.getInstance().setDownFileCnt((int)args[0]);
								break;
							case "setDoVirtualProgress":
									mDoVirtualProcess = (boolean)args[0];
								break;
							case "setPatchSize":
								DetectUtil.getInstance().setUpdatePatchSize(((Number)args[0]).longValue());
								break;
							case "downPatchFail":
									DetectUtil.getInstance().downPatchFail((String)args[0]);
								break;
							case "setProgressBarFinishedCallbackTime":
								mProgressBarFinishedCallbackTime = (int)args[0];
								break;
						}
					} else if (memberName.equals("mLoadingBg")) {
						switch (methodName) {
							case "setVisible":
								mLoadingBg.setVisibility(((boolean)args[0]) ? View.VISIBLE : View.INVISIBLE);
								break;
						}
					} else if (memberName.equals("mLayout")) {
						switch (methodName) {
							case "setBgColor":
								SplashDialog.this.setBackgroundColor(android.graphics.Color.parseColor((String)args[0]));
								break;
						}
					} else if (memberName.equals("mMsgBox")) {
						switch (methodName) {
							case "setVisible":
								mMsgBox.setVisibility(((boolean)args[0]) ? View.VISIBLE : View.INVISIBLE);
								break;
						}
					} else if (memberName.equals("mMsgContentLabel")) {
						switch (methodName) {
							case "setColor":
								mMsgContentLabel.setTextColor(android.graphics.Color.parseColor((String)args[0]));
								break;
							case "setText":
								mMsgContentLabel.setText((String)args[0]);
								break;
							case "setVisible":
								mMsgContentLabel.setVisibility(((boolean)args[0]) ? View.VISIBLE : View.INVISIBLE);
								break;
						}
					} else if (memberName.equals("mCurErrorCode")) {
						switch (methodName) {
							case "set":
								mCurErrorCode = ErrorCode.valueOf((String)args[0]);
								break;
						}
					} else if (memberName.equals("mProgressBar")) {
						switch (methodName) {
							case "updateValue":
								// Same rule as updateProgressBar, but the argument is already a
								// percentage and the tips text is left alone.
								int percentage = (int)args[0];
								int curpercentage =  mProgressBar.getProgress();

								if (mDoVirtualProcess){
									if (percentage > curpercentage && percentage > mProgressBarAnimation.to){
										mProgressBar.setProgress(percentage);
									}
								}else{
									mProgressBar.setProgress(percentage);
								}
								if (percentage >= 100){
									onProgressBarFinished();
								}
								break;
							case "setVisible":
								mProgressBar.setVisibility(((boolean)args[0]) ? View.VISIBLE : View.INVISIBLE);
								break;
							case "setMax":
								mProgressBar.setMax((int)args[0]);
								break;
							case "startVirtualProcess":
								if (mProgressBarAnimation != null){
									// Starts the animation without changing the bar's visibility,
									// unlike proceedProgress.
									mProgressBar.startAnimation(mProgressBarAnimation);
								}
								break;
							case "stopVirtualProcess":
								mProgressBar.clearAnimation();
								break;
						}
					} else if (memberName.equals("mProgressBarAnimation")) {
						switch (methodName) {
							case "setDuration":
								// Parses the argument's text, so a JSON integer and a digit string
								// both work.
								mProgressBarAnimation.setDuration(Long.parseLong(args[0].toString()));
								break;
							case "setFrom":
								mProgressBarAnimation.from = ((Number)args[0]).floatValue();
								break;
							case "setTo":
								// Also changes the threshold that updateValue and
								// updateProgressBar apply while virtual progress is on.
								mProgressBarAnimation.to = ((Number)args[0]).floatValue();
						}
					}
	            } catch (Exception e) {
	                Log.e(LOG_TAG, e.getMessage());
	            }
            }  
        }
	};

	public void setFontColor(int color){
		mTipsView.setTextColor(color);
	}
	
	public void setFontTextSize(float size){
		mTipsView.setTextSize(size);
	}

	public void setBackgroundColor(int color){ mLayout.setBackgroundColor(color); }
	
	/**
	 * Text and its background are toggled together, and hiding uses INVISIBLE, so the layout keeps
	 * their space.
	 */
	public void showTextInfo(boolean visiable){
		if (visiable){
			mTipsView.setVisibility(View.VISIBLE);
			mLoadingBarTipsBg.setVisibility(View.VISIBLE);
		}else{
			mTipsView.setVisibility(View.INVISIBLE);
			mLoadingBarTipsBg.setVisibility(View.INVISIBLE);
		}

		
	}
	/**
	 * mStartTime is taken after show(), so the minimum display time counts from here; an earlier
	 * message box is hidden and the tips line is reset to its default text.
	 */
	public void showSplash() {
		show();
        mStartTime = System.currentTimeMillis();
        mMsgBox.setVisibility(View.INVISIBLE);
        this.showTextInfo(true);
        mTipsView.setText("checking new version ...");
	}

	/**
	 * Closes without the minimum display time check; reached from the "dismiss" message and from
	 * onSureBtn's last branch.
	 */
	private void _dismissView(){
		dismiss();
	}

	/**
	 * Ignores its argument and forwards to the form without one.
	 */
	public void dismissSplash(JSONArray dataJSON){
		this.dismissSplash();
	}
	
	/**
	 * With mleastShowTime at 2 and 500 ms since showSplash, the "dismiss" message is sent 1500 ms
	 * later; after 2000 ms or more it is sent at once. Either way the dialog closes on the main
	 * thread through _dismissView.
	 */
	public void dismissSplash(){
        long passTime = System.currentTimeMillis() - mStartTime;
        if (passTime >= mleastShowTime * 1000){
        	Message msg = mMethodHandler.obtainMessage(1);
            Bundle bundle = new Bundle();
            bundle.putString("member", "this");
            bundle.putString("method", "dismiss");
            bundle.putString("argsDataJsonStr", "{\"args\":[]}");
            msg.setData(bundle);
            Log.d(LOG_TAG, "dismissSplash");
            mMethodHandler.sendMessage(msg);

        }else{
        	Message msg = mMethodHandler.obtainMessage(1);
            Bundle bundle = new Bundle();
            bundle.putString("member", "this");
            bundle.putString("method", "dismiss");
            bundle.putString("argsDataJsonStr", "{\"args\":[]}");
            msg.setData(bundle);
            Log.d(LOG_TAG, "dismissSplash delay:"+(mleastShowTime * 1000 - passTime));
            mMethodHandler.sendMessageDelayed(msg, mleastShowTime * 1000 - passTime);
        }
		
	}
	
	
    public void showMsgBox(String msg) {
		// JSONObject.quote escapes the text into a valid JSON string, and String.valueOf turns
		// null into "null". The text message is posted before the visibility one, and the handler
		// runs them in that order.
		this.updateView("mMsgContentLabel", "setText", "{\"args\":["+JSONObject.quote(String.valueOf(msg))+"]}");
		this.updateView("mMsgBox", "setVisible", "{\"args\":[true]}");
	}
	
	/**
	 * Expects [message, errorCodeName]. A missing element is only printed and, when the code is
	 * missing, leaves mCurErrorCode unchanged and shows nothing; an unknown code name makes
	 * valueOf throw IllegalArgumentException, which this catch does not cover.
	 */
	public void showMsgBox(JSONArray dataJSON){
		try {
		    String msg = dataJSON.getString(0);
		    mCurErrorCode = ErrorCode.valueOf(dataJSON.getString(1));
			this.showMsgBox(msg);
		} catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	public void hideMsgBox(JSONArray dataJSON){
		this.hideMsgBox();
	}
	
	public void hideMsgBox(){
		this.updateView("mMsgBox", "setVisible", "{\"args\":[false]}");
	}
	
	/**
	 * The back key is consumed on both press and release, so it cannot cancel the dialog; every
	 * other key takes the default path.
	 */
	public boolean dispatchKeyEvent(KeyEvent event){
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Does nothing while virtual progress is off. An optional first element sets visibility: true
	 * shows the bar, false hides it; an empty array leaves it as it is.
	 */
	public void stopProgress(JSONArray dataJSON) throws JSONException{
		if (mDoVirtualProcess){
			mProgressBar.clearAnimation();
			if(dataJSON.length() >= 1){
	    		if(dataJSON.getBoolean(0)){
	    			mProgressBar.setVisibility(View.VISIBLE);
	    		}else{
	    			mProgressBar.setVisibility(View.INVISIBLE);
	    		}
	    	}
		}
	}
	
	/**
	 * Starts the animation and shows the bar; no effect when virtual progress is off.
	 */
	public void proceedProgress(){
		if (mDoVirtualProcess){
			mProgressBar.startAnimation(mProgressBarAnimation);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	//当进度条走完后的回调
	private void onProgressBarFinished(){
        // Success is reported immediately; the error-code handling follows after
        // mProgressBarFinishedCallbackTime seconds.
        DetectUtil.getInstance().downPatchSucc();
        
		// new Handler() binds to the calling thread's looper, so this must run on a thread that
		// has one; through mMethodHandler that is the main thread.
		Handler handler = new Handler();      
		handler.postDelayed(new Runnable() {
			@Override	
			public void run() {
				// handleError shows no message for this code; its lasting effect is to record it,
				// so a later confirm press takes onSureBtn's closing branch.
				SplashDialog.this.handleError(ErrorCode.PROGRESS_BAR_FINSHED);		
            }      
		}, mProgressBarFinishedCallbackTime * 1000);
	}
	
	// 根据错误码展示对应的提示
	public void handleError(ErrorCode errorCode){
		// Recorded before anything else so onSureBtn acts on this code even when no message box
		// appears.
		mCurErrorCode = errorCode;
		this.updateView("mSplash", "setVisible", "{\"args\":[false]}");
		// Only the load errors and UNKNOW show a message; READY_UPDATE_PATCH and
		// PROGRESS_BAR_FINSHED show nothing, and UPDATE_FAILED_TOO_MUCH matches no branch.
		if(errorCode.equals(ErrorCode.GET_PATCH_INFO_ERROR))
		{
			this.showMsgBox("get patch info error");
		}
		else if(errorCode.equals(ErrorCode.PARSE_PATCH_INFO_ERROR))
		{
			this.showMsgBox("parse patch info error");
		}
		else if(errorCode.equals(ErrorCode.INITHTML_LOAD_SCRIPT_ERROR))
		{
			this.showMsgBox("initHtml load script error");
		}
		else if(errorCode.equals(ErrorCode.UPDATE_DCC_GET_ASSETSID_ERROR))
		{
			this.showMsgBox("update dcc get assetsid error");
		}
		else if(errorCode.equals(ErrorCode.UPDATE_DCC_GET_FILETABLE_ERROR))
		{
			this.showMsgBox("update dcc get filetable error");
		}
		else if(errorCode.equals(ErrorCode.LOAD_START_URL_ERROR))
		{
			this.showMsgBox("load start url error");
		}
		else if(errorCode.equals(ErrorCode.STARTAPP_LOAD_SCRIPT_ERROR))
		{
			this.showMsgBox("startApp load script error");
		}
		else if(errorCode.equals(ErrorCode.UNKNOW))
		{
			this.showMsgBox("load game error unkonw");
		}
		else if(errorCode.equals(ErrorCode.READY_UPDATE_PATCH))
		{

		}
		else if(errorCode.equals(ErrorCode.PROGRESS_BAR_FINSHED))
		{

		}
	}

	/**
	 * Casts the host Activity to Client, so the Activity passed to the constructor must be a
	 * Client.
	 */
	private void onSureBtn(){
		this.hideMsgBox();
		PluginLaya laya = (PluginLaya)((Client)mContext).getPlugin(PluginLaya.NAME);
		// Patch-info and start-page script errors reload the game instead of closing the dialog.
		if(mCurErrorCode.equals(ErrorCode.GET_PATCH_INFO_ERROR) || mCurErrorCode.equals(ErrorCode.PARSE_PATCH_INFO_ERROR))//直接刷新
        {
        	laya.refreshGame();
        }
        else if(mCurErrorCode.equals(ErrorCode.INITHTML_LOAD_SCRIPT_ERROR))//直接刷新
        {
        	laya.refreshGame();
        }
        else if(mCurErrorCode.equals(ErrorCode.READY_UPDATE_PATCH))
        {
            // Tells the script to start the download, restarts virtual progress and starts
            // DetectUtil's patch update; the message box was already hidden above.
            laya.sendToJS("downloadPatch");
	        this.proceedProgress();
	
	        DetectUtil.getInstance().startUpdatePatch();
        }
        else if(mCurErrorCode.equals(ErrorCode.UPDATE_FAILED_TOO_MUCH)) //用户选择手动重试下载
        {
            // Same sequence as the ready case, but the script receives continueDownloadPatch.
            laya.sendToJS("continueDownloadPatch");
	        this.proceedProgress();
	        DetectUtil.getInstance().startUpdatePatch();
        }
        else//其它错误，直接关闭
        {
        	// Covers UNKNOW, PROGRESS_BAR_FINSHED and the remaining load errors: the dialog closes
        	// at once, without the minimum display time.
        	this._dismissView();
        }
	}
}
