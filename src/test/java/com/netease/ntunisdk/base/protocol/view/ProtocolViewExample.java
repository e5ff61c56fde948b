/*
 * Runnable demo: main runs this class through JUnitCore and exits with 0 or 1. The single test
 * shows a ProtocolDialog and prints how its text was laid out. It then sends a tap on "Agreement"
 * and a leftward swipe, and after each gesture prints the log lines whose tag starts with
 * UniSDK-protocol-view or equals ProtocolDialog.
 */
package com.netease.ntunisdk.base.protocol.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Shows the agreement dialog with a protocol text, taps a word of the text and swipes across it,
 * printing what the text view reports to the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProtocolViewExample {
    private static final String TEXT = "User Agreement\nTap a word of this text, or swipe left or right to turn the page.";

    public static void main(String[] args) {
        // Going through JUnitCore lets the RunWith runner build the Android environment that run()
        // needs, even when started from main.
        org.junit.runner.Result result = JUnitCore.runClasses(ProtocolViewExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // A successful result exits with 0 and any failure with 1, after each failure's trace has
        // been printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocolDialog dialog = new ProtocolDialog(activity, TEXT);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        ProtocolContentView view = (ProtocolContentView)
                ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        StaticLayout layout = view.getLayout();
        // Prints the layout's line count and total pixel height.
        System.out.println("shown: " + layout.getLineCount() + " lines, " + layout.getHeight() + "px high");
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Each printed line is the text between the line's start and end offsets, trimmed so
            // the newline ending the first line is not printed.
            System.out.println("  | " + TEXT.substring(layout.getLineStart(i), layout.getLineEnd(i)).trim());
        }

        // "Agreement" starts at offset 5, after "User ". As in the test class, the tap goes one
        // pixel inside its first glyph, at the middle of its line.
        int offset = TEXT.indexOf("Agreement");
        int line = layout.getLineForOffset(offset);
        int x = (int) layout.getPrimaryHorizontal(offset) + 1;
        int y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2;
        gesture(view, "tap on \"Agreement\" at [" + x + "," + y + "]", x, x, y);
        // Moving from x=400 to x=100 is a leftward swipe.
        gesture(view, "swipe from x=400 to x=100", 400, 100, y);
    }

    private static void gesture(ProtocolContentView view, String name, int fromX, int toX, int y) {
        System.out.println("user> " + name);
        // Logs are cleared before each gesture so that only lines caused by that gesture are
        // printed.
        ShadowLog.clear();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, y, 0));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("UniSDK-protocol-view") || item.tag.equals("ProtocolDialog")) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
    }
}
