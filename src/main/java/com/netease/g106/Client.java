/*
 * Starts the game's activity and serves the page's native requests. onCreate gives Config,
 * Efunction and DetectUtil the activity before super.onCreate runs. It then finds the
 * activity_main root, goes immersive, puts the launch view up and starts PluginLaya's launcher in
 * that root. Answers to the page, such as network state and each edit of the native text field, go
 * through PluginLaya.sendToJS, and inputView holds at most one field at a time.
 */
package com.netease.g106;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's launcher activity: lays out the root layout, registers the plugins the app looks up,
 * and starts the launcher that opens the game page.
 */
public class Client extends XyqClient {
    public static final String TAG = "Client";

    private FrameLayout rootLayout;
    /**
     * The one native text field, or null when none is shown; showInputView and closeInputView keep
     * it that way.
     */
    private EditText inputView;

    @Override
    protected void initPlugins() {
        // The base class's plugins are registered first; these five are added after them and are
        // later found by name through getPlugin.
        super.initPlugins();
        registerPlugin(new PluginAd());
        registerPlugin(new PluginShare());
        registerPlugin(new PluginUniSDK());
        registerPlugin(new PluginPermission());
        registerPlugin(new PluginNgVoice());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate: load resets dynamicRuntime to release and switches it to
        // debug only when the dynamic_debug file holds 1, so the choice is made before the base
        // activity starts.
        Config.load(this);
        Efunction.getInstance().setContext(this);
        DetectUtil.getInstance().setContext(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootLayout = (FrameLayout) findViewById(R.id.activity_main);
        setSystemUIVisibilityMode();

        PluginLaya laya = getLaya();
        // DetectUtil gets the patch version and base URL from PluginLaya before the launcher is
        // started below.
        DetectUtil.getInstance().setPatchVersion(laya.getPatchVersion());
        DetectUtil.getInstance().set_patch_server_name(laya.getPatchBaseUrl());
        // The launch view goes up before the launcher starts and stays until switchToEgret removes
        // it.
        addLaunchView();
        laya.setRootLayout(rootLayout);
        laya.initLauncher();
    }

    private PluginLaya getLaya() {
        return (PluginLaya) getPlugin(PluginLaya.NAME);
    }

    public void addLaunchView() {
        ((PluginLaunchView) getPlugin("Launch")).addLaunchView(this);
    }

    /** The page has started: the launch view gives way to it. */
    public void switchToEgret() {
        ((PluginLaunchView) getPlugin("Launch")).removeLaunchView();
    }

    public void notifyAllBatteryInfo() {
        Efunction.getInstance().getBatteryInfo(null);
    }

    public void notifyNetworkState() {
        try {
            JSONObject data = new JSONObject();
            // The page receives both values as booleans, under "available" and "wifi".
            data.put("available", UniSdkUtils.isNetworkAvailable(this));
            data.put("wifi", UniSdkUtils.isWifiConnect(this));
            getLaya().sendToJS("updateNetworkState", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Immersive full screen: no status or navigation bar until the player swipes them in. */
    public void setSystemUIVisibilityMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Now, and again once a keyboard or dialog that brought the bars back has gone. */
    public void setSystemUiVisibilityDelay() {
        setSystemUIVisibilityMode();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                setSystemUIVisibilityMode();
            }
        }, 500);
    }

    /**
     * A native text field over the page's input element. Page coordinates are scaled from the
     * page's rawWidth x rawHeight stage to the root layout; overRidePosY, when above 0, replaces
     * posY. params is the element's JSON settings ("maxLength", "type": "password" or "number").
     * Each change of the text goes to the page as inputValueChange.
     */
    public void showInputView(String params, String value, int width, int height, int posX, int posY,
                              int rawWidth, int rawHeight, boolean showKeyboard, int overRidePosY) {
        // Any field already shown is removed first, so a second call replaces the field rather
        // than stacking another one.
        closeInputView();
        // A zero or negative stage size leaves the scale at 1 instead of dividing by it; e.g. a
        // 750-wide stage on a 1500-pixel root gives scaleX 2.
        float scaleX = rawWidth > 0 ? (float) rootLayout.getWidth() / rawWidth : 1f;
        float scaleY = rawHeight > 0 ? (float) rootLayout.getHeight() / rawHeight : 1f;
        inputView = new EditText(this);
        inputView.setSingleLine(true);
        // Params that are not JSON leave these settings empty, which means plain text with no
        // length limit.
        JSONObject settings = new JSONObject();
        try {
            settings = new JSONObject(params);
        } catch (JSONException e) {
            Log.d(TAG, "input params: " + params);
        }
        if ("password".equals(settings.optString("type"))) {
            inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if ("number".equals(settings.optString("type"))) {
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // A missing, zero or negative maxLength adds no length filter.
        if (settings.optInt("maxLength", 0) > 0) {
            inputView.setFilters(new android.text.InputFilter[]{
                    new android.text.InputFilter.LengthFilter(settings.optInt("maxLength"))});
        }
        inputView.setText(value);
        // Example: width 300 and posX 100 with scaleX 2 give a 600-pixel field placed 200 pixels
        // from the left.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (width * scaleX), (int) (height * scaleY));
        lp.leftMargin = (int) (posX * scaleX);
        // An overRidePosY of 0 or less falls back to posY; e.g. posY 400 with scaleY 1.5 gives a
        // top margin of 600.
        lp.topMargin = (int) ((overRidePosY > 0 ? overRidePosY : posY) * scaleY);
        rootLayout.addView(inputView, lp);
        // The watcher is added after setText, so the starting value is not echoed to the page;
        // only the player's edits are.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    getLaya().sendToJS("inputValueChange", new JSONObject().put("value", s.toString()).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        inputView.requestFocus();
        if (showKeyboard) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputView, 0);
        }
    }

    public void closeInputView() {
        // The keyboard is hidden while the field is still attached, as a detached view has no
        // window token to hide it with.
        if (inputView != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            rootLayout.removeView(inputView);
            inputView = null;
            // Hiding the keyboard can bring the system bars back, so immersive mode is set again
            // now and once more after a delay.
            setSystemUiVisibilityDelay();
        }
    }

    /** From 0 (dark) to 1 (full); a negative value follows the system setting. */
    public void setWindowBrightness(float brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
    }

    public float getWindowBrightness() {
        return getWindow().getAttributes().screenBrightness;
    }

    /** The system setting, from 0 to 1. */
    public float getSystemBrightness() {
        // The setting ranges from 0 to 255 and is read as 255 when absent; e.g. 128 gives about
        // 0.50.
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    public void recoverBrightness() {
        // BRIGHTNESS_OVERRIDE_NONE is negative, so the window follows the system brightness again.
        setWindowBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    /** Asks the player, then leaves as the back key's second press does. */
    public void confirmExit() {
        // Cancel has no listener, so it only closes the dialog and the game goes on.
        new AlertDialog.Builder(this)
                .setMessage("确定退出游戏吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The launcher is marked as exiting before System.exit ends the process.
                        getLaya().launcher.setGameExiting(true);
                        System.exit(0);
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }
}
