/*
 * Shares text, images, links and mini-program cards through SdkMgr from JSON arrays laid out as
 * [?, channel, desc, title, text, resource or link, thumb], and reports each outcome to the script
 * layer. Images and thumbnails may be web URLs, data: URLs or local paths, which are resolved to
 * files under external storage, mostly in a "share/" folder. A request whose file is not ready yet
 * is parked in taskMap, keyed by its resource string. A finished download or a granted storage
 * permission then calls doShare, which takes out one parked request and hands it to Efunction's
 * ntShare. A denied permission drops every parked request with a single failure callback.
 */
package com.netease.g106;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginShare implements IPlugin {
    public static final String TAG = "share";
    private Activity activity = null;
    /**
     * Maps a share channel id to the platform name SdkMgr is asked about; 101 and 102 both map to
     * "Weixin".
     */
    private Dictionary<Number, String> channelIdToPlatform = null;
    /**
     * Requests waiting on a download or on storage permission, keyed by the resource string that
     * was missing, so each resource is parked at most once.
     */
    private Dictionary<String, JSONArray> taskMap = null;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        channelIdToPlatform = new Hashtable<>();
        channelIdToPlatform.put(100, "Weibo");
        channelIdToPlatform.put(101, "Weixin");
        channelIdToPlatform.put(102, "Weixin");
        channelIdToPlatform.put(105, "QQ");
        taskMap = new Hashtable<>();
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission in the result is checked, so any other request that ends here
        // is ignored.
        if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doShare();
            } else {
                // Denial sends one failure callback with reason 203, however many requests were
                // waiting, and then empties the map so nothing is replayed later.
                if (taskMap.size() > 0) {
                    sendShareCallback(false, 203);
                    Enumeration<String> keys = taskMap.keys();
                    while (keys.hasMoreElements()) {
                        String resource = keys.nextElement();
                        taskMap.remove(resource);
                    }
                }
            }
        }
    }

    /**
     * Resolves a path against external storage unless it already starts there. With storage at
     * "/sdcard", "share/ab.png" becomes "/sdcard/share/ab.png", "pic" becomes "/sdcard/pic.jpg",
     * and "/sdcard/x.jpg" is returned as is. The slash is added to the prefix only when the path
     * lacks a leading one.
     */
    private String getFileName(String path) {
        String prefixPath = Environment.getExternalStorageDirectory().getPath();
        if (!path.startsWith("/")) {
            prefixPath += "/";
        }
        if (path.startsWith(prefixPath)) {
            return path;
        }
        if (path.contains(".jpg") || path.contains(".png")) {
            return prefixPath + path;
        }
        return prefixPath + path + ".jpg";
    }

    /**
     * Unmapped channel ids answer false without asking the SDK.
     */
    boolean hasPlatform(int channelId) {
        String platform = channelIdToPlatform.get(channelId);
        if (platform == null) {
            return false;
        }
        return SdkMgr.getInst().ntHasPlatform(platform);
    }

    /**
     * Looks the name up as a drawable resource first, and only if that fails treats it as a file
     * resolved by getFileName. Returns null when the file cannot be opened or does not decode.
     */
    private Bitmap getShareThumbInner(String resourceName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps the drawable at its stored pixel size instead of scaling it for screen density.
        options.inScaled = false;
        int id = activity.getResources().getIdentifier(resourceName, "drawable", activity.getPackageName());
        if (id != 0) {
            return BitmapFactory.decodeResource(activity.getResources(), id, options);
        } else {
            String path = getFileName(resourceName);
            try (FileInputStream fileInputStream = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(fileInputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Any exception from the check counts as "not there".
     */
    private boolean fileIsExists(String strFile) {
        try {
            File file = new File(strFile);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * PNG is chosen only when the path contains ".png", and quality is ignored for PNG. The media
     * scanner broadcast makes the file visible to gallery apps. Returns false when the file could not
     * be written.
     */
    private boolean saveBitmap(Bitmap bp, String path, int quality) {
        try {
            String filePath = getFileName(path);
            FileOutputStream fos = new FileOutputStream(filePath);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (filePath.contains(".png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            bp.compress(format, quality, fos);
            fos.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setData(uri);
            activity.sendBroadcast(intent);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Reads channel, desc, title and text from indexes 1 to 4. A missing index or one of the wrong
     * type gives null, and callers then return without sending a callback.
     */
    private ShareInfo getShareBaseInfo(JSONArray json) {
        try {
            ShareInfo info = new ShareInfo();
            info.setShareChannel(json.getInt(1));
            info.setDesc(json.getString(2));
            info.setTitle(json.getString(3));
            info.setText(json.getString(4));
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    void doShareText(JSONArray json) {
        ShareInfo info = getShareBaseInfo(json);
        if (info == null) {
            return;
        }
        info.setType("TYPE_TEXT_ONLY");
        SdkMgr.getInst().ntShare(info);
        // Success with reason 1 is reported right after ntShare returns, not from any result of
        // the share itself.
        sendShareCallback(true, 1);
    }

    /**
     * Builds a cache name from the hash of the source string, with the text after its last dot as
     * suffix unless a format is given. "/img/a.png" gives "share/<hash>.png". With no dot,
     * lastIndexOf yields -1, so index 0 takes the whole string. %x prints a negative hash in
     * two's-complement form, so the name has no minus sign.
     */
    private String toShareFile(String url, String format) {
        String suffix = "";
        if (format == null) {
            int index = url.lastIndexOf(".") + 1;
            suffix = url.substring(index);
        } else {
            suffix = format;
        }
        return String.format("share/%x.%s", url.hashCode(), suffix);
    }

    /**
     * Takes a single parked request, in Hashtable enumeration order, and removes it before
     * replaying it, so the replay can park it again if its resource is still missing.
     */
    public void doShare() {
        Enumeration<String> keys = taskMap.keys();
        if (keys.hasMoreElements()) {
            String resource = keys.nextElement();
            JSONArray json = taskMap.get(resource);
            taskMap.remove(resource);
            Efunction.getInstance().ntShare(json);
        }
    }

    /**
     * False means the caller must stop. Either storage permission has just been requested, and the
     * answer arrives in onRequestPermissionsResult, or the parent folder could not be made.
     */
    private boolean checkPath(String path) {
        if (fileIsExists(path)) {
            return true;
        }
        PluginPermission plugin = (PluginPermission) ((Client) activity).getPlugin("Permission");
        if (!plugin.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            plugin.acquirePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return false;
        }
        File parent = new File(path).getParentFile();
        // Creates the "share/" folder on first use, so the later file writes have a folder to go
        // into.
        if (parent.exists() || parent.mkdirs()) {
            return true;
        }
        return false;
    }

    /**
     * Downloads on OkHttp's background thread. onResponse writes a ".part" file beside the target,
     * moves it into place once the whole body has arrived, and then replays a queued request from
     * that thread. An error status or a broken download is reported as onFailure.
     */
    private void http2Local(String resource) {
        try {
            URL url = new URL(resource);
            // Uses the same name scheme as getShareImage, so a finished download is found there on
            // the next try.
            String path = getFileName(toShareFile(url.getPath(), null));
            File file = new File(path);
            // An already downloaded file needs no request, and nothing is replayed from here.
            if (file.exists()) {
                return;
            }
            if (!checkPath(path)) {
                return;
            }
            Request request = new Request.Builder()
                    .url(resource)
                    .build();
            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    Log.i(TAG, String.format("%s download failed", resource));
                    JSONArray json = taskMap.get(resource);
                    if (json != null) {
                        sendShareCallback(false, 201);
                        taskMap.remove(resource);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful()) {
                            throw new IOException(String.format("%s answered %d", resource, response.code()));
                        }
                        // Writing to a side file keeps a half-written download from ever appearing
                        // under the final name that getShareImage tests.
                        File file = new File(path + ".part");
                        file.createNewFile();
                        byte[] buff = new byte[2048];
                        int len = 0;
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            InputStream is = body.byteStream();
                            while ((len = is.read(buff)) != -1) {
                                fos.write(buff, 0, len);
                            }
                        }
                        if (!file.renameTo(new File(path))) {
                            throw new IOException(String.format("%s not moved to %s", file, path));
                        }
                        // Runs on OkHttp's thread, so the replayed share and its callbacks run
                        // there too.
                        doShare();
                    } catch (Exception e) {
                        // Routing every failure through onFailure makes sure the parked request is
                        // dropped and answered with reason 201.
                        onFailure(call, new IOException(e));
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the local file for a resource, or "" after parking the request when the file is not
     * ready. An already parked resource is not overwritten.
     */
    private String checkResource(String resource, JSONArray json) {
        String path = getShareImage(resource);
        if (path.isEmpty() && taskMap.get(resource) == null) {
            taskMap.put(resource, json);
        }
        return path;
    }

    /**
     * Returns "" for a web URL still downloading, for a data: URL when checkPath stops, and for a
     * local path that does not exist.
     */
    private String getShareImage(String origin) {
        String dstFile = "";
        if (origin.startsWith("http")) {
            try {
                URL url = new URL(origin);
                dstFile = getFileName(toShareFile(url.getPath(), null));
                boolean isExisted = fileIsExists(dstFile);
                Log.d(TAG, String.format("%s is downloaded : %b", origin, isExisted));
                if (!isExisted) {
                    http2Local(origin);
                    // Clearing the name tells the caller to wait. The download started above will
                    // call doShare when it is done.
                    dstFile = "";
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else if (origin.startsWith("data:")) {
            // Data URLs are named by the hash of the whole string and always written as JPEG.
            String shareFile = toShareFile(origin, "jpg");
            String filePath = getFileName(shareFile);
            if (checkPath(filePath)) {
                File file = new File(filePath);
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A relative name is passed here because saveBitmap resolves it with getFileName
                // itself.
                saveBase64str(origin, shareFile, 100);
                return filePath;
            }
        } else {
            if (fileIsExists(origin)) {
                return origin;
            }
        }
        return dstFile;
    }

    /**
     * A parked request returns with no callback; its answer comes when doShare replays it. Index 5
     * holds the image source.
     */
    void doShareImg(JSONArray json) {
        ShareInfo info = null;
        Bitmap thumb = null;
        try {
            String resource = json.getString(5);
            String dstFile = checkResource(resource, json);
            if (dstFile.isEmpty()) {
                return;
            }
            info = getShareBaseInfo(json);
            if (info == null) {
                Log.e(TAG, "分享参数错误");
                return;
            }
            info.setImage(dstFile);
            // Channel 103 also needs a thumbnail from index 6; if it cannot be decoded, the share
            // fails with reason 2.
            if (json.getInt(1) == 103) {
                thumb = getShareThumbInner(json.getString(6));
                if (thumb == null) {
                    sendShareCallback(false, 2);
                    return;
                }
                info.setShareThumb(thumb);
            }
            info.setType("TYPE_IMAGE");
            SdkMgr.getInst().ntShare(info);
            sendShareCallback(true, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (thumb != null) {
                thumb.recycle();
            }
        }
    }

    /**
     * Index 5 is the link and index 6 the thumbnail source. Any decode or save failure is answered
     * with reason 202, and success with reason 3.
     */
    void doShareLink(JSONArray json) {
        ShareInfo info = getShareBaseInfo(json);
        if (info == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            info.setLink(json.getString(5));
            String src = json.getString(6);
            bitmap = getShareThumbInner(src);
            if (bitmap == null) {
                sendShareCallback(false, 202);
                return;
            }
            // Channel 105 gets the thumbnail as a saved file path instead of a bitmap. The file is
            // written to getFileName(src), so a drawable name "icon" is saved as
            // "<storage>/icon.jpg".
            if (json.getInt(1) == 105) {
                if (!saveBitmap(bitmap, src, 100)) {
                    sendShareCallback(false, 202);
                    return;
                }
                info.setImage(getFileName(src));
            } else {
                info.setShareThumb(bitmap);
            }
            info.setType("TYPE_LINK");
            SdkMgr.getInst().ntShare(info);
            sendShareCallback(true, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Size in bytes of the bitmap as a quality-100 JPEG.
     */
    private int getBitmapSize(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray().length;
    }

    /**
     * Center-crops to a width:height of 1.25. 1000x600 (1.67) becomes 750x600 from x=125, and
     * 600x600 becomes 600x480 from y=60. Returns the same object when already close enough, so
     * callers can tell by identity whether a new bitmap was made.
     */
    private Bitmap cropImage(Bitmap origin) {
        if (origin == null) {
            return null;
        }

        float ratio = 1.25f;
        float width = origin.getWidth();
        float height = origin.getHeight();
        float delta = width / height - ratio;
        // The tolerance is a little wider above 1.25 than below it.
        if (delta >= -0.000001f && delta < 0.00001f) {
            return origin;
        }

        float dstWidth = width;
        float dstHeight = height;
        float x = 0;
        float y = 0;
        if ((width / height) > ratio) {
            dstWidth = height * ratio;
            x = (width - dstWidth) / 2;
        } else {
            dstHeight = width / ratio;
            y = (height - dstHeight) / 2;
        }
        return Bitmap.createBitmap(origin, Math.round(x), Math.round(y), Math.round(dstWidth), Math.round(dstHeight), null, false);
    }

    /**
     * Returns the input itself when its quality-100 JPEG is already under kbLength KB. Otherwise
     * it returns a newly decoded bitmap and leaves the input for the caller to recycle.
     */
    private Bitmap compressBitmap(Bitmap bitmap, long kbLength) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        double margin = 0.8d;
        int quality = 100;

        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division truncates, so 32.9 KB counts as 32 and is not below 32.
        if ((baos.toByteArray().length / 1024) < kbLength) {
            return bitmap;
        }
        // scale so the area roughly matches the target size, with some margin
        double scale = Math.sqrt(kbLength * 1024d / baos.toByteArray().length) * margin;
        // For a 131072-byte JPEG and a 32 KB target, the scale is sqrt(32768/131072)*0.8 = 0.4, so
        // 1000x800 becomes 400x320.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        baos.reset();// 重置baos即清空
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
        // Quality drops by 10 per pass and stops at 0 even if the data is still too large.
        while (baos.toByteArray().length / 1024 > kbLength && quality > 0) {
            baos.reset();// 重置baos即清空
            quality = quality - 10;
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
        }

        resizedBitmap.recycle();
        // Decoding the final JPEG bytes gives a bitmap that has gone through that quality loss.
        Bitmap dstBitmap = BitmapFactory.decodeByteArray(
                baos.toByteArray(), 0, baos.toByteArray().length);

        Log.d(TAG, String.format("bitmap size: %d", baos.toByteArray().length / 1024));
        baos.reset();// 重置baos即清空
        // Writes a copy to "share/temp.jpg" for each call; the result is not checked.
        saveBitmap(dstBitmap, "share/temp.jpg", quality);

        return dstBitmap;
    }

    /**
     * Index 6 is the cover image, which may need a download first, and index 2 serves both as desc
     * and as the mini-program path. The cover is cropped to 5:4 and shrunk below 32 KB before
     * sharing.
     */
    void doShareMinigame(JSONArray json) {
        Bitmap bitmap = null;
        try {
            String srcThumb = json.getString(6);
            String dstThumb = checkResource(srcThumb, json);
            if (dstThumb.isEmpty()) {
                return;
            }
            ShareInfo info = getShareBaseInfo(json);
            if (info == null) {
                Log.e(TAG, "分享参数错误");
                return;
            }
            bitmap = getShareThumbInner(dstThumb);
            // A null from the decode passes through cropImage as null and skips the recycle below.
            Bitmap cropImg = cropImage(bitmap);
            if (cropImg != bitmap) {
                bitmap.recycle();
            }
            // A thumbnail that cannot be decoded leaves no bitmap; it is answered as a failure below.
            bitmap = cropImg == null ? null : compressBitmap(cropImg, 32);
            // compressBitmap returns a new bitmap when it had to shrink the crop, which is then spent.
            if (bitmap != cropImg) {
                cropImg.recycle();
            }
            if (bitmap != null) {
                info.setShareThumb(bitmap);
                info.setPath(json.getString(2));
                info.setLink(json.getString(5));
                info.setType("TYPE_MINI_PROGRAM");
                SdkMgr.getInst().ntShare(info);
                sendShareCallback(true, 0);
            } else {
                sendShareCallback(false, 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Takes the text after the first comma as Base64, as in a "data:...;base64,..." string. Errors
     * are only printed, so the caller cannot tell whether the file was written.
     */
    public void saveBase64str(String baseStr, String pathFileName, int quality) {
        Bitmap bitmap = null;
        try {
            String[] strArr = baseStr.split(",");// 以","为分割符把字符串分割成字符串数组
            byte[] bytes = Base64.decode(strArr[1], Base64.DEFAULT);// 使用Base64在Android中的解码方式,将传输过来的字符转成图片
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);// 将解码所得到的bytes转换成一副图片

            saveBitmap(bitmap, pathFileName, quality);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Sends {"result": success, "reason": reason} to the script side as "shareResultCallBack"; any
     * failure to reach the plugin is only printed.
     */
    public void sendShareCallback(boolean success, int reason) {
        try {
            JSONObject json = new JSONObject();
            json.put("result", success);
            json.put("reason", reason);
            // The hosting activity must be a Client with a PluginLaya registered under
            // PluginLaya.NAME.
            PluginLaya plugin = (PluginLaya) ((Client) activity).getPlugin(PluginLaya.NAME);
            plugin.sendToJS("shareResultCallBack", json.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }
}
