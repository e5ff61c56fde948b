/*
 * Tracks every activity of the app once register is called, forwarding pause and resume to
 * AntiAddiction and turning start/stop counts into foreground and background events for listeners.
 * createdCount counts live activities, and the destroy that brings it to zero reports a game quit.
 * startedCount drives the foreground state. The first start flips to foreground at once, while
 * going to background is decided 500 ms after a stop. Listeners are kept on the lazily created
 * singleton and reached through the static methods.
 */
package com.elravo.aas;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elravo.aas.wigdet.AasLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ActivityMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Lazy holder: the single instance is created on first access to INSTANCE, which every static
     * method here goes through.
     */
    static final class ActivityMonitorHolder {
        private static final ActivityMonitor INSTANCE = new ActivityMonitor();
    }

    public interface ForegroundListener {
        void onForeground(Activity activity);
        void onBackground(Activity activity);
    }

    /**
     * Activities currently started; only the change to or from zero matters for the foreground
     * state.
     */
    private int startedCount;
    /**
     * Activities created and not yet destroyed; reaching zero is treated as the game quitting.
     */
    private int createdCount = 0;
    private boolean inForeground;
    /**
     * Set by register and cleared when the last activity is destroyed, so isInitialized reports
     * false afterwards even though the callbacks stay registered.
     */
    private static boolean initialized;
    private final List<ForegroundListener> listeners = Collections.synchronizedList(new ArrayList<ForegroundListener>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ActivityMonitor() {}

    private void dispatch(Activity activity, boolean foreground) {
        // Iterates over an array copy, so a listener may add or remove listeners during dispatch
        // without disturbing the loop.
        for (ForegroundListener listener : listeners.toArray(new ForegroundListener[0])) {
            if (foreground) {
                listener.onForeground(activity);
            } else {
                listener.onBackground(activity);
            }
        }
    }

    public static void register(Application application) {
        initialized = true;
        application.registerActivityLifecycleCallbacks(ActivityMonitorHolder.INSTANCE);
    }

    public static void addListener(ForegroundListener listener) {
        // Adding a listener that is already present does nothing.
        if (ActivityMonitorHolder.INSTANCE.listeners.contains(listener)) return;
            ActivityMonitorHolder.INSTANCE.listeners.add(listener);
    }

    public static void removeListener(ForegroundListener listener) {
        ActivityMonitorHolder.INSTANCE.listeners.remove(listener);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdCount--;
        if (createdCount == 0) {
            AasLog.log("game quit!");
            AntiAddiction.getInstance().onGameQuit();

            initialized = false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AasLog.log("onActivityPaused:" + activity);
        AntiAddiction.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AasLog.log("onActivityResumed:" + activity);
        AntiAddiction.getInstance().onActivityResume(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;

        // Only the change from background raises onForeground; further starts while in the
        // foreground just raise the count.
        if (!inForeground && startedCount > 0) {
            inForeground = true;
            dispatch(activity, true);
        }
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        startedCount--;

        // The background check is deferred 500 ms on the main thread. If an activity starts in
        // between, startedCount is above zero and no background event is sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inForeground && startedCount == 0) {
                    inForeground = false;
                    dispatch(activity, false);
                }
            }
        }, 500);
    }
}
