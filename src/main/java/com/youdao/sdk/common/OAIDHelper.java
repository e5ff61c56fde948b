/*
 * Obtains the device OAID through the com.bun.miitmdid identifier SDK and caches it both in memory
 * and in shared preferences under "device_identifier_oaid". Only the first call to init starts the
 * SDK, which reports back through OnSupport; handleSupport then keeps and saves a new non-empty
 * id. getOAID returns the in-memory value and falls back to the saved preference when nothing is
 * cached, so an id saved on an earlier run is available before the callback arrives.
 */
package com.youdao.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.other.YouDaoPrefs;

public class OAIDHelper {
    private boolean initialized;
    private String oaid;

    /**
     * The holder defers creating the singleton until getInstance first touches it, and JVM class
     * initialization ensures it is created once.
     */
    static class InstanceHolder {
        private static OAIDHelper instance = new OAIDHelper();
    }

    public static OAIDHelper getInstance() {
        return InstanceHolder.instance;
    }

    private OAIDHelper() {
    }

    public String getOAID() {
        // Preferences are read only while oaid is null or empty and the key exists; the result can
        // still be null when neither source has a value.
        if (TextUtils.isEmpty(oaid) && YouDaoPrefs.getPreferences().contains("device_identifier_oaid")) {
            oaid = YouDaoPrefs.getPreferences().getString("device_identifier_oaid", "");
        }
        return oaid;
    }

    public void init(Context context) {
        if (!initialized) {
            // Set before the try, so an init that throws is not retried on later calls.
            initialized = true;
            try {
                JLibrary.InitEntry(context);
                int errorCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        handleSupport(isSupport, idSupplier);
                    }
                });
                YouDaoLog.d("OAIDHelper init errorCode = " + errorCode);
            } catch (Exception e) {
                YouDaoLog.w("OAIDHelper init exception = " + e.getMessage());
            } catch (Error error) {
                YouDaoLog.w("OAIDHelper init error = " + error.getMessage());
            }
        }
    }

    private void handleSupport(boolean isSupport, IdSupplier idSupplier) {
        YouDaoLog.d("OAIDHelper OnSupport isSupport = " + isSupport);
        if (idSupplier == null || !isSupport) {
            return;
        }
        try {
            String newOaid = idSupplier.getOAID();
            // The id is written only when it is non-empty and differs from the cached value, so
            // repeated callbacks with the same id cause no writes.
            if (!TextUtils.isEmpty(newOaid) && !newOaid.equals(oaid)) {
                oaid = newOaid;
                saveOaid(newOaid);
            }
            YouDaoLog.d("OAIDHelper oaid = " + oaid);
        } catch (Exception e) {
            YouDaoLog.w("OAIDHelper OnSupport exception = " + e.getMessage());
        } catch (Error error) {
            YouDaoLog.w("OAIDHelper OnSupport error = " + error.getMessage());
        }
    }

    private void saveOaid(String oaid) {
        // apply() commits the edit to disk asynchronously without blocking the caller.
        YouDaoPrefs.getPreferences().edit().putString("device_identifier_oaid", oaid).apply();
    }
}
