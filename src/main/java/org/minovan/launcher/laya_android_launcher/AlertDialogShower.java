/*
 * Builds and shows an alert dialog with the given message on the layout's thread. It stores the
 * dialog in slot 0 of the shared array so the later dismisser can reach it.
 */
package org.minovan.launcher.laya_android_launcher;

import android.app.AlertDialog;

final class AlertDialogShower implements Runnable {

    final AlertDialog[] dialogs;
    final String message;

    AlertDialogShower(AlertDialog[] dialogs, String message) {
        this.dialogs = dialogs;
        this.message = message;
    }

    public void run() {
        // The context comes from DialogHelper.init, so init has to run before any alert is posted.
        dialogs[0] = new android.app.AlertDialog.Builder(DialogHelper.getContext()).create();
        dialogs[0].setMessage(message);
        dialogs[0].show();
    }
}
