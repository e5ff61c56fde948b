/*
 * Buffers ENTER, TIMING and QUIT events in arrival order and sends them through AntiExecutor,
 * which runs them one at a time; other event types go straight to the executor. Three structures
 * share one class-wide lock. orderedKeys lists every buffered key, including sent ones awaiting a
 * reply. pendingKeys holds keys not yet sent, and eventsByKey maps a key to its latest event. An
 * event leaves the buffer when its reply arrives, and each change hands the ordered snapshot to
 * AppContext.updateQueue.
 */
package com.elravo.aas;

import android.text.TextUtils;

import com.elravo.aas.request.ApiResult;
import com.elravo.aas.wigdet.AasLog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

public class EventQueue {
    // 事情发生的顺序抽象成queue的形式，并在有序的入队列保证有序出队列
    final ArrayDeque<String> pendingKeys = new ArrayDeque<>(); // 待执行事件
    final ArrayList<String> orderedKeys = new ArrayList<>(); // 按顺序排队的缓冲事件，包括待执行的事件，
    final HashMap<String, GameEvent> eventsByKey = new HashMap<>(); // 待执行事件，

    /**
     * Shared singleton, so these requests are serialized together with every other execute call on
     * it.
     */
    final AntiExecutor executor = AntiExecutor.getInstance();


    private GameEvent removeEvent(GameEvent event) {
        if (event == null) return null;
        synchronized (EventQueue.class) {
            String key = event.getKey();
            if (TextUtils.isEmpty(key)) return null;
            // remove(Object) drops the first occurrence: after a same-key offer while the first
            // event was in flight, the key appears twice and this removes the older entry.
            orderedKeys.remove(key);
            // A newer event stored under the same key while this one was in flight is kept.
            GameEvent polledEvent = eventsByKey.get(key) == event ? eventsByKey.remove(key) : null;
            AasLog.log("poll from queue >>>", polledEvent);
            AppContext.updateQueue(getOrderedEvents());
            AasLog.logInfo("poll queue >>> left data:" + this.toString());
            return polledEvent;
        }
    }

    /**
     * Keys without a mapped event are skipped, so a key listed twice yields its latest event
     * twice.
     */
    private ArrayList<GameEvent> getOrderedEvents() {
        // 获取保存起来的任务+ pending的任务
        ArrayList<GameEvent> ret = new ArrayList<>();
        for (String k : orderedKeys) {
            GameEvent event = eventsByKey.get(k);
            if (event != null) {
                ret.add(event);
            }
        }
        return ret;
    }

    public final String clear() {
        // Cleared first and outside this lock; replies of a task already in flight then find
        // nothing left to remove.
        executor.clear();
        synchronized (EventQueue.class) {
            // 清空所有的事件，返回清空前的队列信息

            String left = this.toString();
            AasLog.log("clear queue >>>");
            orderedKeys.clear();
            pendingKeys.clear();
            eventsByKey.clear();
            AppContext.updateQueue(getOrderedEvents()); // getOrderedEvents返回空列表
            return left;
        }
    }

    public final void offer(GameEvent event) {
        // 传递新增的需要执行的事件
        synchronized (EventQueue.class) {
            if (event == null) return;
            String key = event.getKey();
            if (TextUtils.isEmpty(key)) return;
            // Only an event still waiting to be sent is replaced: its older entry is removed and
            // the new one goes to the end of the order. A key already sent is no longer in
            // pendingKeys, so the new event is appended beside it.
            if (orderedKeys.contains(key) && pendingKeys.contains(key)) {
                // 说明像同一个的key在事件队列中，删除掉同一个的队列
                orderedKeys.remove(orderedKeys.lastIndexOf(key));
                pendingKeys.remove(key);
                eventsByKey.remove(key);
            }
            AasLog.log("offer queue >>>", event);

            orderedKeys.add(key);
            pendingKeys.offer(key);
            eventsByKey.put(key, event);
            AppContext.updateQueue(getOrderedEvents());
            AasLog.logInfo("offer queue >>> left data:" + this.toString());
        }
    }

