/*
 * Shows a ProtocolDialog whose three gesture callbacks are overridden to record calls, and takes
 * the ProtocolContentView as the first child of the dialog's content frame. The view is then fed
 * down/up touch pairs. Down and up at the same point is a tap that reports a text offset, a
 * rightward move reports right and a leftward move reports left, and a tap below the laid-out text
 * reports nothing. Native graphics mode gives real text measurement, so touch positions are
 * computed from the view's StaticLayout.
 */
package com.netease.ntunisdk.base.protocol.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProtocolContentViewTest {
    private static final String TEXT = "User Agreement\nPrivacy Policy";
    private final List<String> calls = new ArrayList<>();
    private ProtocolContentView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocolDialog dialog = new ProtocolDialog(activity, TEXT) {
            @Override
            public void onSwipeLeft() {
                calls.add("left");
            }

            @Override
            public void onSwipeRight() {
                calls.add("right");
            }

            @Override
            public void onTextClick(int offset) {
                calls.add("tap " + offset);
            }
        };
        dialog.show();
        // Runs the work posted by show() so the view is attached and laid out before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        view = (ProtocolContentView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void gesture(int fromX, int toX, int y) {
        // obtain takes downTime, eventTime, action, x, y and metaState, and the up event comes 10
        // ms after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void tapsAndSwipesReachTheDialog() {
        StaticLayout layout = view.getLayout();
        int offset = TEXT.indexOf("Policy");
        int line = layout.getLineForOffset(offset);
        // "Policy" starts at offset 23: 15 characters for "User Agreement\n" plus 8 for "Privacy
        // ". Adding one pixel past the glyph's leading edge lands inside its first letter, and y
        // is the middle of its line.
        int x = (int) layout.getPrimaryHorizontal(offset) + 1;
        int y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2;
        gesture(x, x, y);
        // Moving from 100 to 200 is rightward and reports right; the reverse pair reports left.
        // The expected order of calls is tap, right, left.
        gesture(100, 200, y);
        gesture(200, 100, y);

        assertEquals(List.of("tap " + offset, "right", "left"), calls);
    }

    @Test
    public void tapBelowTheTextIsIgnored() {
        // Five pixels below the layout's height lies outside every line, so the tap must not reach
        // the dialog.
        gesture(10, 10, view.getLayout().getHeight() + 5);

        assertEquals(List.of(), calls);
    }
}
