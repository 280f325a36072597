/*
 * Answers whether the activity's screen has a notch, using the window's display cutout.
 */
package com.nf.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class ScreenUtil {
    /**
     * True when the activity's window has a display cutout (API 28 and up). A window not attached
     * yet has no insets, so it answers false.
     */
    public static boolean hasNotchInScreen(Activity activity) {
        // getDisplayCutout exists from API 28 on, so older systems answer false before it is
        // called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
