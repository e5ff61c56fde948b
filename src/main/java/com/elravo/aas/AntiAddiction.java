/*
 * Runs a game's anti-addiction session as a process-wide singleton: the host calls init,
 * roleEnter, roleQuit and the real-name methods, which forward to AasEventController, and the
 * controller reports back through the AasEventListener methods here. Enter and timing results
 * schedule tagged tasks on AasScheduler for the warning toast, the countdown float refresh, the
 * zero-time timeout and the next timing request, while MasterCountDown tracks elapsed time.
 * Dialogs are posted to gameActivity's UI thread and may first be taken by AntiBlockQueue or
 * MethodCache; a cached dialog code is replayed when the init activity resumes. Shared volatile
 * flags gate most paths, and resetSession stops the countdown, cancels every scheduled task and
 * clears the per-session flags. Results reach the game through the AASCallback wrapper built in
 * init, which also clears pendingRealName on each check result and resets the countdown on logout.
 */
package com.elravo.aas;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.elravo.aas.request.ApiResult;
import com.elravo.aas.request.EventTiming;
import com.elravo.aas.request.QueryResponse;
import com.elravo.aas.wigdet.Alerter;
import com.elravo.aas.wigdet.AasLog;
import com.elravo.aas.wigdet.CountDownFloat;
import com.elravo.aas.wigdet.CountDownToast;
import com.elravo.aas.wigdet.ForceQuitDialog;
import com.elravo.aas.wigdet.NtSdkTagParser;
import com.elravo.aas.wigdet.PluginManager;
import com.elravo.aas.wigdet.RealNameView;
import com.elravo.core.httpdns.HttpDnsAgent;
import com.elravo.core.logs.Logger;
import com.elravo.core.others.Utils;
import com.elravo.sdk.ngplugin.common.PluginCallback;
import com.elravo.sdk.ngplugin.common.dynamic.DynamicTextLanguage;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 反沉迷SDK接入类
 */
public class AntiAddiction implements AasEventController.AasEventListener, ActivityMonitor.ForegroundListener {

    /**
     * Set by the first init and cleared only by onGameQuit, so repeated init calls are no-ops
     * until the game quits.
     */
    private volatile boolean initialized = false;

    /**
     * Starts true, so timing, background and dialog paths stay inert until roleEnter sets it from
     * the role's isNeedAAS; guide 1 query results and onGameQuit set it back to true.
     */
    volatile boolean forbidAAS = true;
    /**
     * Set by every onAASError, even when AAS is forbidden; cleared by init, roleEnter and guide 0
     * or 2 query results. While true, onBackground and onForeground do nothing.
     */
    volatile boolean hasError;
    /**
     * Marks that backgrounding already took effect: either the scheduler was paused, or the
     * 60-second background task ended the session. onForeground reads it to choose between
     * resuming or refreshing and just cancelling the pending task.
     */
    private volatile boolean quitPending;

    final AASConfig config = new AASConfig();

    final AasEventController aasController = new AasEventController();
    /**
     * Scheduler tasks used in this class are keyed by tag: "1" background quit, "2" next timing
     * request, "3" float refresh, "4" zero-time timeout, "5" warning toast.
     */
    private final AntiBlockQueue blockQueue = new AntiBlockQueue();
    private final MethodCache methodCache = new MethodCache();
    private final AasScheduler scheduler = new AasScheduler();

    /**
     * Null until init installs the forwarding wrapper.
     */
    AASCallback callback;
    /**
     * Set when the warning toast is shown; while true scheduleNextTiming schedules no further
     * toast. resetSession clears it.
     */
    volatile boolean blocked = false;
    /**
     * Set by notifyGameTimeout; showNoTimeLeftDialog shows the dialog only while it is set and
     * clears it on use.
     */
    private volatile boolean timeOutNotified;
    /**
     * Set when the rules view is shown and checked by showRealNameGuide; cleared by resetSession,
     * roleQuit and the logout wrapper.
     */
    private volatile boolean dialogShowing = false;

    /**
     * The two-button guide dialog; assigned and dismissed under this object's lock. While
     * non-null, showRealNameGuideDialog shows nothing new.
     */
    volatile Dialog realNameGuideDialog;
    /**
     * The rules view from showRealNameGuide; cleared by its result listener or by
     * resetSessionWithReason.
     */
    private volatile RealNameView realNameView;
    /**
     * The activity given to init; pause and resume events from any other activity are ignored.
     */
    private Activity initActivity;
    /**
     * Starts as the init activity and is replaced by the plugin proxy activity once updatePlugin
     * finishes; every UI post goes through it.
     */
    Activity gameActivity;
    private OnAASHandleExtraDataListener extraDataListener;

    /**
     * Latest server text shown in the logout, quit and guide dialogs. onEnterSuccess overwrites it
     * unconditionally; onTimingSuccess and onAASError keep the old text when the new one is empty.
     */
    String message;

    /**
     * Carries the identity from checkRealnameWithSn to a later checkRealnameStatus; username stays
     * mutable so a later non-empty username can replace it.
     */
    static final class RealNameHolder {
        String sdkUid;
        String username;
        String platform;

        RealNameHolder(String sdkUid, String username, String platform) {
            this.sdkUid = sdkUid;
            this.username = username;
            this.platform = platform;
        }
    }

    private volatile RealNameHolder pendingRealName;

    /**
     * Set through setRealNameDialog; onRealName does nothing while it is null.
     */
    private RealNameDialog realNameDialog;

    /**
     * Created lazily by getInstance and set to null by onGameQuit, so the next getInstance builds
     * a fresh object that needs init again.
     */
    private static AntiAddiction instance;

    private AntiAddiction() {
    }

    /**
     * Locks on the class object so concurrent first calls create one instance.
     */
    public static AntiAddiction getInstance() {
        synchronized (AntiAddiction.class) {
            if (instance == null) {
                instance = new AntiAddiction();
            }
        }
        return instance;
    }

    /**
     * Registers the activity monitor even for a null application. The application context is
     * preferred; when AppContext still has no context afterwards, the application itself is
     * stored.
     */
    public static void onApplicationCreate(Application application) {
        ActivityMonitor.register(application);
        if (application != null) {
            AppContext.init(application.getApplicationContext());
            if (AppContext.getContext() == null) {
                AppContext.init(application);
            }
        }
    }

