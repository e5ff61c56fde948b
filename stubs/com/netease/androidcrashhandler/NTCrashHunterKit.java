// Stand-in for the crash hunter kit: keeps params and conditions, records uncaught Java crashes in a
// marker file, and "posts" reports by keeping their files under files/crashhunter/ of the app.
package com.netease.androidcrashhandler;

import android.content.Context;
import android.util.Log;

import com.netease.androidcrashhandler.callback.IPrePostCallBack;
import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack;
import com.netease.androidcrashhandler.other.NTAssociatedFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NTCrashHunterKit {
    private static final String TAG = "NTCrashHunterKit";
    private static final NTCrashHunterKit instance = new NTCrashHunterKit();

    private final Map<String, String> params = new ConcurrentHashMap<>();
    private final Map<String, String> conditions = new ConcurrentHashMap<>();
    private final List<NTAssociatedFile> files = new ArrayList<>();
    private JavaCrashCallBack javaCrashCallBack;
    private IPrePostCallBack prePostCallBack;
    private File dir;
    private File marker;
    private boolean lastTimeCrash;
    private int postCount = 0;
    private boolean hunting = false;

    public static NTCrashHunterKit sharedKit() {
        return instance;
    }

    public void init(Context context) {
        dir = new File(context.getFilesDir(), "crashhunter");
        dir.mkdirs();
        marker = new File(dir, "last_crash.json");
        lastTimeCrash = marker.exists();
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void setJavaCrashCallBack(JavaCrashCallBack callBack) {
        javaCrashCallBack = callBack;
    }

    public void setIPrePostCallBack(IPrePostCallBack callBack) {
        prePostCallBack = callBack;
    }

    public boolean isLastTimeCrash() {
        return lastTimeCrash;
    }

    public void addFiles(ArrayList<NTAssociatedFile> fileList) {
        files.addAll(fileList);
    }

    public void safelyBindCondition(String key, String value) {
        conditions.put(key, value);
    }

    public void safelyUnbindCondition(String key, String value) {
        conditions.remove(key);
    }

    /**
     * Installs the crash handler (once), runs the pre-post callback, then posts the crash recorded
     * by the last run, if any, with the files added meanwhile.
     */
    public void startHuntingCrash() {
        if (!hunting) {
            hunting = true;
            installHandler();
        }
        if (prePostCallBack != null) {
            prePostCallBack.prePostHandle();
        }
        if (lastTimeCrash) {
            try {
                JSONObject record = new JSONObject(new NTAssociatedFile(marker.getPath(), null, null).getContent());
                files.add(new NTAssociatedFile(null, record.getString("trace"), "java_crash.txt"));
                post("JAVA_CRASH", record.getJSONObject("params"), record.getJSONObject("conditions"));
                marker.delete();
            } catch (IOException | JSONException e) {
                Log.e(TAG, "posting the last crash failed", e);
            }
        }
    }

    private void installHandler() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    JSONObject record = new JSONObject();
                    record.put("trace", Log.getStackTraceString(throwable));
                    record.put("params", new JSONObject(params));
                    record.put("conditions", new JSONObject(conditions));
                    write(marker, record.toString());
                } catch (Exception e) {
                    Log.e(TAG, "recording the crash failed", e);
                }
                if (javaCrashCallBack != null) {
                    javaCrashCallBack.crashCallBack(throwable);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public NTAssociatedFile initWithFile(String name, String content, String path) {
        return new NTAssociatedFile(path, content, name);
    }

    public void postFile(NTAssociatedFile file, ArrayList<NTAssociatedFile> others, String type) {
        files.add(file);
        if (others != null) {
            files.addAll(others);
        }
        try {
            post(type, new JSONObject(params), new JSONObject(conditions));
        } catch (IOException e) {
            Log.e(TAG, "posting " + type + " failed", e);
        }
    }

    /** Keeps the pending files, params.json and conditions.json in a new folder named after the type. */
    private void post(String type, JSONObject postParams, JSONObject postConditions) throws IOException {
        File out = new File(dir, type + "_" + System.currentTimeMillis() + "_" + (++postCount));
        out.mkdirs();
        for (NTAssociatedFile f : files) {
            write(new File(out, f.getName()), f.getContent());
        }
        files.clear();
        write(new File(out, "params.json"), postParams.toString());
        write(new File(out, "conditions.json"), postConditions.toString());
        Log.d(TAG, "posted " + type + " to " + out);
    }

    private static void write(File file, String content) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(content.getBytes(StandardCharsets.UTF_8));
        fos.close();
    }
}
