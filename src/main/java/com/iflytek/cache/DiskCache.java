/*
 * Asks AppPathManager at start-up to ensure the audio cache folder exists before anything is
 * written into it.
 */
package com.iflytek.cache;

import android.content.Context;

import com.iflytek.ui.helper.AppPathManager;

import java.io.File;

/**
 * The folder of cached audio (synthesized TTS and played rings); CacheUtil keeps it within its
 * size bound.
 */
public class DiskCache {

    public static void init(Context context) {
        AppPathManager paths = AppPathManager.getInstance();
        paths.ensureDir(new File(paths.getAudioCacheDir()));
    }
}
