// Stand-in for the UniSDK's HTTP queue (a small working replacement): each named queue sends its
// items in order on a worker thread of its own (a bSync item is sent on the caller's thread), tries
// again while leftRetry lasts, and gives the callback the reply body, or "" and the error of the
// last try.
package com.netease.ntunisdk.base.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HTTPQueue {
    private static final String TAG = "HTTPQueue";
    private static final Map<String, HTTPQueue> QUEUES = new HashMap<>();

    private final ExecutorService worker;

    private HTTPQueue(final String name) {
        worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, TAG + "-" + name);
            t.setDaemon(true);
            return t;
        });
    }

    public static synchronized HTTPQueue getInstance(String name) {
        HTTPQueue q = QUEUES.get(name);
        if (q == null) {
            q = new HTTPQueue(name);
            QUEUES.put(name, q);
        }
        return q;
    }

    public static QueueItem NewQueueItem() {
        return new QueueItem();
    }

    public static class QueueItem {
        public String method = "GET";
        public String url;
        public boolean bSync;
        public int leftRetry;
        public String transParam;
        public HTTPCallback callback;
        private byte[] body;
        private Map<String, String> headers = new HashMap<>();

        public void setBody(String body) {
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }
    }

    public void addItem(final QueueItem item) {
        if (item.bSync) {
            send(item);
        } else {
            worker.execute(() -> send(item));
        }
    }

    private static void send(QueueItem item) {
        String result = "";
        String error = "";
        while (true) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(item.url).openConnection();
                conn.setRequestMethod(item.method);
                for (Map.Entry<String, String> h : item.headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                if (item.body != null) {
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(item.body);
                    }
                }
                int code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream is = in) {
                        is.transferTo(reply);
                    }
                }
                conn.disconnect();
                if (code < 400) {
                    result = reply.toString(StandardCharsets.UTF_8.name());
                    error = "";
                    break;
                }
                error = "HTTP " + code;
            } catch (Exception e) {
                error = e.toString();
            }
            if (item.leftRetry-- <= 0) break;
        }
        Log.d(TAG, item.transParam + ": " + (error.isEmpty() ? "done" : error));
        if (item.callback != null) {
            item.callback.processResult(result, error);
        }
    }
}
