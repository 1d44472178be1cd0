/*
 * start and stop share the one startTime field, where 0 means no launch is being timed.
 */
package com.iflytek.ui.helper;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Measures one launch: from the splash screen starting the app's services until it leaves for the
 * home screen (or the user quits), recorded as the statistic "launch" in milliseconds.
 */
public class LaunchSessionHelper {
    private static final LaunchSessionHelper instance = new LaunchSessionHelper();

    /**
     * Milliseconds since boot, counting deep sleep, so changing the wall clock does not affect the
     * figure; 0 when idle.
     */
    private long startTime;

    public static LaunchSessionHelper getInstance() {
        return instance;
    }

    public void start(Activity activity) {
        startTime = SystemClock.elapsedRealtime();
    }

    /** Only the first stop after a start is recorded. */
    public void stop() {
        if (startTime > 0) {
            // A start at 5000 and a stop at 7300 record 2300; a second start before stop restarts
            // the timing.
            StatHelper.getInstance().record("launch", SystemClock.elapsedRealtime() - startTime);
            startTime = 0;
        }
    }
}
