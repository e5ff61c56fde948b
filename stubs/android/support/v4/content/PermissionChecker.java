// Stand-in for the Android support library's PermissionChecker (served only as an AAR, which Maven
// can't put on a class path): the platform's own permission check.
package android.support.v4.content;

import android.content.Context;

public final class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
