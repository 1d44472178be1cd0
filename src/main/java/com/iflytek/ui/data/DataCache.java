/*
 * Maps a TTS cache file path to a URL in the persistent store under the key prefix plus the path,
 * through one lazily built shared instance.
 */
package com.iflytek.ui.data;

import com.iflytek.cache.CacheForEverHelper;

/**
 * The address the server synthesized for each TTS cache file, kept in CacheForEverHelper, so a
 * text once synthesized is played from its file or its address instead of being synthesized
 * again.
 */
public class DataCache {
    private static final String KEY_TTS_URL = "tts_url_";

    private static DataCache instance;

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    /** The address saved for this cache file, or null. */
    public String getUrl(String cachePath) {
        // A null path never reaches the store, and a stored value that is not a String also yields
        // null.
        Object url = cachePath == null ? null : CacheForEverHelper.getValue(KEY_TTS_URL + cachePath);
        return url instanceof String ? (String) url : null;
    }

    public void saveUrl(String cachePath, String url) {
        // If either argument is null, nothing is written and any earlier address stays.
        if (cachePath != null && url != null) {
            CacheForEverHelper.saveValue(KEY_TTS_URL + cachePath, url, true);
        }
    }
}
