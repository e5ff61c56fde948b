/*
 * Runs network requests for game events strictly one after another. execute wraps each event in a
 * NetTask and queues it. The task starts at once if nothing is in flight; otherwise the completion
 * listener of the running task starts the next one. Tasks run on one background thread, while
 * pendingTasks and currentTask are guarded by this instance's monitor. After a timing reply,
 * queued events that depend on a role-enter serial are either updated from that reply or reported
 * as expired with a null result.
 */
package com.elravo.aas;

import android.text.TextUtils;

import com.elravo.aas.request.ApiResult;
import com.elravo.aas.request.EventTiming;
import com.elravo.aas.request.NetTask;
import com.elravo.aas.wigdet.AasLog;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AntiExecutor {

    /**
     * Single worker thread, so a NetTask handed over by executeNext runs only after earlier ones
     * finish.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private final ArrayDeque<NetTask> pendingTasks = new ArrayDeque<>();
    private NetTask currentTask; // 当前正在执行的任务
    private static AntiExecutor instance = null;

    private AntiExecutor() {

    }

    public static AntiExecutor getInstance() {
        synchronized (AntiExecutor.class) {
            if (instance == null) {
                instance = new AntiExecutor();
            }
        }
        return instance;
    }

    public interface EventCallback {
        // 成功后将请求的event和返回值交给外部
        void onSuccess(GameEvent event, ApiResult result);

        // 失败后将请求的event和错误状态、消息交给外部，返回true时停止执行队列
        boolean onFailure(GameEvent event, int status, String message, int messageType);
    }

    public final synchronized void execute(final GameEvent event, final EventCallback callback) {
        AasLog.log("AntiExecutor # execute", event);

        NetTask task = new NetTask(event, new NetTask.Listener() {
            @Override
            public void onResponse(ApiResult result) {
                AasLog.log("last task execute success", event, result);
                // 当前task成功后callback外部操作
                if (callback != null) {
                    callback.onSuccess(event, result);
                }
                // Queue state is changed only under the instance lock, the same lock execute
                // holds.
                synchronized (AntiExecutor.this) {
                    currentTask = pendingTasks.poll();
                    if (currentTask != null) {

                        AasLog.log("execute poll", currentTask);
                        // 处理滞后的timing事件，当已经设置新的event的后续的现存队列的event
                        GameEvent nextEvent = currentTask.event;

                        AasLog.log("execute and check 1", currentTask, nextEvent, result);
                        // Applies only when the next event depends on a role-enter serial and the
                        // finished reply is an EventTiming. An empty serial in the reply expires
                        // the related queued events, and a present one is copied into the next
                        // event by update.
                        if (nextEvent != null && nextEvent.isRelyOnRoleSN()
                                && result instanceof EventTiming) {
                            EventTiming timingResponse = (EventTiming) result;
                            // Example: pending [T1, T2, T3], where T1 and T2 are relevant to the
                            // finished event and T3 is not. T1 and T2 are reported through
                            // onSuccess with a null result, and T3 goes to executeNext.
                            if (TextUtils.isEmpty(timingResponse.roleEnterSN)) {
                                // Stops at the first event not relevant to the finished one, and that
                                // task then goes through executeNext.
                                while (nextEvent != null && nextEvent.isRelevant(event)) {
                                    if (callback != null) {
                                        callback.onSuccess(nextEvent, null); // 过期
                                    }
                                    currentTask = pendingTasks.poll();
                                    AasLog.log("execute and check 2", currentTask, nextEvent, result);
                                    if (currentTask == null) {
                                        break;
                                    }
                                    nextEvent = currentTask.event;
                                }
                            } else {
                                // 用本地的RoleEnter更新事件
                                AasLog.log("execute update", currentTask, nextEvent, result);
                                nextEvent.update(event, timingResponse);
                            }
                        }

                        AasLog.log("execute added to thread poll", currentTask, nextEvent, result);
                        // currentTask is null here if the expiry loop emptied the queue, leaving
                        // the executor idle until the next execute.
                        if (currentTask != null) {
                            executeNext(callback);
                        }

                    }
                }
            }

            @Override
            public void onStatus(int status, String message, int messageType) {
                boolean needStop = false;
                // 当前task失败后处理
                if (callback != null) {
                    needStop = callback.onFailure(event, status, message, messageType);
                }
                synchronized (AntiExecutor.this) {
                    // The remaining tasks stay in pendingTasks; the next execute call starts from
                    // the oldest of them, not from its own task.
                    if (needStop) {
                        AasLog.log("stop the AntiExecutor queue");
                        currentTask = null;
                        return;
                    }
                    AasLog.log("skip the error, execute next task : " + message);
                    // 其他情况跳过错误事件
                    currentTask = pendingTasks.poll();

                    executeNext(callback);
                }
            }
        });

        pendingTasks.offer(task);
        // Start immediately only when idle; otherwise the task waits for the running task's
        // listener to poll it.
        if (currentTask == null) {
            currentTask = pendingTasks.poll();

            AasLog.log("execute and check 3", currentTask);

            executeNext(callback);
        }
    }

    /**
     * Caller must hold the instance lock. Loops until it hands a task to the worker thread or
     * empties the queue. Events that need a role-enter serial but have none are reported as
     * expired through callback instead of being sent.
     */
    private void executeNext(EventCallback callback) {
        boolean loop;
        do {
            loop = false;

            AasLog.log("executeIgnoreInvalidEvent", currentTask);
            if (currentTask == null) return;

            GameEvent event = currentTask.event;
            if (event != null && event.isRelyOnRoleSN() && TextUtils.isEmpty(event.roleEnterSN)) {
                // invalid timing event
                AasLog.log("executeIgnoreInvalidEvent : discard invalid event", event);

                if (callback != null) {
                    callback.onSuccess(event, null); // 过期
                }

                currentTask = pendingTasks.poll(); // go next

                loop = true; // loop
            } else {

                executor.execute(currentTask);
            }
        } while (loop);
    }

    /**
     * Drops the queue and the in-flight marker; a task already running still reports to its
     * listener, which then polls the now empty queue.
     */
    public final synchronized void clear() {
        currentTask = null;
        pendingTasks.clear();
    }
}
