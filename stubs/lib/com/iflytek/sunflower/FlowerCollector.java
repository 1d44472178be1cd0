/*
 * Stand-in for the maker's analytics SDK (com.iflytek.sunflower), which no registry serves.
 * Written from its callers: the settings the splash screen makes and the page start/end calls of
 * the screens' bases. Nothing is collected or sent; the calls are only logged.
 */
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public final class FlowerCollector {

    private static final String TAG = "FlowerCollector";

    private FlowerCollector() {
    }

    public static void setSessionContinueMillis(long millis) {
        Log.d(TAG, "session continue " + millis + " ms");
    }

    public static void setCaptureUncaughtException(boolean capture) {
        Log.d(TAG, "capture uncaught exceptions " + capture);
    }

    public static void openPageMode(boolean open) {
        Log.d(TAG, "page mode " + open);
    }

    /** Online settings are not fetched; the listener, which callers leave null, is not called. */
    public static void updateOnlineConfig(Context context, Object listener) {
        Log.d(TAG, "online config not fetched");
    }

    public static void setChannel(String channel) {
        Log.d(TAG, "channel " + channel);
    }

    public static void setAutoLocation(boolean auto) {
        Log.d(TAG, "auto location " + auto);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }
}