    /**
     * Empty sdkUid or platform reports (false, false) at once without a query.
     */
    public void checkRealnameStatus(String sdkUid, String platform, String username) {
        if (TextUtils.isEmpty(sdkUid) || TextUtils.isEmpty(platform)) {
            callback.onCheckResult(false, false);
            return;
        }

        // A new check supersedes any open guide dialog, so it is dismissed and forgotten before
        // querying.
        synchronized (AntiAddiction.this) {
            if (realNameGuideDialog != null) {
                realNameGuideDialog.dismiss();
                realNameGuideDialog = null;
            }
        }

        // Reuses the holder only when checkRealnameWithSn stored one for this exact sdkUid and
        // platform. The wrapped callback clears the holder after any result, so a second check
        // without a new checkRealnameWithSn falls through to (false, false).
        if (!TextUtils.isEmpty(sdkUid) && !TextUtils.isEmpty(platform) && pendingRealName != null &&
                TextUtils.equals(pendingRealName.sdkUid, sdkUid) &&
                TextUtils.equals(pendingRealName.platform, platform)) {
            // An empty username keeps the one stored by checkRealnameWithSn.
            if (!TextUtils.isEmpty(username)) {
                pendingRealName.username = username;
            }

            // Queries with the udid and login channel from config plus the holder's username.
            this.aasController.realNameQuery(config.getUdid(), sdkUid, config.getLoginChannel(), platform,
                    pendingRealName.username, new AntiExecutor.EventCallback() {
                        @Override
                        public void onSuccess(GameEvent event, ApiResult response) {
                            QueryResponse result = (QueryResponse) response;
                            // Age range mapping to onCheckResult: 4 gives (true, false); 1, 2 or 3
                            // give (false, true); -1 gives (false, guide != 3), so guide 3 yields
                            // (false, false) and guide 0 yields (false, true); any other value
                            // gives (false, false).
                            boolean adult = result.getAgeRange() == 4;
                            if (adult) {
                                callback.onCheckResult(true, false);
                            } else {
                                boolean minor = result.getAgeRange() == 1 ||
                                        result.getAgeRange() == 2 ||
                                        result.getAgeRange() == 3;
                                if (minor) {
                                    callback.onCheckResult(false, true);
                                } else {
                                    boolean needToast = result.getAgeRange() == -1;
                                    if (needToast) {
                                        callback.onCheckResult(false, result.getGuide() != 3);
                                    } else {
                                        callback.onCheckResult(false, false);
                                    }
                                }
                            }
                        }

                        @Override
                        public boolean onFailure(GameEvent event, int code, String message, int type) {
                            // A failed query reports (false, false), which also clears
                            // pendingRealName through the wrapper.
                            callback.onCheckResult(false, false);
                            return false;
                        }
                    });
        } else {
            callback.onCheckResult(false, false);
        }
    }

    /**
     * Updates the login sn and stores the holder before querying, so a checkRealnameStatus
     * arriving during the query can reuse it. A successful query leads to
     * showNoTimeLeftDialogInner2 with the server code and message; an unsuccessful one reports
     * (true, false).
     */
    public void checkRealnameWithSn(String clientLoginSn, int appId, String sdkUid, String roleId,
                                    int serverId, String platform, String username) {
        AasLog.info("checkRealnameWithSn: " + clientLoginSn + ", aid:" + appId +
                ", sdkUid:" + sdkUid + ", roleId:" + roleId + ", hostId:" + serverId);

        // 更新AAS的客户端loginSn
        updateAasClientLoginSn(clientLoginSn);
        // checkRealnameStatus compares its platform against this holder's. Only a check with the
        // same sdkUid and platform can reuse this holder.
        pendingRealName = new RealNameHolder(sdkUid, username, platform);

        GameRole gameRole = GameRole.createAASGameRole(clientLoginSn,
                appId, sdkUid, roleId, serverId, platform, username);
        aasController.realNameQuery(gameRole, new OnRealCheckCallback() {
            @Override
            public void onFinish(boolean success, int httpCode, int code, String message) {
                if (success) {
                    String msg = message;
                    // An HTTP 400 with no message gets the local network error text, but only
                    // while the activity can still supply resources; otherwise the empty text is
                    // passed on.
                    if (httpCode == 400
                            && TextUtils.isEmpty(message)
                            && !AasUtils.isActivityFinished(gameActivity)) {
                        msg = PluginBridge.getPluginManager().getString(gameActivity,
                                R.string.noah_game__aas_network_error);
                    }
                    showNoTimeLeftDialogInner2(code, msg);
                } else if (callback != null) {
                    callback.onCheckResult(true, false);
                }
            }
        });
    }

    public String getApiKey() {
        return config.getApiKey();
    }

    public AASConfig getConfig() {
        return config;
    }

    /**
     * Returns the plugin proxy activity once updatePlugin has finished, and the init activity
     * before that.
     */
    public Activity getGameActivity() {
        return gameActivity;
    }

    public String getGameId() {
        return config.getGameId();
    }

    public OnAASHandleExtraDataListener getOnAASHandleExtraDataListener() {
        return extraDataListener;
    }

    public String getSkinPath() {
        return config.getSkinPath();
    }

