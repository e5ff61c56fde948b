// Stand-in for the UniSDK's alert helper: a platform AlertDialog with up to three buttons.
package com.netease.ntunisdk.base.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Alerter {
    private final Activity activity;

    public Alerter(Activity activity) {
        this.activity = activity;
    }

    /** A null label leaves its button out. */
    public void showDialog(String title, String message, String positive, DialogInterface.OnClickListener onPositive,
                           String negative, DialogInterface.OnClickListener onNegative, String neutral) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        if (positive != null) builder.setPositiveButton(positive, onPositive);
        if (negative != null) builder.setNegativeButton(negative, onNegative);
        if (neutral != null) builder.setNeutralButton(neutral, null);
        builder.create().show();
    }
}
