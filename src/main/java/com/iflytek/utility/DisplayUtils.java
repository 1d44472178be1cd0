/*
 * Converts dp to pixels using the display density, and reads screen dimensions from an activity's
 * default display or from a context's resource metrics.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static final ScreenSize getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        ScreenSize screenSize = new ScreenSize();
        screenSize.width = dm.widthPixels;
        screenSize.height = dm.heightPixels;

        return screenSize;
    }

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dipToPx(float dp, Context context) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /**
     * Uses the same rounding as dipToPx but with a density the caller supplies; for example, size
     * 11 at density 1.5 gives 16.5 + 0.5 = 17.0, which becomes 17.
     */
    public static int scaleByDensity(int size, float density) {
        return (int) (size * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Plain holder for a width and height in pixels.
     */
    public static class ScreenSize {
        public int width;
        public int height;
    }
}