    /**
     * Synchronized and guarded by initialized, so only the first call until onGameQuit takes
     * effect. The controller is handed this object as its listener, so its results arrive at the
     * AasEventListener methods below.
     */
    public synchronized void init(Activity activity, String apiKey, String gameId, String loginChannel,
                                  String appChannel, String ursAppKey, String dns, String sdkVersion, AASCallback aasCallback) {
        if (initialized) {
            return;
        }

        initialized = true;
        Logger.init(activity);
        gameActivity = activity;
        initActivity = activity;
        // HTTP DNS is set up here only when the SdkBase class is absent from the classpath.
        if (!Utils.isClassInstalled("com.elravo.sdk.base.SdkBase")) {
            HttpDnsAgent.initHttpDns(activity, dns);
        }

        // 初始化plugin manager
        PluginManager.getInstance().attach(activity);
        // Clears flags that may be left over from a previous session ended by onGameQuit.
        hasError = false;
        timeOutNotified = false;

        config.init(apiKey, gameId, loginChannel, ursAppKey, dns);
        // Reads both real-name prompt texts from the activity's own resources, before the plugin
        // resources are loaded.
        config.updateUnRealNameText(activity.getString(R.string.noah_game__aas_realname_verify_optional_msg),
                activity.getString(R.string.noah_game__aas_realname_verify_force_msg));

        final AASCallback listener = aasCallback;
        // Each method forwards to the game's aasCallback, which therefore must be non-null.
        // onCheckResult clears pendingRealName first, so a stored holder serves at most one check;
        // onLogout also clears dialogShowing and resets MasterCountDown after forwarding.
        this.callback = new AASCallback() {
            @Override
            public void onAASLeftTime(boolean showDialog, long leftSeconds) {
                listener.onAASLeftTime(showDialog, leftSeconds);
            }

            @Override
            public void onCheckResult(boolean needRefresh, boolean needQuit) {
                pendingRealName = null;
                listener.onCheckResult(needRefresh, needQuit);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onLogout() {
                listener.onLogout();
                dialogShowing = false;
                MasterCountDown.getInstance().reset();
            }

            @Override
            public void onRefillRealname(boolean force, boolean showVerifyDetail) {
                listener.onRefillRealname(force, showVerifyDetail);
            }

            @Override
            public void onRefreshRealname() {
                listener.onRefreshRealname();
            }

            @Override
            public void onTimeOut() {
                listener.onTimeOut();
            }
        };
        // Lets tag spans clicked inside dialog text report through the same wrapper.
        NtSdkTagParser.OnSpanClickListener.registerAASCallback(this.callback);

        // aas controller
        aasController.init(AntiAddiction.this, appChannel, loginChannel, sdkVersion);

        // MasterCountDown timer
        MasterCountDown.getInstance().init(scheduler, aasController, "6");

        // 监听前后台切换
        ActivityMonitor.addListener(AntiAddiction.this);

        // 更新插件管理器
        updatePlugin(activity);
    }

    /**
     * Before init there is no callback, so nothing is recorded. Otherwise the flag lets a later
     * showNoTimeLeftDialog call show the dialog once.
     */
    public void notifyGameTimeout() {
        if(callback == null) {
            return;
        }
        timeOutNotified = true;
        callback.onTimeOut();
    }

    /**
     * Returns early when AAS is forbidden or the activity is finished, after hasError is already
     * set. Otherwise the session is reset first so no timer fires during the error handling.
     * STOP_AAS reports Integer.MAX_VALUE seconds without a dialog, the same value used elsewhere
     * when AAS stops applying.
     */
    @Override
    public void onAASError(GameEvent event, AasEventController.ErrorType errorType, final String msg) {
        AasLog.debug("onAASError", event, errorType, msg);
        hasError = true;
        if (forbidAAS || AasUtils.isActivityFinished(gameActivity)) {
            return;
        }
        resetSession();
        switch (errorType) {
            case USER_LOGOUT: {
                if (!TextUtils.isEmpty(msg)) {
                    message = msg;
                }

                if (callback != null) {
                    callback.onAASLeftTime(true, 0);
                }
                showLogoutDialog();
            }
            break;
            case STOP_AAS: {
                callback.onAASLeftTime(false, Integer.MAX_VALUE);
            }
            break;
            case NORMAL: {
                // Unlike the other cases, NORMAL also resets the controller before the quit dialog
                // is shown.
                aasController.reset();

                message = TextUtils.isEmpty(msg) ? PluginBridge.getPluginManager()
                        .getString(gameActivity, R.string.noah_game__aas_internal_error) : msg;
                if (callback != null) {
                    callback.onAASLeftTime(true, 0);
                }
                showQuitDialog();
            }
            break;
            case FORCE_REAL_NAME:
            // Both cases keep the old message when the new one is empty, then either notify the
            // game or show the no-time-left dialog.
            case TIME_OUT_FOR_AAS: {
                if (!TextUtils.isEmpty(msg)) {
                    message = msg;
                }
                showTimeLeftOrNotify();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Only the init activity drives the pause state of the dialog cache and the block queue.
     */
    public void onActivityPaused(Activity activity) {
        if (activity != initActivity) {
            return;
        }

        methodCache.onPause();
        blockQueue.onPause();
    }

    /**
     * Replays at most one cached dialog: code 1000 no-time-left, 1001 quit, 1002 real name with
     * the cached force flag and message, 1003 logout. blockCode is reset to -1 afterwards so the
     * same dialog is not replayed on the next resume. The block queue is resumed last.
     */
    public void onActivityResume(Activity activity) {
        if (activity != initActivity) {
            return;
        }
        AasLog.info("enter onResume in MethodCache");
        synchronized (MethodCache.class) {
            methodCache.disabled = true;
            AasLog.info("enter exec in MethodCache");
            // 执行暂停期间被缓存的弹窗调用
            if (methodCache.blockCode != -1 && methodCache.disabled) {
                switch (methodCache.blockCode) {
                    case 1000:
                        getInstance().showNoTimeLeftDialogInner();
                        break;
                    case 1001:
                        getInstance().showQuitDialog();
                        break;
                    case 1002:
                        getInstance().onRealName(methodCache.forceRealName, methodCache.realNameMessage, true);
                        break;
                    case 1003:
                        getInstance().showLogoutDialog();
                        break;
                    default:
                        break;
                }
                methodCache.blockCode = -1;
            }
        }
        blockQueue.onResume();
    }

    @Override
    public void onBackground(Activity activity) {
        if (forbidAAS || hasError) {
            return;
        }

        AasLog.info("onBackground, no quit");
        if (config.channelStub.quitOnBackground()) {
            // 后台挂起超过60秒后退出
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    AasLog.info("onBackground, quit!");
                    quitPending = true;
                    resetSessionWithReason(7, false);
                }
            }, 60L, "1");
        } else {
            // 暂停倒计时
            scheduler.pause();
            quitPending = true;
        }
    }

    @Override
    public void onEnterSuccess(final GameEvent event, final EventTiming response) {
        AasLog.info(String.format(Locale.CHINA, "aas enter success, onlineTimeLeft: %d seconds", response.onlineTimeLeft));

        if (response.realNameMode == 0 ||
                1 == response.realNameMode) {
            showRealNameGuide(response.onlineTimeLeft, false);
        } else if (4 == response.realNameMode) {
            showRealNameGuide(response.onlineTimeLeft, true);
        }

        message = response.message;
        if (response.onlineTimeLeft <= 0) {
            resetSessionWithReason(2, false);
            showLeftTimingFloat(response);
            return;
        }

        if (callback != null) {
            callback.onAASLeftTime(true, response.onlineTimeLeft);
        }

        MasterCountDown.getInstance().start(response.onlineTimeLeft);
        scheduleNextTiming(event, response);
    }

    @Override
    public void onForeground(Activity activity) {
        if (forbidAAS || hasError) {
            return;
        }

        AasLog.info("onForeground");
        if (config.channelStub.quitOnBackground()) {
            // 前台后，将后台挂起计时任务取消
            if (quitPending) {
                aasController.refresh();
                quitPending = false;
            } else {
                scheduler.cancel("1");
            }
        } else if (quitPending) {
            scheduler.resume();
            quitPending = false;
        }
    }

    /**
     * Tears down everything and drops the singleton, so the next getInstance returns a new object
     * and init runs again. The ActivityMonitor registration from onApplicationCreate stays; only
     * this listener is removed.
     */
    public void onGameQuit() {
        resetSession();
        aasController.release();
        initialized = false;
        forbidAAS = true;
        blockQueue.reset();
        methodCache.clearCache();
        ActivityMonitor.removeListener(this);
        instance = null;
    }

    /**
     * 查询成功后，处理安全建议
     *
     * @param response 接口返回结果
     */
    @Override
    public void onQuerySuccess(GameEvent event, ApiResult response) {
        // Guide 0 and 2 clear the error and refresh the controller; guide 1 stops AAS and reports
        // Integer.MAX_VALUE seconds; guide 3 logs out; other values are ignored.
        int guide = ((QueryResponse) response).getGuide();
        switch (guide) {
            case 0:
            case 2: {
                hasError = false;
                aasController.refresh();
            }
            break;
            case 1: {
                forbidAAS = true;
                resetSession();
                callback.onAASLeftTime(false, Integer.MAX_VALUE);
            }
            break;
            case 3: {
                callback.onLogout();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Same as the four-argument form with showDetailRealName false.
     */
    public void onRealName(final boolean forceRealName, final String message, final boolean blockApi) {
        onRealName(forceRealName, message, blockApi, false);
    }

    /**
     * Does nothing without a real-name dialog or with a finished activity. On the UI thread: with
     * the dialog disabled in config, a forced request logs out instead and an optional one is
     * dropped; a detail request is shown at once, skipping both queues; otherwise the request may
     * be taken by the queues, and a dialog reported as shown blocks AAS as forced or guided.
     */
    public void onRealName(final boolean forceRealName, final String message, final boolean blockApi,
                           final boolean showDetailRealName) {
        if (realNameDialog == null || AasUtils.isActivityFinished(gameActivity)) {
            return;
        }
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!config.isRealNameDialogEnabled()) {
                    if (forceRealName) {
                        callback.onLogout();
                    }
                    return;
                }

                if (showDetailRealName) {
                    realNameDialog.showRealName(true, forceRealName, message);
                    return;
                }

                // blockQueue is consulted only when blockApi is true, while methodCache is
                // consulted in both cases.
                if ((blockApi && blockQueue.blockRealName(forceRealName, message))
                        || methodCache.blockRealName(forceRealName, message)) {
                    return;
                }

                if (realNameDialog.showRealName(showDetailRealName, forceRealName, message)) {
                    blockQueue.blockAAS(forceRealName ? AntiBlockQueue.BlockType.FORCE_REALNAME :
                            AntiBlockQueue.BlockType.GUIDE_REALNAME, message);
                }
            }
        });
    }

