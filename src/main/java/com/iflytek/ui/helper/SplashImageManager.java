/*
 * saveSplashConfig stores the whole server reply under one cache key. Both loaders re-read that
 * entry on every call and filter it, differing only in whether the image file must already be on
 * disk. The constructor only makes sure the image folder exists, so an instance holds no state.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The splash images the server last listed (querysplashimages, kept in the cache by
 * saveSplashConfig), as the splash screen asks for them: those ready to show, or those still to
 * download. Images outside their time window are left out.
 */
public class SplashImageManager {
    /**
     * The writer and the reader must use this same key.
     */
    private static final String CACHE_KEY = "key_splash_images";

    /** The splash images to show, in the order the server listed them. */
    public static class SplashConfig {
        private final List<SplashImageItem> items;

        SplashConfig(List<SplashImageItem> items) {
            // load always passes a newly built, non-empty list here.
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public SplashImageItem getItem(int index) {
            return items.get(index);
        }

        public String getImagePath(int index) {
            return items.get(index).getFilePath();
        }

        public String getLinkUrl(int index) {
            return items.get(index).mLinkUrl;
        }
    }

    public SplashImageManager(Context context) {
        // Downloads go straight into this folder.
        AppPathManager paths = AppPathManager.getInstance();
        paths.ensureDir(new File(paths.getSplashImageDir()));
    }

    public static void saveSplashConfig(QuerySplashImagesResult result) {
        CacheForEverHelper.saveValue(CACHE_KEY, result, true);
    }

    /** The images in their time window whose files are downloaded, or null when there is none. */
    public SplashConfig loadCachedSplash() {
        return load(true);
    }

    /** The images in their time window, downloaded or not, or null when there is none. */
    public SplashConfig loadSplashConfig() {
        return load(false);
    }

    private SplashConfig load(boolean downloadedOnly) {
        Object cached = CacheForEverHelper.getValue(CACHE_KEY);
        // Nothing saved yet, or an entry of another type, gives null.
        if (!(cached instanceof QuerySplashImagesResult)) {
            return null;
        }
        List<SplashImageItem> items = new ArrayList<SplashImageItem>();
        for (SplashImageItem item : ((QuerySplashImagesResult) cached).mItems) {
            // isInTime filters every image; isValid, the downloaded check, applies only to
            // loadCachedSplash.
            if (item.isInTime() && (!downloadedOnly || item.isValid())) {
                items.add(item);
            }
        }
        // An empty result is reported as null, so callers test for null rather than for a count of
        // 0.
        return items.isEmpty() ? null : new SplashConfig(items);
    }

    /** Nothing is held between calls: each load reads the cache afresh. */
    public void release() {
    }
}
