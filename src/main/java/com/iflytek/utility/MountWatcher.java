/*
 * Watches one directory and hands each created or moved-in .mp3 file, matched case-insensitively,
 * to MediaScanner.
 */
package com.iflytek.utility;

import android.os.FileObserver;

/**
 * 存储卡扫描器
 * 监控目录，把新增的mp3文件交给MediaScanner处理
 */
public class MountWatcher extends FileObserver {

	private String mWatchPath;

	public MountWatcher(String path) {
		super(path);
		mWatchPath = path;
		// Ends the path with a slash so onEvent can append a bare file name directly.
		if (!mWatchPath.endsWith("/")) mWatchPath += "/";
	}

	@Override
	public void onEvent(final int event, final String path) {
		switch (event) {
		case FileObserver.CREATE:
		case FileObserver.MOVED_TO:
			if (path != null && path.trim().toLowerCase().endsWith(".mp3")) {
				String p = (path.indexOf("/")<0)? (mWatchPath + path) : path;
				MediaScanner.scanFile(p);
			}
			break;
		default:
			break;
		}
	}
}