    @Override
    public void onResetData(String msg) {
        if (callback != null) {
            callback.onError(1, msg);
        }
    }

    @Override
    public void onTimingSuccess(final GameEvent event, final EventTiming response) {
        AasLog.info(String.format(Locale.CHINA, "aas timing success, onlineTimeLeft: %d seconds",
                response.onlineTimeLeft));
        if (!TextUtils.isEmpty(response.message)) {
            message = response.message;
        }
        if (response.onlineTimeLeft <= 0) {
            resetSessionWithReason(2, false);
            showLeftTimingFloat(response);
            return;
        }

        if (callback != null) {
            callback.onAASLeftTime(true, response.onlineTimeLeft);
        }

        scheduleNextTiming(event, response);
    }

    /**
     * Null when AAS is closed, not ready or the controller has no status; otherwise the status map
     * serialized by org.json.
     */
    public String queryAASLeftTime() {
        if (config.isAASClose() || !config.isAASReady()) {
            return null;
        }
        HashMap<String, Object> content = aasController.getStatusMap();
        if (content == null) {
            return null;
        }

        return new JSONObject(content).toString();
    }

    /**
     * Requires a login sn and sdkUid. The error flag is cleared and the login sn updated before
     * the closed or not-ready check, so those still happen when AAS is off, which reports
     * Integer.MAX_VALUE seconds.
     */
    public void roleEnter(String clientLoginSn, int appId, String sdkUid, String roleId,
                          int serverId, String platform, String username) {
        AasLog.info(String.format(Locale.CHINA, "Enter roleEnter: clientLoginSn:%s, aid:%d, sdkUid:%s, roleId:%s, " +
                "hostId:%d, username:%s", clientLoginSn, appId, sdkUid, roleId, serverId, username));
        if (TextUtils.isEmpty(clientLoginSn) || TextUtils.isEmpty(sdkUid)) {
            AasLog.info("invalid param, roleEnter ignore");
            return;
        }
        hasError = false;
        GameRole curRole = GameRole.createAASGameRole(clientLoginSn, appId, sdkUid,
                roleId, serverId, platform, username);
        this.updateAasClientLoginSn(clientLoginSn);

        if (config.isAASClose() || !config.isAASReady()) {
            AasLog.info(String.format("roleEnter ignore: %b, %b", config.isAASClose(),
                    config.isAASReady()));
            callback.onAASLeftTime(false, Integer.MAX_VALUE);
            return;
        }

        // The block queue may take the enter request and hold the role instead of entering now.
        if (blockQueue.blockOperation(AntiBlockQueue.OperationType.ROLE_ENTER, curRole)) {
            return;
        }
        // Set before enter so the enter result and scheduleNextTiming read this role's value.
        forbidAAS = !curRole.isNeedAAS;

        aasController.enter(curRole);
    }

    /**
     * Ignored while AAS is closed or not ready. Queued operations and cached dialogs are dropped
     * before the session ends with a quit toast.
     */
    public void roleQuit(int reason) {
        AasLog.info("Enter roleQuit: reason=" + reason);
        if (config.isAASClose()) {
            AasLog.info("aas is closed");
            return;
        }
        if (!config.isAASReady()) {
            AasLog.info("aas is not ready");
            return;
        }
        blockQueue.reset();
        methodCache.clearCache();
        resetSessionWithReason(reason, true);
        dialogShowing = false;
    }

    public void setAASStatus(int status) {
        config.setStatus(status);
    }

    public void setAutoTimeoutAlert(boolean enable) {
        config.setAutoTimeoutAlert(enable);
    }

    public void setLoginChannel(String channel) {
        AasLog.info(String.format("setLoginChannel: %s", channel));
        config.setLoginChannel(channel);
    }

    public void setLoginChannelApi(Marker marker) {
        config.setLoginChannelApi(marker);
    }

    public void setOnAASHandleExtraDataListener(OnAASHandleExtraDataListener listener) {
        extraDataListener = listener;
    }

    public void setRealNameDialog(RealNameDialog dialog) {
        this.realNameDialog = dialog;
    }

    /**
     * The first flag gates onRealName and the two-button guide dialogs; the second makes
     * showNoTimeLeftDialogInner go straight to the guide dialog; the third enables the two-button
     * dialog for verified or forced cases.
     */
    public void setRealNameDialogStatus(boolean status, boolean guideRealName, boolean forceRealName) {
        config.setRealNameDialogEnabled(status);
        config.setGuideRealNameEnabled(guideRealName);
        config.setForceRealNameEnabled(forceRealName);
    }

