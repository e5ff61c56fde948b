// Stand-in for the SDK module manager: of its modules only the device-info one is asked for
// ("rwadvbase"/"deviceInfo", methodId getUDID), and it answers with the UniSDK device id.
package com.elravo.sdk.modules.api;

import android.content.Context;
import android.util.Log;

import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONObject;

public class ModulesManager {
    private static final String TAG = "ModulesManager";
    private static final ModulesManager INSTANCE = new ModulesManager();

    private Context context;

    public static ModulesManager getInst() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The answer to a module's method, or "" when no module here answers it. */
    public String extendFunc(String module, String method, String json) {
        try {
            if ("rwadvbase".equals(module) && "deviceInfo".equals(method)
                    && "getUDID".equals(new JSONObject(json).optString("methodId"))) {
                return UniSdkUtils.getUnisdkDeviceId(context);
            }
        } catch (Exception e) {
            Log.e(TAG, "extendFunc: " + e);
        }
        Log.d(TAG, "no answer for " + module + "/" + method + ": " + json);
        return "";
    }
}
