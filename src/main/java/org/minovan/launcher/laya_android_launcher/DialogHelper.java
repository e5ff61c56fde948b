/*
 * Shows short-lived alerts from any thread, using a context and layout registered once through
 * init. showAlert posts a Runnable that creates the dialog and a second Runnable that dismisses it
 * ten seconds later.
 */
package org.minovan.launcher.laya_android_launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.FrameLayout;

public class DialogHelper {

    private static Context context = null;
    private static FrameLayout layout = null;

    public static void init(Context context, FrameLayout layout) {
        DialogHelper.context = context;
        DialogHelper.layout = layout;
    }

    public static void showAlert(String msg) {
        // The one-element array is shared by the two Runnables: the shower fills slot 0 when it
        // runs, and the dismisser, posted later on the same queue, reads it.
        final AlertDialog dialogObj[] = new AlertDialog[1];
        layout.post(new AlertDialogShower(dialogObj, msg));
        // 10 * 1000 ms gives a ten-second display time.
        layout.postDelayed(new AlertDialogDismisser(dialogObj), 10 * 1000);
    }

    static Context getContext() {
        return context;
    }
}
