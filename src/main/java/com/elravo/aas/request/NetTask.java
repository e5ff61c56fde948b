/*
 * Sends one game event to the service and reports the outcome through a Listener, retrying on
 * failure. On each pass, run builds a request from the event and fetches it through
 * fetchWithDnsRetry, which may switch DNS mode once. It then routes the ApiResult by event type,
 * result code and subcode to either onResponse or onStatus. A handled result ends run. An
 * unhandled result or an exception leads to a 10-second pause and another pass while under two
 * minutes have passed since run began, except for four event types that never retry.
 */
package com.elravo.aas.request;

import android.app.Activity;
import android.os.SystemClock;

import com.elravo.aas.AasUtils;
import com.elravo.aas.AntiAddiction;
import com.elravo.aas.EventType;
import com.elravo.aas.GameEvent;
import com.elravo.aas.wigdet.AasLog;
import com.elravo.core.httpdns.HttpDnsAgent;
import com.elravo.core.model.ApiCallException;
import com.elravo.core.model.ApiError;
import com.elravo.core.network.ResolveDnsResult;
import com.elravo.core.others.Utils;

public final class NetTask implements Runnable {
    /**
     * Both callbacks run on the thread executing run. onResponse carries a parsed result; onStatus
     * carries a status code chosen by run, plus the server's message and message type.
     */
    public interface Listener {
        void onResponse(ApiResult response);

        void onStatus(int code, String message, int messageType);
    }

    private final Listener listener;
    /**
     * Its type is read on every pass to select how results are routed and whether a failure is
     * retried.
     */
    public final GameEvent event;

    /**
     * Thrown when the event yields no request. run catches it and leaves the retry loop at once.
     * abortCode is fixed at 1, which is the value run tests for.
     */
    static final class AbortException extends Exception {
        public final int abortCode = 1;

        public AbortException() {

        }
    }

    public NetTask(GameEvent event, Listener listener) {
        this.event = event;
        this.listener = listener;
    }

    /**
     * On ApiCallException this makes at most one further attempt when retry is true and the listed
     * conditions hold. It switches DNS mode and attaches a fresh resolution to the request if one
     * is returned. With retry false, the first exception propagates unchanged.
     */
    private static ApiResult fetchWithDnsRetry(AasBaseRequest<?> request, boolean retry) {
        ApiResult result;
        for (; ; ) {
            try {
                result = (ApiResult) request.fetch();
                break;
            } catch (ApiCallException e) {
                // An empty ApiError stands in when the exception carries none, so the log line can
                // read code and reason.
                ApiError error = e.getError() != null ? e.getError() : new ApiError();
                AasLog.log("ApiCallException: " + e.errorCode + " " + error.getCode() + " " + error.getReason());
                Activity activity = AntiAddiction.getInstance().getGameActivity();
                // Only auto retry when:
                // 1. retry is true
                // 2. com.elravo.sdk.base.SdkBase is not installed
                // 3. network is available
                // 4. invoke HttpDnsAgent.switchDnsMode() successfully
                if (retry && !Utils.isClassInstalled("com.elravo.sdk.base.SdkBase") &&
                        AasUtils.isNetworkAvailable(activity) &&
                        HttpDnsAgent.switchDnsMode(activity, request.getUrl())) {
                    ResolveDnsResult dnsResult = HttpDnsAgent.resolveDnsResult(request.getUrl());
                    if (dnsResult != null) {
                        request.setResolveDnsResult(dnsResult);
                    }
                    // Clearing the flag bounds the loop: the next failure fails the condition and
                    // reaches the throw.
                    retry = false;
                    continue;
                }
                // Rethrown to run, which logs it and applies its own timed retry rules.
                throw e;
            }
        }
        return result;
    }

