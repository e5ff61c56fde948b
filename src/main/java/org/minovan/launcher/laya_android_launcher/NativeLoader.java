/*
 * Prepares the native game runtime by copying its versioned assets from assets/libegret into app
 * storage. prepareRuntime first checks that both the dex jar and the armeabi-v7a library are
 * listed. It then creates files/lib and copies them to files/egret-dex.jar and
 * files/lib/libegret.so, the paths NativePlayerHost's class loader reads. Any missing asset,
 * failed directory creation or failed copy makes it return false.
 */
package org.minovan.launcher.laya_android_launcher;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class NativeLoader {

    public static native byte[] decodeInfoJson(byte[] bytes);

    static boolean prepareRuntime(Context context, String version) {
        // For example, version "v2" looks for "v2_egret-dex.jar" and "v2_armeabi-v7a.so".
        String jarAsset = version + "_" + "egret-dex.jar";
        String soAsset = version + "_" + "armeabi-v7a.so";
        AssetManager assetManager = context.getAssets();
        boolean jarExist = isAssetExist(assetManager, jarAsset);
        // The library is looked up only when the jar exists.
        boolean soExist = jarExist && isAssetExist(assetManager, soAsset);
        if (!(jarExist && soExist)) {
            return false;
        }
        String rootPath = context.getFilesDir().getAbsolutePath();
        String jarFile = rootPath + "/egret-dex.jar";
        String soFile = rootPath + "/lib/libegret.so";
        String soDir = rootPath + "/lib/";

        // The library directory must exist before the copy, because FileOutputStream does not
        // create parent directories.
        File soDirFile = new File(soDir);
        if (!soDirFile.exists()) {
            boolean ret = soDirFile.mkdirs();
            if (!ret) {
                return false;
            }
        }

        // The copy overwrites any earlier file at the same path.
        boolean ret = copyAsset(context, jarAsset, jarFile);
        if (!ret) {
            return false;
        }

        ret = copyAsset(context, soAsset, soFile);
        if (!ret) {
            return false;
        }
        Log.d("NativeLoader", "load runtime success");
        return true;
    }

    private static boolean copyAsset(Context context, String assetName, String fileName) {
        // Asset names are relative to the assets root, so every copied asset is read from the
        // libegret folder.
        String assetPath = "libegret/" + assetName;
        FileOutputStream out = null;
        InputStream input = null;
        try {
            out = new FileOutputStream(fileName);
            input = context.getAssets().open(assetPath);
            byte[] buff = new byte[1024];
            int sz;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((sz = input.read(buff)) > 0) {
                out.write(buff, 0, sz);
            }
            out.flush();
            input.close();
            out.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (input != null) input.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    // 判断文件在assets/libegret目录下是否存在
    private static boolean isAssetExist(AssetManager assetManager, String fileName) {
        Log.d("NativeLoader", fileName);
        try {
            // The name is trimmed before comparison but the listed entries are not; a listing
            // failure counts as absent.
            String[] fileNames = assetManager.list("libegret");
            for (String f : fileNames) {
                if (f.equals(fileName.trim()))
                    return true;
            }
            return false;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }
}