    /**
     * The buffered types drain the whole pending list on every call, so events offered earlier or
     * restored are sent too, each with this call's callback.
     */
    public final void upload(final GameEvent event, final AntiExecutor.EventCallback callback) {
        AasLog.logInfo("upload queue >>>" + event);
        if (event == null) return;

        // ENTER, TIMING, QUIT 事件进入有序队列后依次发送

        if (event.type == EventType.TIMING || event.type == EventType.QUIT || event.type == EventType.ENTER) {

            offer(event);
            while (true) {
                GameEvent target;
                // Polled under the lock; sent outside it, since executor replies take it too.
                synchronized (EventQueue.class) {
                    String key = pendingKeys.poll();
                    if (TextUtils.isEmpty(key))
                        break;
                    target = eventsByKey.get(key);
                }
                if (target != null) {
                    sendEvent(target, false, callback);
                }
            }
            return;
        }
        // 其他事件直接交给执行器
        executor.execute(event, new AntiExecutor.EventCallback() {
            @Override
            public void onSuccess(GameEvent event, ApiResult result) {
                if (callback != null) {
                    callback.onSuccess(event, result);
                }
            }

            @Override
            public boolean onFailure(GameEvent event, int status, String message, int messageType) {

                if (callback != null) return callback.onFailure(event, status, message, messageType);

                return false;
            }
        });

    }

    /**
     * cached suppresses the caller's success callback, while failures are forwarded whenever a
     * callback is given.
     */
    final void sendEvent(final GameEvent event, final boolean cached, final AntiExecutor.EventCallback callback) {
        if (event == null) return;
        AntiExecutor.EventCallback evCallback = new AntiExecutor.EventCallback() {
            @Override
            public void onSuccess(GameEvent event, ApiResult result) {
                removeEvent(event); // 抛出取出的任务
                // A null result marks an expired or locally completed event; it is removed, but
                // the caller is not told.
                if (result == null) {
                    return;
                }
                if (cached) return;
                if (callback != null) {
                    callback.onSuccess(event, result);
                }
            }

            @Override
            public boolean onFailure(GameEvent event, int code, String message, int messageType) {
                removeEvent(event); // 抛出取出的任务
                // 处理当前异步的请求操作
                if (callback != null) return callback.onFailure(event, code, message, messageType);
                return false;
            }
        };
        // 预算不能小于0，当小于0的时候，同样认为是系统不计算在线时间的
        final boolean timing = event.type == EventType.TIMING;
        // Such a timing event, including one with exactly zero, never reaches the network: it
        // completes at once with a null result, which only removes it from the buffer.
        if (timing && event.onlineTime <= 0) {
            evCallback.onSuccess(event, null);
        } else {
            executor.execute(event, evCallback);
        }

    }

    /**
     * Puts events back without sending them, so they go out on the next upload of a buffered type.
     * Same-key replacement follows the offer rules, and nothing is published when the list is
     * empty.
     */
    final void restore(ArrayList<GameEvent> events) {
        synchronized (EventQueue.class) {
            // 将事件恢复到队列中
            if (!events.isEmpty()) {
                for (GameEvent event : events) {
                    String key = event.getKey();
                    if (TextUtils.isEmpty(key)) continue;
                    if (orderedKeys.contains(key) && pendingKeys.contains(key)) {
                        // 说明像同一个的key在事件队列中，删除掉同一个的队列
                        orderedKeys.remove(orderedKeys.lastIndexOf(key));
                        pendingKeys.remove(key);
                        eventsByKey.remove(key);
                    }
                    orderedKeys.add(key);
                    pendingKeys.offer(key);
                    eventsByKey.put(key, event);
                }
                AppContext.updateQueue(getOrderedEvents());
            }
        }
    }

    /**
     * Gives ALL:[ordered keys],cache[pending keys],size=N, which is also logged after changes and
     * returned by clear.
     */
    @Override
    public String toString() {
        return new StringBuffer("ALL:")
                .append(orderedKeys.toString())
                .append(",")
                .append("cache")
                .append(pendingKeys.toString())
                .append(",size=")
                .append(eventsByKey.size())
                .toString();
    }
}
