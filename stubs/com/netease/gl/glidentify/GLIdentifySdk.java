// Stand-in for the risk-identification SDK's entry point. No identification service stands behind
// it: each request is answered on a worker thread of its own, as a network check would be. It passes
// when the SDK was initialised and the data carries a token; otherwise it fails with ret 1.
package com.netease.gl.glidentify;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.gl.glidentify.bean.IdentifyData;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.video.utils.DLog;

public class GLIdentifySdk {
    private static final String TAG = "GLIdentifySdk";
    private static volatile boolean inited = false;

    public static void init(Context context) {
        inited = true;
    }

    public static void startIdentify(Context context, final IdentifyData data,
                                     final GLIdentifyProfile.IdentifyResultCallBack callback, int flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean pass = inited && !TextUtils.isEmpty(data.token);
                if (DLog.enabled) {
                    Log.d(TAG, data.businessType + " " + data.account + " from " + data.source + ": " + pass);
                }
                callback.onResult(pass ? 0 : 1, pass);
            }
        }, TAG).start();
    }
}
