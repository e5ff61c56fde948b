// Stand-in for the UniSDK's display-cutout helper: the facts come from the window's DisplayCutout.
package com.netease.ntunisdk.util.cutout;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class CutoutUtil {
    private static DisplayCutout cutout(Activity act) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return null;
        WindowInsets insets = act.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean hasCutout(Activity act) {
        DisplayCutout c = cutout(act);
        return c != null && !c.getBoundingRects().isEmpty();
    }

    /** Width and height of the first cutout, or zeros. */
    public static int[] getCutoutWidthHeight(Activity act) {
        DisplayCutout c = cutout(act);
        if (c == null || c.getBoundingRects().isEmpty()) return new int[]{0, 0};
        Rect r = c.getBoundingRects().get(0);
        return new int[]{r.width(), r.height()};
    }

    /** The safe insets left, top, right, bottom, or zeros. */
    public static int[] getCutoutPosition(Activity act) {
        DisplayCutout c = cutout(act);
        if (c == null) return new int[]{0, 0, 0, 0};
        return new int[]{c.getSafeInsetLeft(), c.getSafeInsetTop(), c.getSafeInsetRight(), c.getSafeInsetBottom()};
    }
}
