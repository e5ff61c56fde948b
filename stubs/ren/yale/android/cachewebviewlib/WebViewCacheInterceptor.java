// Stand-in for the web-view cache library's interceptor and its Builder (ren.yale.android.cachewebviewlib):
// serves GET resources whose extension and URL are accepted from the app's assets dir, else from a disk
// cache (file name = MD5 of the URL, oldest files evicted over the size bound), else fetches them with
// OkHttp, stores and serves them. Anything else is left to the WebView (null).
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {
    private static final String TAG = "WebViewCache";

    private final Context context;
    private final File cacheDir;
    private final CacheExtensionConfig extensionConfig;
    private final boolean debug;
    private final String assetsDir;
    private final CacheType cacheType;
    private final ResourceInterceptor resourceInterceptor;
    private final OkHttpClient client;
    private long maxSize;

    WebViewCacheInterceptor(Builder builder) {
        context = builder.context;
        cacheDir = builder.cachePath;
        maxSize = builder.cacheSize;
        extensionConfig = builder.extensionConfig;
        debug = builder.debug;
        assetsDir = builder.assetsDir;
        cacheType = builder.cacheType;
        resourceInterceptor = builder.resourceInterceptor;
        OkHttpClient.Builder http = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeoutSecond, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSecond, TimeUnit.SECONDS);
        if (builder.sslSocketFactory != null) {
            http.sslSocketFactory(builder.sslSocketFactory, builder.trustManager);
        }
        client = http.build();
    }

    WebResourceResponse intercept(String url, Map<String, String> headers) {
        String extension = extension(url);
        if (!url.startsWith("http") || !extensionConfig.canCache(extension)
                || (resourceInterceptor != null && !resourceInterceptor.interceptor(url))) {
            return null;
        }
        String from = "assets";
        InputStream in = fromAssets(url);
        if (in == null) {
            from = "disk";
            in = fromDisk(url);
        }
        if (in == null) {
            from = "network";
            in = fromNetwork(url, headers);
        }
        if (in == null) {
            return null;
        }
        if (debug) {
            Log.d(TAG, from + ": " + url);
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return new WebResourceResponse(mime != null ? mime : "application/octet-stream", null, 200, "OK",
                Collections.singletonMap("Access-Control-Allow-Origin", "*"), in);
    }

    private static String extension(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot <= path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String key(String url) {
        return ByteString.encodeUtf8(url).md5().hex();
    }

    private InputStream fromAssets(String url) {
        if (assetsDir == null) {
            return null;
        }
        try {
            return context.getAssets().open(assetsDir + Uri.parse(url).getPath());
        } catch (IOException e) {
            return null;
        }
    }

    private InputStream fromDisk(String url) {
        File file = new File(cacheDir, key(url));
        try {
            InputStream in = new FileInputStream(file);
            file.setLastModified(System.currentTimeMillis());
            return in;
        } catch (IOException e) {
            return null;
        }
    }

    private InputStream fromNetwork(String url, Map<String, String> headers) {
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // OkHttp only unzips bodies it asked gzip for itself; the WebView would get raw bytes.
                if (!"Accept-Encoding".equalsIgnoreCase(header.getKey())) {
                    request.header(header.getKey(), header.getValue());
                }
            }
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (response.code() != 200) {
                return null;
            }
            byte[] body = response.body().bytes();
            CacheControl cacheControl = response.cacheControl();
            if (cacheType == CacheType.FORCE || !(cacheControl.noStore() || cacheControl.noCache())) {
                store(url, body);
            }
            return new ByteArrayInputStream(body);
        } catch (IOException e) {
            Log.w(TAG, "fetch " + url + " failed", e);
            return null;
        }
    }

    private synchronized void store(String url, byte[] body) {
        cacheDir.mkdirs();
        File tmp = new File(cacheDir, key(url) + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(body);
        } catch (IOException e) {
            Log.w(TAG, "store " + url + " failed", e);
            tmp.delete();
            return;
        }
        tmp.renameTo(new File(cacheDir, key(url)));
        trim();
    }

    private synchronized void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        long[] modified = new long[files.length];
        Integer[] order = new Integer[files.length];
        for (int i = 0; i < files.length; i++) {
            total += files[i].length();
            modified[i] = files[i].lastModified();
            order[i] = i;
        }
        Arrays.sort(order, Comparator.comparingLong(i -> modified[i]));
        for (int i = 0; total > maxSize && i < order.length; i++) {
            total -= files[order[i]].length();
            files[order[i]].delete();
        }
    }

    synchronized void clearCache() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    synchronized void setCacheMaxSize(long size) {
        maxSize = size;
        trim();
    }

    public static class Builder {
        private final Context context;
        private File cachePath;
        private long cacheSize = 100 * 1024 * 1024;
        private long connectTimeoutSecond = 20;
        private long readTimeoutSecond = 20;
        private CacheExtensionConfig extensionConfig = new CacheExtensionConfig();
        private boolean debug;
        private String assetsDir;
        private SSLSocketFactory sslSocketFactory;
        private X509TrustManager trustManager;
        private CacheType cacheType = CacheType.FORCE;
        private ResourceInterceptor resourceInterceptor;

        public Builder(Context context) {
            this.context = context;
            cachePath = new File(context.getCacheDir(), "webview_cache");
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            readTimeoutSecond = seconds;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            extensionConfig = config;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
            return this;
        }

        public Builder setSSLSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
            return this;
        }

        public Builder setCacheType(CacheType cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public Builder setResourceInterceptor(ResourceInterceptor resourceInterceptor) {
            this.resourceInterceptor = resourceInterceptor;
            return this;
        }
    }
}
