/*
 * Start-up needs only this one call, which hands the context on to AudioInfoCache.
 */
package com.iflytek.cache;

import android.content.Context;

/**
 * Opens the app's key-value stores at start-up: AudioInfoCache, which also opens
 * CacheForEverHelper.
 */
public class CacheStore {

    public static void init(Context context) {
        AudioInfoCache.init(context);
    }
}
