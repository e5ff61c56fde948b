package com.netease.g106;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts report records as JSON, {"type", "time", "data"}, to the endpoint named by "drpf_url" in
 * assets/gameConfig.json. OkHttp sends each one on its own thread; a failure is only logged.
 */
public class DRPFUtil {
    private static final String TAG = "DRPF";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static DRPFUtil instance = new DRPFUtil();

    private final OkHttpClient mClient = new OkHttpClient();
    private String mUrl;

    public static DRPFUtil getInstance() {
        return instance;
    }

    /**
     * json must be an object; it goes out as the record's data.
     */
    public void postToDRPF(final String type, String json) throws JSONException {
        if (mUrl == null) {
            mUrl = new JSONObject(Efunction.getInstance().getGameConfig(null)).getString("drpf_url");
        }
        JSONObject record = new JSONObject();
        record.put("type", type);
        record.put("time", System.currentTimeMillis());
        record.put("data", new JSONObject(json));

        Request request = new Request.Builder().url(mUrl).post(RequestBody.create(JSON, record.toString())).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "post failed: type:" + type + ", " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d(TAG, "posted: type:" + type + ", code:" + response.code());
                response.close();
            }
        });
    }

    /**
     * A script error the page reports.
     */
    public void postToDRPF(String timestamp, String scriptURL, String condensed) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("timestamp", timestamp);
        json.put("script_url", scriptURL);
        json.put("condensed", condensed);
        postToDRPF("ScriptError", json.toString());
    }

    /**
     * The first IPv4 address of the device that is not a loopback one, or null.
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getIPAddress failed: " + e);
        }
        return null;
    }
}
