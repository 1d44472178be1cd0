package com.iflytek.utility;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * Pixel size of the activity's default display. A new holder is returned on each call.
     */
    public static final ScreenSize getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        ScreenSize screenSize = new ScreenSize();
        screenSize.width = dm.widthPixels;
        screenSize.height = dm.heightPixels;

        return screenSize;
    }

    /**
     * A mutable holder with width and height in pixels.
     */
    public static class ScreenSize {
        public int width;
        public int height;
    }
}
