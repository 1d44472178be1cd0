/*
 * Asks the media scanner to index one file, using the application instance as the context.
 */
package com.iflytek.utility;

import android.media.MediaScannerConnection;

import com.iflytek.ui.MyApplication;

/**
 * Adds a file to the system media library, so ring and music pickers list it.
 */
public class MediaScanner {

	public static void scanFile(String path) {
		// Null MIME types let the scanner pick the type from the file. With a null callback the
		// caller is not told when the scan ends, and the call returns before it does.
		MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[] { path }, null, null);
	}
}
