package com.netease.g106;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A full-screen overlay over the game's root layout, shown until the page has started.
 */
public class LaunchView {
    private Activity activity;
    private FrameLayout view;

    public LaunchView(Activity activity) {
        this.activity = activity;
        view = new FrameLayout(activity);
    }

    /** A solid background with a centred "loading" text. */
    public void setStyle() {
        view.setBackgroundColor(Color.BLACK);
        TextView text = new TextView(activity);
        text.setText("loading...");
        text.setTextColor(Color.WHITE);
        view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.activity_main);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Removed on the UI thread, as the page may ask from another one. */
    public void dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        });
    }
}