    @Override
    public final void run() {
        // 失败后自动重试
        long sceneStartTs = SystemClock.elapsedRealtime();
        // Each pass is one full attempt. The loop ends by return on a handled result, or by break
        // on an abort, a no-retry event type or an expired window. Only the break paths reach the
        // final 400 callback.
        while (true) {
            try {
                AasLog.log("NetTask run", event);
                // Set to true on every pass, so each pass gets its own single DNS-switch retry.
                boolean retry = true;
                // A new request is generated on each pass. A null request aborts without retrying
                // but still ends in the final 400 callback.
                AasBaseRequest<?> request = event.generateAASRequest();
                if (null == request) {
                    throw new AbortException();
                }
                ApiResult result = fetchWithDnsRetry(request, retry);
                // processed decides between return and retry. It stays false for any combination
                // below that has no branch, such as a 200 timing result for an event type other
                // than CHECK_ENTER, ENTER, TIMING or QUIT.
                boolean processed = false;
                if (result.code == 200) {
                    processed = true;
                    // Timing results are dispatched per event type, and processed becomes true
                    // only inside a branch whose type matches the event.
                    if (result instanceof EventTiming) {
                        EventTiming timingResponse = (EventTiming) result;
                        processed = false;
                        if (event == null || timingResponse == null) {
                            processed = false;
                        } else if (EventType.CHECK_ENTER == event.type) {
                            if (event == null || timingResponse == null || event.type != EventType.CHECK_ENTER) {
                                processed = false;
                            } else {
                                if (listener != null) {
                                    listener.onResponse(timingResponse);
                                }
                                processed = true;
                            }
                        } else if (EventType.ENTER == event.type) {
                            if (event == null || timingResponse == null || event.type != EventType.ENTER) {
                                processed = false;
                            } else {
                                // Under ENTER, subcodes 4 and 8 are reported as status 200 instead
                                // of passing on the result object. Example: subcode 8 with message
                                // m and type 2 calls onStatus(200, m, 2). Any other subcode goes
                                // to onResponse.
                                switch (timingResponse.subcode) {
                                    case 4:
                                    case 8: {
                                        if (listener != null) {
                                            listener.onStatus(200, timingResponse.message, timingResponse.messageType);
                                        }
                                        break;
                                    }
                                    default: {
                                        if (listener != null) {
                                            listener.onResponse(timingResponse);

                                        }
                                    }
                                    break;
                                }
                                processed = true;
                            }
                        }else if (EventType.TIMING == event.type) {
                            if (event == null || timingResponse == null || event.type != EventType.TIMING) {
                                processed = false;
                            } else {
                                // Under TIMING, subcode 2 maps to status 406 and subcode 4 to
                                // status 200; the rest go to onResponse.
                                switch (timingResponse.subcode) {
                                    case 2:
                                    {
                                        if (listener != null) {
                                            listener.onStatus(406, timingResponse.message, timingResponse.messageType);
                                        }
                                        break;
                                    }
                                    case 4:
                                    {
                                        if (listener != null) {
                                            listener.onStatus(200, timingResponse.message, timingResponse.messageType);
                                        }
                                        break;
                                    }
                                    default: {
                                        if (listener != null) {
                                            listener.onResponse(timingResponse);
                                        }
                                    }
                                    break;
                                }
                                processed = true;
                            }
                        } else if (EventType.QUIT == event.type) {
                            if (event == null || timingResponse == null || event.type != EventType.QUIT) {
                                processed = false;
                            } else {
                                // Under QUIT only subcode 4 becomes status 200; other subcodes go
                                // to onResponse.
                                switch (timingResponse.subcode) {
                                    case 4:
                                    {
                                        if (listener != null) {
                                            listener.onStatus(200, timingResponse.message, timingResponse.messageType);
                                        }
                                        break;
                                    }
                                    default: {
                                        if (listener != null) {
                                            listener.onResponse(timingResponse);
                                        }
                                    }
                                    break;
                                }
                                processed = true;
                            }
                        }
                    } else {
                        //默认无后续处理直接 回调
                        if (listener != null) {
                            // Non-timing results with code 200 are handed over whole, and they end
                            // the task because processed was set true above.
                            listener.onResponse(result);
                        }
                    }
                    // This can be false here only for a timing result, which then falls through to
                    // the retry decision.
                    if (processed) return;
                } else {
                    // Only non-200 timing results are translated to statuses; any other result
                    // type stays unprocessed and is retried.
                    processed = false;
                    if (result instanceof EventTiming) {
                        int code = ((EventTiming) result).code;
                        int subcode = ((EventTiming) result).subcode;
                        String message = ((EventTiming) result).message;
                        int messageType = ((EventTiming) result).messageType;
                        if (event != null) {
                            if (EventType.CHECK_ENTER == event.type) {
                                // For CHECK_ENTER, every non-200 timing result is handled. Code
                                // 405 maps subcodes 3, 4 or 8, 9, 10 and 11 to statuses 401, 405,
                                // 402, 404 and 403, and other subcodes to 420. Any other code
                                // gives 400. Example: code 405 with subcode 10 calls onStatus(404,
                                // message, messageType).
                                if (code == 405) {
                                    switch (subcode) {
                                        case 3: {
                                            if (listener != null) {
                                                listener.onStatus(401, message, messageType);
                                            }
                                            break;
                                        }
                                        case 4:
                                        case 8:
                                        {
                                            if (listener != null) {
                                                listener.onStatus(405, message, messageType);
                                            }
                                            break;
                                        }
                                        case 9: {
                                            if (listener != null) {
                                                listener.onStatus(402, message, messageType);
                                            }
                                            break;
                                        }
                                        case 10: {
                                            if (listener != null) {
                                                listener.onStatus(404, message, messageType);
                                            }
                                            break;
                                        }
                                        case 11: {
                                            if (listener != null) {
                                                listener.onStatus(403, message, messageType);
                                            }
                                            break;
                                        }
                                        default: {
                                            if (listener != null) {
                                                listener.onStatus(420, message, messageType);
                                            }
                                        }
                                        break;
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onStatus(400, message, messageType);
                                    }
                                }
                                processed = true;
                            } else if (EventType.ENTER == event.type) {
                                // ENTER handles code 400, and code 405 through the same subcode
                                // table as CHECK_ENTER. Any other code leaves processed false, so
                                // the event is retried.
                                if (code == 400) {
                                    if (listener != null) {
                                        listener.onStatus(400, message, messageType);
                                    }
                                    processed = true;
                                } else if (code == 405) {
                                    switch (subcode) {
                                        case 3: {
                                            if (listener != null) {
                                                listener.onStatus(401, message, messageType);
                                            }
                                            break;
                                        }
                                        case 4:
                                        case 8:
                                        {
                                            if (listener != null) {
                                                listener.onStatus(405, message, messageType);
                                            }
                                            break;
                                        }
                                        case 9: {
                                            if (listener != null) {
                                                listener.onStatus(402, message, messageType);
                                            }
                                            break;
                                        }
                                        case 10: {
                                            if (listener != null) {
                                                listener.onStatus(404, message, messageType);
                                            }
                                            break;
                                        }
                                        case 11: {
                                            if (listener != null) {
                                                listener.onStatus(403, message, messageType);
                                            }
                                            break;
                                        }
                                        default: {
                                            if (listener != null) {
                                                listener.onStatus(420, message, messageType);
                                            }
                                        }
                                        break;
                                    }
                                    processed = true;
                                }
                            } else if (EventType.TIMING == event.type) {
                                // TIMING handles only code 411, reporting subcodes 1 and 2 as
                                // status 100 and others as 420. Other codes lead to a retry.
                                if (code == 411) {
                                    switch (subcode) {
                                        case 1:
                                        case 2:
                                        {
                                            if (listener != null) {
                                                listener.onStatus(100, message, messageType);
                                            }
                                            break;
                                        }
                                        default: {
                                            if (listener != null) {
                                                listener.onStatus(420, message, messageType);
                                            }
                                        }
                                        break;
                                    }
                                    processed = true;
                                }
                            } else if (EventType.QUIT == event.type) {
                                if (code == 400) {
                                    if (listener != null) {
                                        listener.onStatus(400, message, messageType);
                                    }
                                    processed = true;
                                }
                            }
                        }
                    }
                    if (processed) return;
                }
            } catch (ApiCallException e) {
                // A failed fetch, including one already retried after a DNS switch, is logged
                // before the retry decision.
                AasLog.logError(e);
            } catch (AbortException abortException) {
                // Breaks straight out of the loop, skipping the event-type check, the sleep and
                // the window test, but the final 400 callback still runs.
                if (abortException.abortCode == 1) {
                    //abort
                    break;
                }
            } catch (Throwable e) {
                // Any other failure, including one thrown from a listener callback, is logged and
                // treated like an unhandled result. The event may then be sent again if the retry
                // rules allow.
                AasLog.logError(e);
            }
            // 以下事件失败后不重试
            if (event.type == EventType.INIT ||
                    event.type == EventType.IS_NEED_REALNAME ||
                    event.type == EventType.CHECK_ENTER ||
                    event.type == EventType.CHECK_QUERY) {
                // These types stop after one failed pass and go straight to the final 400
                // callback.
                break;
            }
            long sceneEndTs = SystemClock.elapsedRealtime();
            boolean withinRetryWindow = false;
            // Elapsed time is measured from before the first pass. Example: a failure noticed at
            // 115000 ms is inside the window, so after the 10000 ms sleep one more attempt runs
            // near 125000 ms, and its failure ends the loop.
            if (sceneStartTs > 0 && sceneEndTs > 0 && sceneEndTs - sceneStartTs < 120000) {
                withinRetryWindow = true;
            }
            boolean isNetworkAvailable = AasUtils.isNetworkAvailable(AntiAddiction.getInstance().getGameActivity());
            // The pause happens after every retryable failure, even when the window has closed, so
            // the final callback arrives about ten seconds after the last failure.
            try {
                if (isNetworkAvailable) {
                    Thread.sleep(10000);
                } else {
                    Thread.sleep(10000);
                }
            } catch (InterruptedException e) {
                // An interrupted sleep is only logged; the thread's interrupt status stays cleared
                // and the window check still follows.
                AasLog.logError(e);
            }
            if (withinRetryWindow) {
                continue;// retry
            }
            break;
        }
        //最终重试失败给游戏侧回调 code = 400
        if (listener != null) {
            // Reached after an abort, a no-retry event type or an expired window, with an empty
            // message and message type 3.
            listener.onStatus(400, "", 3);
        }
    }
}
