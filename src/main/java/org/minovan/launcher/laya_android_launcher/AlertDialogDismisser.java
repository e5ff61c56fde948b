/*
 * Closes the alert that AlertDialogShower stored in the shared one-element array, when
 * DialogHelper's delayed post runs.
 */
package org.minovan.launcher.laya_android_launcher;

import android.app.AlertDialog;

final class AlertDialogDismisser implements Runnable {

    final AlertDialog[] dialogs;

    AlertDialogDismisser(AlertDialog[] dialogs) {
        this.dialogs = dialogs;
    }

    public void run() {
        dialogs[0].dismiss();
    }
}
