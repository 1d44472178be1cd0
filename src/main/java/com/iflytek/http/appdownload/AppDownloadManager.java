/*
 * Tracks one download per id in a map guarded by the manager's lock. addTask and upgrade go
 * through start, which makes a DownloadTask for a WebMusicItem, registers a Download as its
 * listener and enqueues it. A finished package opens the installer, and a failed one leaves the
 * map so it can be started again. A finished package's entry stays until onAppInstalled deletes
 * its file or onAppRemoved drops it.
 */
package com.iflytek.http.appdownload;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.iflytek.diytransform7.R;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ui.helper.AppPathManager;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads packages for KuRingManagerService: apps of the app list and the client's own upgrade,
 * through DownloadTask into the download folder, and opens the system installer on each finished
 * package. When the service hears that an app was installed, its package file is deleted; when an
 * app was removed, it may be downloaded again.
 */
public class AppDownloadManager {
    /** The key of the client's upgrade among the downloads, which are kept by app id. */
    private static final String UPGRADE_ID = "upgrade";

    private final Context context;
    /**
     * Read once, when the manager is made; each package path is this folder and the file name
     * joined as plain strings.
     */
    private final String dir = AppPathManager.getInstance().getDownloadDir();
    private final Map<String, Download> downloads = new HashMap<String, Download>();

    public AppDownloadManager(Context context) {
        this.context = context;
    }

    /** An app that is downloading is not started again. */
    public void addTask(AppItem item) {
        if (item != null && !StringUtils.isEmpty(item.mLinkUrl)) {
            // The app id is both the map key and the file name, e.g. id "42" is saved as 42.apk.
            start(item.mAppId, item.mLinkUrl, item.mAppId + ".apk");
        }
    }

    /** A package an earlier upgrade left is not taken for this one: the download starts afresh. */
    public void upgrade(String url) {
        new File(dir + context.getString(R.string.apk_name)).delete();
        // The upgrade always uses the same key, so it is tracked as a single entry apart from the
        // apps.
        start(UPGRADE_ID, url, context.getString(R.string.apk_name));
    }

    /**
     * Cancels every task and then forgets them all, so any later addTask or upgrade starts new
     * tasks.
     */
    public synchronized void stopAll() {
        for (Download download : downloads.values()) {
            download.task.cancel();
        }
        downloads.clear();
    }

    public synchronized void onAppRemoved(String appId) {
        downloads.remove(appId);
    }

    public synchronized void onAppInstalled(String appId) {
        Download download = downloads.remove(appId);
        if (download != null) {
            new File(dir + download.fileName).delete();
        }
    }

    private synchronized void start(String id, String url, String fileName) {
        // A task that ended or was replaced in DownloadTask's queue is no longer running.
        Download old = downloads.get(id);
        // A task that is no longer running, because it finished or failed, is replaced by a new
        // one under the same id.
        if (old != null && old.task.running) {
            return;
        }
        WebMusicItem item = new WebMusicItem();
        item.setFileDownloadUrl(url);
        item.setFileName(fileName);
        Download download = new Download(id, fileName, new DownloadTask(item, context, dir, false));
        downloads.put(id, download);
        download.task.setListener(download);
        download.task.enqueue();
    }

    /** Opens the system installer on the package. */
    private void install(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".files" and must name this app's FileProvider.
        // The read grant lets the installer open the content URI, and NEW_TASK is needed to start
        // an activity from a context that is not an activity.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".files",
                new File(dir + fileName)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** One package's download; DownloadTask holds its listener weakly, so the map keeps it. */
    private class Download implements DownloadTask.DownloadCallback {
        final String id;
        final String fileName;
        final DownloadTask task;

        Download(String id, String fileName, DownloadTask task) {
            this.id = id;
            this.fileName = fileName;
            this.task = task;
        }

        @Override
        public void onDownloadCompleted() {
            install(fileName);
        }

        /** A failed download may be tried again. */
        @Override
        public void onError(boolean speedError) {
            Logger.error("AppDownloadManager", "download failed: " + id);
            // Callbacks may come from another thread, so the map is changed under the manager's
            // lock, as in the other methods.
            synchronized (AppDownloadManager.this) {
                downloads.remove(id);
            }
        }

        @Override
        public void onSdcardInvalid() {
            // A missing SD card counts as a failed download and frees the id for a retry.
            onError(false);
        }

        @Override
        public void onSdcardSpaceError() {
        }

        @Override
        public void onDownloadStarted(WebMusicItem item) {
        }

        @Override
        public void onProgress(WebMusicItem item) {
        }

        @Override
        public void onProgressMax() {
        }
    }
}
