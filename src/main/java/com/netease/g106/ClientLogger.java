package com.netease.g106;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The game's log file, files/gamelog/game.log. initFileLog starts each run's file and keeps the
 * previous run's as game_prev.log, which getGameLogContent returns for the crash report.
 */
public class ClientLogger {
    private static final String TAG = "ClientLogger";
    private static ClientLogger instance = new ClientLogger();

    private Activity mContext;
    // Set by initFileLog, cleared by setContext when a run starts: from then on game.log is this
    // run's file, not the previous run's.
    private boolean mFileLogInited = false;

    public static ClientLogger getInstance() {
        return instance;
    }

    public void setContext(Activity context) {
        mContext = context;
        mFileLogInited = false;
    }

    private File logFile(String name) {
        File dir = new File(mContext.getFilesDir(), "gamelog");
        dir.mkdirs();
        return new File(dir, name);
    }

    public void initFileLog() {
        File prev = logFile("game_prev.log");
        prev.delete();
        logFile("game.log").renameTo(prev);
        mFileLogInited = true;
    }

    /**
     * Lines the page sends, stamped with the local time.
     */
    public void writeClientLog(String log) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        writeToLogFile(time + " " + log);
    }

    /**
     * Appends synchronously, so a crash callback's text is on disk before the process dies.
     */
    public synchronized void writeToLogFile(String log) {
        try {
            FileWriter writer = new FileWriter(logFile("game.log"), true);
            writer.write(log + "\n");
            writer.close();
        } catch (IOException e) {
            Log.e(TAG, "writeToLogFile failed: " + e);
        }
    }

    /**
     * The previous run's log, "" when there is none. Before initFileLog that is still game.log.
     */
    public String getGameLogContent() {
        File file = logFile(mFileLogInited ? "game_prev.log" : "game.log");
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
