/*
 * Singleton stopwatch that measures elapsed play time against a duration using
 * SystemClock.elapsedRealtime. init must come first: until then every other method does nothing or
 * returns 0 or -1. start hands a Runnable to the AasScheduler under a key. Each run of it folds
 * the time since the last mark into accumulatedMs and reports whole seconds to the TickListener,
 * and stop cancels that key. A durationMs of -1 marks a timer that was never started or was reset,
 * and it blocks resume and the setters.
 */
package com.elravo.aas;

import android.os.SystemClock;

import com.elravo.aas.wigdet.AasLog;

/**
 * 计时器，经调度器回调已累计的秒数
 */
public final class DotTimer {

    public interface TickListener {
        void onTick(long elapsedSeconds);
    }

    static final class DotTimerHolder {
        static final DotTimer INSTANCE = new DotTimer();
    }

    private volatile boolean running;
    private boolean initialized;
    private long durationMs = -1; // -1: not started or reset
    private AasScheduler scheduler;
    int tickCount = 0;
    private String key;
    private long initialDelayMs;
    long startTimeMs;
    long accumulatedMs;
    TickListener tickListener;

    private DotTimer() {
    }

    // NOTE: not started, or reset
    private boolean isUnset() {
        return this.durationMs == -1;
    }

    /**
     * Adds the in-progress segment only while running; integer division truncates, so 2,999 ms
     * reports 2 s.
     */
    private synchronized long getElapsedSeconds() {
        if (!initialized || isUnset()) return 0;
        if (running) {
            return ((SystemClock.elapsedRealtime() - startTimeMs) + accumulatedMs) / 1000;
        } else {

            return accumulatedMs / 1000;
        }
    }

    final synchronized void resume() {
        if (!initialized) return;

        if (isUnset()) {
            AasLog.log("DotTimer has been reset, cannot be restart");
            return;
        }
        // Restarts with the seconds left rather than continuing: with a 600 s duration and 150 s
        // elapsed, start(450) runs and the accumulated time starts again from zero.
        start(durationMs / 1000 - getElapsedSeconds());
    }

    public final synchronized void start(long durationSeconds) {
        if (!initialized) return;

        AasLog.log(running ? "restart DotTimer" : "start DotTimer");
        running = true;
        // A new start discards accumulated time and the tick count, so elapsed time is measured
        // only from this call.
        durationMs = durationSeconds * 1000;
        tickCount = 0;

        accumulatedMs = 0;
        startTimeMs = SystemClock.elapsedRealtime();

        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                tickCount++;

                long now = SystemClock.elapsedRealtime();
                accumulatedMs += now - startTimeMs;
                // The mark moves on each run, so the next run adds only the time since this one.
                startTimeMs = SystemClock.elapsedRealtime();

                if (tickListener != null) {
                    tickListener.onTick((accumulatedMs) / 1000);
                }
            }
        }, initialDelayMs, key);
    }

    public final synchronized void init(AasScheduler scheduler, TickListener listener, String key) {
        this.initialized = true;
        this.scheduler = scheduler;
        // Fixed 10 ms delay passed to every schedule call.
        this.initialDelayMs = 10;
        this.tickListener = listener;
        this.key = key;
    }

    public final synchronized long stop() {
        if (!initialized || isUnset()) return 0;
        if (running) {
            AasLog.log("stop DotTimer");
            // Folds the running segment in before pausing, so later reads see it; a second stop
            // adds nothing.
            accumulatedMs += SystemClock.elapsedRealtime() - startTimeMs;

            startTimeMs = SystemClock.elapsedRealtime();
        } else {
            AasLog.log("restop DotTimer");
        }

        running = false;
        scheduler.cancel(key);

        return accumulatedMs / 1000;
    }

    final synchronized void setRemaining(long remainingSeconds) {
        if (!initialized || isUnset()) return;
        // Sets the duration so that, measured against what is already accumulated, exactly
        // remainingSeconds are left: with 120 s accumulated, setRemaining(300) gives 420 s, and
        // getRemainingSeconds returns 300 while stopped.
        durationMs = (remainingSeconds * 1000) + accumulatedMs;
    }

    final synchronized void reset() {
        if (!initialized || isUnset()) return;

        // Refuses while running, so the timer must be stopped before it can be cleared.
        if (running) {
            AasLog.log("DotTimer is running, cannot be reset");
        } else {
            durationMs = -1;
            tickCount = 0;
            accumulatedMs = 0;
            startTimeMs = 0;
        }
    }

    final synchronized void setElapsed(long elapsedSeconds) {
        if (!initialized || isUnset()) return;

        // Overwrites rather than adds; while running, the segment since startTimeMs is still added
        // on top by getElapsedSeconds.
        accumulatedMs = elapsedSeconds * 1000;
    }

    /**
     * Returns -1 when uninitialized or unset, otherwise the remaining seconds clamped at 0.
     */
    final long getRemainingSeconds() {
        long remaining;
        synchronized (this) {
            if (!initialized || isUnset()) return -1;
            remaining = (durationMs / 1000) - getElapsedSeconds();
        }
        if (remaining < 0) return 0;
        return remaining;
    }
}