    public void setSkinPath(String skinPath) {
        config.setSkinPath(skinPath);
    }

    /**
     * Returns true once the dialog is posted to the UI thread, not once it is shown; false only
     * for a finished activity.
     */
    public boolean showAASDialog(final String title, final String text, final NtSdkTagParser.OnSpanClickListener listener,
                                 final String okTitle, final DialogInterface.OnClickListener onClickListener,
                                 final String cancelTitle, final DialogInterface.OnClickListener cancelClickListener) {
        if (AasUtils.isActivityFinished(gameActivity)) {
            return false;
        }
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Alerter.showDialog(gameActivity, title, text, listener, okTitle, onClickListener,
                        cancelTitle, cancelClickListener);
            }
        });

        return true;
    }

    /**
     * Shows the dialog only after notifyGameTimeout and consumes that flag, so each timeout
     * notification allows one dialog. With AAS forbidden the flag is just cleared.
     */
    synchronized public void showNoTimeLeftDialog() {
        if (forbidAAS) {
            timeOutNotified = false;
            return;
        }
        if (timeOutNotified) {
            timeOutNotified = false;
            showNoTimeLeftDialogInner();
        } else {
            AasLog.info("showNoTimeLeftDialog is not available");
        }
    }

    /**
     * Reports zero seconds before checking the activity, so the game learns of the timeout even
     * when no dialog can appear. On the UI thread the queues may take the request. A blocked,
     * unverified controller gets a force quit dialog only when real name is forced. Otherwise the
     * guide setting shows the guide dialog directly, or a status query decides.
     */
    synchronized public void showNoTimeLeftDialogInner() {
        if (forbidAAS) {
            return;
        }

        if (callback != null) {
            callback.onAASLeftTime(true, 0);
        }

        if (AasUtils.isActivityFinished(gameActivity)) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (blockQueue.blockOperation(AntiBlockQueue.OperationType.SHOW_NO_TIME_LEFT, null)) {
                    return;
                }

                if (methodCache.blockDialog(1000)) {
                    return;
                }

                if (aasController.isBlocked() && !aasController.isRealNameVerified()) {
                    if (aasController.isForceRealName()) {
                        String quitMsg = message;
                        if (TextUtils.isEmpty(quitMsg)) {
                            quitMsg = PluginBridge.getPluginManager().getString(gameActivity,
                                    R.string.noah_game__aas_force_quit_msg);
                        }

                        // Logout is reported as the force quit dialog opens and again when its
                        // button is pressed, after the session reset.
                        callback.onLogout();
                        ForceQuitDialog.show(gameActivity, quitMsg, new NtSdkTagParser.OnSpanClickListener() {
                            @Override
                            public void onRealnameClicked() {
                            }

                            @Override
                            public void onUrsRealnameClicked(String content) {
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetSession();
                                callback.onLogout();
                            }
                        });
                    }
                    return;
                }

                if (config.isGuideRealNameEnabled()) {
                    showRealNameGuideDialog(message);
                    return;
                }

                aasController.queryStatus(new AntiExecutor.EventCallback() {
                    @Override
                    public void onSuccess(GameEvent event, ApiResult response) {
                        int guide = ((QueryResponse) response).getGuide();
                        // Guide 1 stops AAS, guide 2 refreshes and guides 0 and 3 show the guide
                        // dialog; a failed query also shows it.
                        switch (guide) {
                            case 1: {
                                forbidAAS = true;
                                resetSession();

                                callback.onAASLeftTime(false, Integer.MAX_VALUE);
                                return;
                            }
                            case 2: {
                                hasError = false;
                                aasController.refresh();
                                return;
                            }
                            case 0:
                            case 3:
                                // The field is named through AntiAddiction.this because the
                                // onFailure parameter below shadows it.
                                showRealNameGuideDialog(AntiAddiction.this.message);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public boolean onFailure(GameEvent event, int code, String message, int type) {
                        showRealNameGuideDialog(AntiAddiction.this.message);
                        return false;
                    }
                });
            }
        });
    }

    /**
     * At most one two-button guide dialog at a time, through realNameGuideDialog; the verified
     * state is read before posting. The two-button form appears when unverified with the real-name
     * dialog enabled, or verified with forced real name enabled; otherwise a single-button notice.
     * Both end in a status query where guides 0 and 3 or a failed query log out.
     */
    private void showRealNameGuideDialog(final String guideText) {
        if (AasUtils.isActivityFinished(gameActivity)) {
            return;
        }

        if (realNameGuideDialog != null) {
            AasLog.info("mCurrentRealnameGuideDialog is not null");
            return;
        }

        final boolean guideVerified = aasController.isRealNameVerified();
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = TextUtils.isEmpty(guideText) ? config.getDefaultMessage() : guideText;
                if ((!guideVerified && config.isRealNameDialogEnabled()) ||
                        (guideVerified && config.isForceRealNameEnabled())) {
                    synchronized (AntiAddiction.this) {
                        realNameGuideDialog = Alerter.showDialog(gameActivity, PluginBridge.getPluginManager().getString(gameActivity, R.string.noah_game__aas_friendly_tip),
                                text, PluginBridge.getPluginManager().getString(gameActivity, R.string.noah_game__aas_verify), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        // A verified user is sent to refill real name; an
                                        // unverified one gets the real-name dialog with the
                                        // current message, or the fallback when empty.
                                        if (guideVerified) {
                                            callback.onRefillRealname(false, false);
                                            return;
                                        }

                                        onRealName(false, TextUtils.isEmpty(message) ? config.getFallbackMessage() : message, true);
                                    }
                                }, PluginBridge.getPluginManager().getString(gameActivity, R.string.noah_game__aas_close), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        // Dismissed here by hand because the dialog is built with
                                        // setAutoDismissOnClick(false).
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        aasController.queryStatus(new AntiExecutor.EventCallback() {
                                            @Override
                                            public void onSuccess(GameEvent event, ApiResult response) {
                                                int guide = ((QueryResponse) response).getGuide();
                                                switch (guide) {
                                                    case 1: {
                                                        forbidAAS = true;
                                                        resetSession();

                                                        callback.onAASLeftTime(false, Integer.MAX_VALUE);
                                                        return;
                                                    }
                                                    case 2: {
                                                        hasError = false;
                                                        aasController.refresh();
                                                        return;
                                                    }
                                                    case 0:
                                                    case 3:
                                                        callback.onLogout();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }

                                            @Override
                                            public boolean onFailure(GameEvent event, int code, String message, int type) {
                                                callback.onLogout();
                                                return false;
                                            }
                                        });
                                        // Cleared right after the query starts, not when it
                                        // returns, so a new guide dialog can open meanwhile.
                                        realNameGuideDialog = null;
                                    }
                                }).setAutoDismissOnClick(false).obtainDialog();
                    }
                } else {
                    // The single-button notice is not stored in realNameGuideDialog, so the null
                    // check above does not count it.
                    Alerter.showSimpleDialog(gameActivity, PluginBridge.getPluginManager().getString(gameActivity, R.string.noah_game__aas_friendly_tip),
                            text, PluginBridge.getPluginManager().getString(gameActivity, R.string.noah_game__aas_i_know), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    aasController.queryStatus(new AntiExecutor.EventCallback() {
                                        @Override
                                        public void onSuccess(GameEvent event, ApiResult response) {
                                            int guide = ((QueryResponse) response).getGuide();
                                            switch (guide) {
                                                case 1: {
                                                    forbidAAS = true;
                                                    resetSession();

                                                    callback.onAASLeftTime(false, Integer.MAX_VALUE);
                                                    return;
                                                }
                                                case 2: {
                                                    hasError = false;
                                                    aasController.refresh();
                                                    return;
                                                }
                                                case 0:
                                                case 3:
                                                    callback.onLogout();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                        @Override
                                        public boolean onFailure(GameEvent event, int code, String message, int type) {
                                            callback.onLogout();
                                            return false;
                                        }
                                    });
                                }
                            });
                }
            }
        });
    }

    /**
     * Shows the outcome of checkRealnameWithSn, and in most paths ends by reporting (false,
     * false). A non-zero code other than 4, e.g. 2, gets a force quit dialog. Code 0 gets the
     * two-button dialog when the real-name dialog is enabled, code 4 when forced real name is
     * enabled; otherwise a single-button notice. The verify button reports no result, so
     * pendingRealName stays for a later checkRealnameStatus.
     */
    synchronized public void showNoTimeLeftDialogInner2(final int code, final String msg) {
        if (callback == null) {
            return;
        }

        if (AasUtils.isActivityFinished(gameActivity)) {
            callback.onCheckResult(false, false);
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final boolean hasCode = code != 0;
                final boolean forceOnly = code == 4;
                if (hasCode && !forceOnly) {
                    String quitMsg = msg;
                    if (TextUtils.isEmpty(quitMsg)) {
                        quitMsg = PluginBridge.getPluginManager().getString(gameActivity,
                                R.string.noah_game__aas_check_quit_msg);
                    }
                    ForceQuitDialog.show(gameActivity, quitMsg, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onCheckResult(false, false);
                        }
                    });
                    return;
                }

                // Checked again because the activity may have finished between posting and
                // running.
                if (AasUtils.isActivityFinished(gameActivity)) {
                    return;
                }

                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String text = TextUtils.isEmpty(msg) ? config.getDefaultMessage() : msg;
                        if ((!forceOnly && config.isRealNameDialogEnabled()) ||
                                (forceOnly && config.isForceRealNameEnabled())) {
                            synchronized (AntiAddiction.this) {
                                realNameGuideDialog = Alerter.showDialog(gameActivity, PluginBridge.getPluginManager().getString(gameActivity, R.string.noah_game__aas_friendly_tip),
                                        text, PluginBridge.getPluginManager().getString(gameActivity, R.string.noah_game__aas_verify), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, int which) {
                                                // Code 4 asks the game to refill real name as
                                                // forced; code 0 opens the detailed real-name
                                                // dialog, bypassing the queues.
                                                if (forceOnly) {
                                                    callback.onRefillRealname(true, false);
                                                    return;
                                                }
                                                onRealName(false, config.getDefaultMessage(), false, true);
                                            }
                                        }, PluginBridge.getPluginManager().getString(gameActivity, R.string.noah_game__aas_close), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, int which) {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                callback.onCheckResult(false, false);
                                                realNameGuideDialog = null;
                                            }
                                        }).setAutoDismissOnClick(false).obtainDialog();
                            }
                        } else {
                            Alerter.showSimpleDialog(gameActivity, PluginBridge.getPluginManager().getString(gameActivity, R.string.noah_game__aas_friendly_tip),
                                    text, PluginBridge.getPluginManager().getString(gameActivity, R.string.noah_game__aas_i_know), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            callback.onCheckResult(false, false);
                                        }
                                    });

                        }
                    }
                });
            }
        });
    }

    /**
     * Ignored when AAS is closed, not ready or forbidden. The session, queue and cache are reset
     * before the bind status is sent, along with the value returned by stopping MasterCountDown.
     */
    public void syncGameRoleStatusOnBind(String lastClientLoginSn, boolean isForce, int code,
                                         String sdkUid, String username) {
        AasLog.info("Enter syncGameRoleStatusOnBind");
        if (config.isAASClose() || !config.isAASReady()) {
            AasLog.info("syncGameRoleStatusOnBind ignore");
            return;
        }
        if (forbidAAS) {
            AasLog.info("syncGameRoleStatusOnBind isForbidAAS=" + forbidAAS);
            return;
        }
        resetSession();
        blockQueue.reset();
        methodCache.clearCache();
        aasController.syncBindStatus(lastClientLoginSn, MasterCountDown.getInstance().stop(),
                sdkUid, username, isForce, code);
    }

    public void updateAasClientLoginSn(String clientLoginSn) {
        aasController.updateLoginSn(clientLoginSn);
    }

    /**
     * Ignored when the countdown is hidden. The position is always stored in config, but the live
     * float is moved only when it is attached and has its window manager, view and layout
     * parameters.
     */
    public void updateAasCountdownPosition(int x, int y, int gravity, int type) {
        if (!config.showCountDown()) {
            return;
        }

        config.setCountDownX(x);
        config.setCountDownY(y);
        config.setCountDownGravity(gravity);
        config.setCountDownPadding(type);
        CountDownFloat countDownFloat = this.countDownFloat;
        if (countDownFloat != null &&
                countDownFloat.windowManager != null &&
                countDownFloat.floatView != null &&
                countDownFloat.layoutParams != null &&
                countDownFloat.attached) {
            countDownFloat.updatePosition();
            countDownFloat.windowManager.updateViewLayout(countDownFloat.floatView, countDownFloat.layoutParams);
        }
    }

    public void updateMainHost(String domain) {
        config.updateMainHost(domain);
    }

    /**
     * Loads the "aas.pkg" plugin. Only when it finishes is gameActivity replaced by the proxy
     * activity and the toast and float created, so until then those fields are null. Dynamic text
     * registration runs only when the SdkBase class is present.
     */
    public void updatePlugin(final Activity activity) {
        PluginBridge.getPluginManager().initPlugin(activity, activity.getResources(),
                "aas.pkg", getSkinPath(), PluginBridge.checkInfo,
                new PluginCallback() {
                    @Override
                    public void onFinish() {
                        gameActivity = PluginBridge.getPluginManager().getProxyActivity(activity);

                        countDownToast = new CountDownToast(gameActivity);
                        countDownFloat = new CountDownFloat(gameActivity);
                        countDownFloat.setRealNameListener(new CountDownFloat.RealNameClickListener() {
                            @Override
                            public void onRealNameClick() {
                                onRealName(false, config.getDefaultMessage(), true);
                            }
                        });

                        if (Utils.isClassInstalled("com.elravo.sdk.base.SdkBase")) {
                            AasLog.debug("noah environment");
                            PluginBridge.setPluginHandler(PluginBridge.getPluginManager().registerDynamic(gameActivity,
                                    "noahgameaas", "1.6.1", config.getGameId(), DynamicTextLanguage.ZH_CN, null));
                        } else {
                            AasLog.debug("not noah environment, skip text dynamic");
                        }
                    }
                });
    }

    /**
     * Nothing happens when AAS is closed (queues are cleared) or when the result is neither opened
     * nor real-named. An empty sdkUid, or a required prompt without real name, logs out, resetting
     * only for the current account. A real-named role held in the block queue is synced and then
     * released. Without a held role, a real-name change for the current account ends the session
     * with reason 8 and queries again; otherwise the status is just synced.
     */
    public void updateRealnameStatus(final String sdkUid, final String platformName,
                                     final String username, boolean opened, boolean needShow,
                                     final boolean needAAS, boolean realName, final int guideType) {
        AasLog.info(String.format(Locale.CHINA, "updateRealnameStatus : %b, %b, %d", needAAS, realName, guideType));
        if (config.isAASClose()) {
            AasLog.info("aas is closed");
            blockQueue.reset();
            methodCache.clearCache();
            return;
        }

        if (!opened && !realName) {
            AasLog.info("force realname present, ignore the guide realname result");
            return;
        }

        // 检查新老账户是否相同，以及实名状态是否发生变化
        boolean isSameSession = aasController.isSameSession(sdkUid);
        boolean isRealnameChanged = aasController.isRealNameChanged(sdkUid, needAAS, guideType, realName);
        if (TextUtils.isEmpty(sdkUid) || (needShow && !realName)) {
            if (isSameSession) {
                resetSession();
                blockQueue.reset();
                methodCache.clearCache();
            }

            if (callback != null) {
                callback.onLogout();
            }
            return;
        }

        if (realName) {
            GameRole role = blockQueue.findEnteredRole(sdkUid);
            if (role != null) {
                aasController.syncRealnameStatus(role.udid, role.sdkUid,
                        role.loginChannel, role.platform, role.username,
                        new AntiExecutor.EventCallback() {
                            @Override
                            public void onSuccess(GameEvent event, ApiResult result) {
                                AasLog.info("sync realname status done: ", event, result);
                                methodCache.clearRealName();
                                // Runs on success and failure alike, so the held role is released
                                // whatever the sync result.
                                blockQueue.stop(sdkUid, needAAS, true);
                            }

                            @Override
                            public boolean onFailure(GameEvent event, int code, String msg, int type) {
                                AasLog.info("sync realname status error: " + code + ", " + msg, event);
                                methodCache.clearRealName();
                                blockQueue.stop(sdkUid, needAAS, true);
                                return false;
                            }
                        });
            } else {
                blockQueue.reset();
                methodCache.clearRealName();
                if (isSameSession && isRealnameChanged) {
                    AasLog.info("quit the aas process, and query the new status");
                    resetSessionWithReason(8, false);
                    aasController.onQuery();
                    synchronized (AntiAddiction.this) {
                        if (realNameGuideDialog != null) {
                            realNameGuideDialog.dismiss();
                            realNameGuideDialog = null;
                        }
                    }
                } else {
                    aasController.syncRealnameStatus(config.getUdid(), sdkUid, config.getLoginChannel(),
                            platformName, username, new AntiExecutor.EventCallback() {
                                @Override
                                public void onSuccess(GameEvent event, ApiResult result) {

                                }

                                @Override
                                public boolean onFailure(GameEvent event, int code, String msg, int type) {
                                    return false;
                                }
                            });
                }
            }
        } else {
            blockQueue.stop(sdkUid, needAAS, false);
        }
    }

    /**
     * The warning toast is placed 899 seconds before the end. With 3600 seconds left it is
     * scheduled after 3600 - 899 = 2701 seconds and shows 899; with 600 left it shows after 2
     * seconds with 598; with 2 left it shows at once with 2. No toast is scheduled when AAS is
     * forbidden, one was already shown this session or the activity is finished; the other tasks
     * are scheduled in every case.
     */
    private void scheduleNextTiming(final GameEvent event, final EventTiming response) {
        AasLog.info("scheduleNextTiming: " + response.getTimingInterval(), event);
        if(!forbidAAS && !blocked && !AasUtils.isActivityFinished(gameActivity)) {
            long leftSeconds = response.onlineTimeLeft;
            long startDelayTime = 0;
            if (leftSeconds > 0) {
                // 剩余不足900秒时，延迟2秒提示；否则在剩余899秒时提示
                long intervalTime = 899;
                if (leftSeconds < 900) {
                    if (leftSeconds > 2) {
                        startDelayTime = 2;
                    }
                    intervalTime = leftSeconds - startDelayTime;
                } else {
                    startDelayTime = leftSeconds - 899;
                }

                final long toastSeconds = intervalTime;
                final String toastText = response.toastMessage;
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (AasUtils.isActivityFinished(gameActivity)) {
                            return;
                        }

                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Not created until the plugin init callback has run.
                                if (countDownToast == null) return;
                                // Set before showing so later timing results schedule no second
                                // toast until resetSession clears it.
                                blocked = true;
                                showCountdownToast(toastSeconds, toastText);
                            }
                        });

                    }
                }, startDelayTime, "5");
            }
        }

        showLeftTimingFloat(response);

        // Tag "4" fires when the time runs out: the countdown is stopped with the full time as
        // elapsed, the session ends with reason 2, and the game is notified or the dialog shown.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                MasterCountDown.getInstance().stop();
                MasterCountDown.getInstance().setElapsed(response.onlineTimeLeft);
                MasterCountDown.getInstance().setRemaining(0);

                resetSessionWithReason(2, false);
                showTimeLeftOrNotify();
            }
        }, response.onlineTimeLeft, "4");

        // Tag "2" fires after the server's timing interval, records that interval as elapsed and
        // asks the controller for the next timing result.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                AasLog.debug("scheduleNextTiming reach", event);
                MasterCountDown.getInstance().stop();
                MasterCountDown.getInstance().setElapsed(response.getTimingInterval());

                aasController.onTiming();
            }
        }, response.getTimingInterval(), "2");
    }

    /**
     * Skipped when the countdown is hidden, the login channel is third-party, the controller is
     * blocked or the activity is finished. The float starts at the server's seconds, and a tag "3"
     * task 3 seconds later corrects it from elapsed real time.
     */
    private void showLeftTimingFloat(final EventTiming response) {
        if (!config.showCountDown()) {
            return;
        }
        if (config.is3rdLoginChannel() ||
                aasController.isBlocked() ||
                AasUtils.isActivityFinished(gameActivity)) {
            return;
        }

        AasLog.info(String.format("showLeftTimingFloat: %b, %b, %b", aasController.isBlocked(),
                aasController.isForceRealName(), aasController.isRealNameVerified()));

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Not created until the plugin init callback has run.
                if (countDownFloat == null) return;
                final long leftSeconds = response.onlineTimeLeft;
                final long startTime = SystemClock.elapsedRealtime();
                countDownFloat.show(leftSeconds);

                // 延迟更新悬浮展示的倒计时
                scheduler.replace(new Runnable() {
                    @Override
                    public void run() {
                        if (AasUtils.isActivityFinished(gameActivity)) {
                            return;
                        }

                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // elapsedRealtime is monotonic, so clock changes do not skew it;
                                // integer division drops partial seconds. With 600 seconds and
                                // 3500 ms elapsed this gives 600 - 3 = 597, clamped to 0 when
                                // negative.
                                long remainSeconds = leftSeconds - (SystemClock.elapsedRealtime() -
                                        startTime) / 1000;
                                countDownFloat.updateLeftTime(remainSeconds <= 0 ? 0 : remainSeconds);
                            }
                        });
                    }
                }, 3L, "3");
            }
        });
    }

    /**
     * Cancels every scheduler tag and hides the float, but leaves forbidAAS and hasError
     * unchanged; callers that need those set them separately.
     */
    final void resetSession() {
        MasterCountDown.getInstance().stop();
        scheduler.cancelAll();

        // The float is detached on the UI thread since it lives in a window of the activity.
        if (gameActivity != null && countDownFloat != null && config.showCountDown()) {
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countDownFloat.detach();
                }
            });
        }

        blocked = false;
        dialogShowing = false;
        timeOutNotified = false;
    }

    /**
     * The controller is told the reason before local state is reset; the rules view is dismissed
     * under this object's lock, which also guards its creation.
     */
    private void resetSessionWithReason(int reason, boolean toastQuit) {
        aasController.quitWithReason(reason, toastQuit);
        resetSession();

        synchronized (AntiAddiction.this) {
            if (realNameView != null) {
                realNameView.dismiss();
                realNameView = null;
            }
        }
    }

    /**
     * With no time left and auto alert off, the game only gets onTimeOut and can later call
     * showNoTimeLeftDialog; otherwise the dialog is shown directly.
     */
    private void showTimeLeftOrNotify() {
        if (!aasController.hasTimeLeft() && !config.isAutoTimeoutAlert()) {
            notifyGameTimeout();
        } else {
            showNoTimeLeftDialogInner();
        }
    }

    /**
     * Rules text and header come from config, falling back to local strings. Skipped when the
     * rules dialog is disabled, a view is already showing or the text is empty. dialogShowing
     * stays true after the result until resetSession, roleQuit or a logout clears it, so the view
     * appears only once until then.
     */
    private void showRealNameGuide(final long leftSeconds, final boolean isForce) {
        if (AasUtils.isActivityFinished(gameActivity)) {
            return;
        }

        String rules = config.getRulesText();
        String header = config.getRulesHeader();

        final String text = TextUtils.isEmpty(rules) ? PluginBridge.getPluginManager().getString(gameActivity,
                R.string.noah_game__aas_rules) : rules;
        final String hdr = TextUtils.isEmpty(header) ? PluginBridge.getPluginManager().getString(gameActivity,
                R.string.noah_game__aas_rules_header) : header;
        if (!config.isShowRulesDialog() || dialogShowing || realNameView != null || TextUtils.isEmpty(text)) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (AntiAddiction.this) {
                    dialogShowing = true;
                    realNameView = new RealNameView(gameActivity, text,
                            leftSeconds,
                            new RealNameView.ResultListener() {
                                @Override
                                public void onResult(boolean need) {
                                    // A positive result asks the game to refresh real-name status;
                                    // the field is cleared either way.
                                    if (need) {
                                        callback.onRefreshRealname();
                                    }
                                    realNameView = null;
                                }
                            }, isForce, hdr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRealName(false, config.getDefaultMessage(), true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onRefillRealname(false, false);
                        }
                    });
                    realNameView.show();
                }
            }
        });
    }

    /**
     * MethodCache may store code 1003 instead, for onActivityResume to replay. The dialog shows
     * the current message and logs out on its button.
     */
    private void showLogoutDialog() {
        if (AasUtils.isActivityFinished(gameActivity)) {
            return;
        }
        if (methodCache.blockDialog(1003)) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Alerter.showSimpleDialog(gameActivity,
                        PluginBridge.getPluginManager().getString(gameActivity, R.string.noah_game__aas_friendly_tip),
                        message,
                        PluginBridge.getPluginManager().getString(gameActivity, R.string.noah_game__aas_i_know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onLogout();
                            }
                        });
            }
        });
    }

    /**
     * Same as the logout dialog but cached as code 1001 and with the quit label.
     */
    private void showQuitDialog() {
        if (AasUtils.isActivityFinished(gameActivity)) {
            return;
        }
        if (methodCache.blockDialog(1001)) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Alerter.showSimpleDialog(gameActivity,
                        PluginBridge.getPluginManager().getString(gameActivity, R.string.noah_game__aas_friendly_tip),
                        message,
                        PluginBridge.getPluginManager().getString(gameActivity, R.string.noah_game__aas_quit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onLogout();
                            }
                        });
            }
        });
    }

    /**
     * Both are created in updatePlugin's finish callback and are null before it runs.
     */
    private CountDownFloat countDownFloat;
    CountDownToast countDownToast;

    /**
     * The toast action opens the real-name dialog with the default message. 40 dp is converted to
     * pixels with rounding: at density 3.0, 40 * 3.0 + 0.5 = 120.5, cast to 120.
     */
    private void showCountdownToast(long leftSeconds, String text) {
        AasLog.info("showCountDownToast: " + leftSeconds);
        countDownToast.setLeftSeconds(leftSeconds)
                .setCallback(new CountDownToast.ToastCallback() {
                    @Override
                    public void onAction() {
                        onRealName(false, config.getDefaultMessage(), true);
                    }
                });
        countDownToast.show(text, (int) (40 * gameActivity.getResources()
                .getDisplayMetrics().density + 0.5f));
    }
}
