// Stand-in for the UniSDK's agreement dialog: shows the protocol text in a ProtocolContentView
// as wide as the screen, and logs the swipes and text taps the view reports.
package com.netease.ntunisdk.base.protocol.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

public class ProtocolDialog extends Dialog {
    private static final String TAG = "ProtocolDialog";
    private final CharSequence text;

    public ProtocolDialog(Context context, CharSequence text) {
        super(context);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        TextPaint paint = new TextPaint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        ProtocolContentView view = new ProtocolContentView(getContext());
        view.setDialog(this);
        view.setLayout(StaticLayout.Builder.obtain(text, 0, text.length(), paint, dm.widthPixels).build());
        setContentView(view);
    }

    public void onSwipeLeft() {
        Log.i(TAG, "onSwipeLeft");
    }

    public void onSwipeRight() {
        Log.i(TAG, "onSwipeRight");
    }

    public void onTextClick(int offset) {
        Log.i(TAG, "onTextClick " + offset);
    }
}
