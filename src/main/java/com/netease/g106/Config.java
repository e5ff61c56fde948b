package com.netease.g106;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

/**
 * Which runtime the client starts with. The page's SetDynamicDebug writes "dynamic_debug" (0 or 1)
 * under the external files' cache folder; load reads it when the client starts.
 */
public class Config {
    public static final int RELEASERUNTIME = 0;
    public static final int DEBUGRUNTIME = 1;

    public static int dynamicRuntime = RELEASERUNTIME;

    static void load(Context context) {
        dynamicRuntime = RELEASERUNTIME;
        try {
            File file = new File(context.getExternalFilesDir("cache"), "dynamic_debug");
            if (file.exists() && new String(Files.readAllBytes(file.toPath())).trim().equals("1")) {
                dynamicRuntime = DEBUGRUNTIME;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
