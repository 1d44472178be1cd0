/*
 * Builds every app folder path from one root on external storage, each ending in "/" so file names
 * append directly. The single instance is created lazily under a synchronized getInstance. Ring
 * downloads, the default save path and temp files all share the download folder. prepareDirs
 * creates the download, splash and cache folders, and the root along with them.
 */
package com.iflytek.ui.helper;

import android.os.Environment;

import com.iflytek.utility.FileNameUtil;

import java.io.File;

/**
 * The app's folders on external storage. Each folder path ends with "/", so a file name can be
 * appended directly.
 */
public class AppPathManager {

    /**
     * Created on the first getInstance call.
     */
    private static AppPathManager instance;

    /** The app's external files dir, spelled out because getInstance has no Context. */
    private final String rootDir = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/com.iflytek.diytransform7/files/";

    public static synchronized AppPathManager getInstance() {
        if (instance == null) {
            instance = new AppPathManager();
        }
        return instance;
    }

    public String getRootDir() {
        return rootDir;
    }

    public void ensureDir(File dir) {
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders, such as the root.
            dir.mkdirs();
        }
    }

    /** Logger prints only while this file exists. */
    public String getLogPath() {
        return rootDir + "debug.log";
    }

    /** Downloaded rings. */
    public String getDownloadDir() {
        return rootDir + "download/";
    }

    public String getRingDownloadDir() {
        // Example: getRingDownloadDir() + "a.mp3" gives the root followed by "download/a.mp3".
        return getDownloadDir();
    }

    public String getDefaultSavePath() {
        return getDownloadDir();
    }

    /** Where unfinished downloads leave their "*.temp" files, which start-up deletes. */
    public String getTempFileDir() {
        return getDownloadDir();
    }

    public String getSplashImageDir() {
        return rootDir + "splash/";
    }

    /** Played and synthesized audio kept for reuse; DiskCache and CacheUtil look after it. */
    public String getAudioCacheDir() {
        return rootDir + "cache/";
    }

    /** Where the audio cache keeps a copy of the file at this URL. */
    public String getCachedPath(String url) {
        // FileNameUtil turns the URL into a file name, so the same URL always maps to the same
        // cache file.
        return getAudioCacheDir() + FileNameUtil.toFileName(url);
    }

    /** The audio cache's file for a key (such as a TTS text and its voice), ending in ext. */
    public String formatPath(String key, String ext) {
        return getAudioCacheDir() + FileNameUtil.toFileName(key) + ext;
    }

    public boolean isSdcardAvailable() {
        // True only while external storage is mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public void prepareDirs() {
        ensureDir(new File(getDownloadDir()));
        ensureDir(new File(getSplashImageDir()));
        ensureDir(new File(getAudioCacheDir()));
    }
}
