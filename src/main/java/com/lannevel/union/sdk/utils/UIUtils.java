/*
 * Converts the display size from pixels to dp by dividing by the density; for example, 720 px wide
 * at density 2.0 gives 360 dp.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class UIUtils {
    private UIUtils() {
    }

    /**
     * 屏幕宽度，dp
     */
    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Integer pixels divided by a float density give a float, so the result is not rounded.
        return metrics.widthPixels / metrics.density;
    }

    /**
     * 屏幕高度，dp
     */
    public static float getHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
