/*
 * Sorts a folder newest first and sums file sizes in that order, deleting each file that pushes
 * the running total past the bound.
 */
package com.iflytek.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps a folder of cached audio within MAX_SIZE bytes, dropping the least recently cached files
 * first.
 */
public class CacheUtil {

    static final long MAX_SIZE = 50L * 1024 * 1024;

    /**
     * Marks the file at filePath as just cached, then deletes the oldest other files of its folder
     * while the folder holds more than MAX_SIZE bytes.
     */
    public static synchronized void cache(String filePath) {
        File file = new File(filePath);
        // Touching the file first puts it at the head of the sort, so it counts against the bound
        // before older files.
        file.setLastModified(System.currentTimeMillis());
        File[] files = file.getParentFile().listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            if (!f.isFile()) {
                continue;
            }
            total += f.length();
            // The just-cached file is never deleted. For example, a newest 30 MB file and then a
            // 25 MB file give 55 MB, so the second is removed and the total drops back to 30 MB.
            if (total > MAX_SIZE && !f.equals(file)) {
                total -= f.length();
                f.delete();
            }
        }
    }
}
