/*
 * Downloads a queue of items one after another, each from its URL into its path via a sibling
 * ".tmp" file. start walks the list by index. downloadCurrent skips an item whose file already
 * exists with data, otherwise it opens the temp stream and hands it to an HttpDownloader with this
 * manager as callback. The downloader's onComplete and onError post messages to DownloadHandler,
 * which moves or drops the temp file and advances to the next item. After the last item the
 * listener's onFinished runs. The first item sends a "splash_downloaded" broadcast once its file
 * is in place.
 */
package com.iflytek.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ui.helper.DownloadHelper;
import com.iflytek.utility.Logger;
import com.iflytek.utility.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager implements HttpDownloader.Callback {
	private HttpDownloader downloader = null;
	private final List<DownloadItem> items = new ArrayList<DownloadItem>();
	/**
	 * Position of the item being handled; the handler reads it to find which temp file the
	 * finished download belongs to.
	 */
	private int index;
	/**
	 * One stream shared by every item in turn; it is closed before the next one opens and again
	 * before the temp file is renamed.
	 */
	private FileOutputStream output;
	private DownloadHandler handler;
	private DownloadListener listener;
	private Context context;

	public DownloadManager(Context context) {
		this.index = 0;
		// The no-argument Handler binds to the calling thread's Looper, so the manager must be
		// built on a thread that has one, and completion steps run there.
		this.handler = new DownloadHandler();
		this.context = context;
	}

	/**
	 * Handles the item at index; a skipped item recurses through downloadNext, so a run of
	 * existing files is passed over in one call chain.
	 */
	private void downloadCurrent() {
		if (this.index < this.items.size()) {
			String curDownloadUrl = items.get(index).url;
			DownloadHelper.markDownloading(context, curDownloadUrl);
			String path = items.get(index).path;
			boolean downloaded = false;
			if (null != path){
					File file = new File(path);
					if (file.exists()){
						// A zero-length file counts as not downloaded, so an empty leftover is
						// fetched again.
						if (file.length() > 0){
							downloaded = true;
						}
					}
			}
			if (downloaded) {
				// The broadcast fires only for the first item, whether it was just fetched or
				// already on disk.
				if (this.index == 0) {
					Intent finished = new Intent("splash_downloaded");
					finished.putExtra("file_path", items.get(index).path);
					context.sendBroadcast(finished);
				}
				downloadNext();
			} else {
				try {
					if (this.output != null) {
						this.output.close();
					}
					this.output = new FileOutputStream(items.get(index)
							.getTempPath());
				} catch (final Exception e) {
					// If the temp stream cannot be opened, no download starts, no message is
					// posted and the batch does not advance.
					return;
				}
				this.downloader = new HttpDownloader(this.context);
				this.downloader.setUseProxy(isNotWifi());
				this.downloader.download(curDownloadUrl, this.output, this);
				Logger.info("kuyin","下载图片地址：" + curDownloadUrl);
			}
		} else {
			// Skipped items ran past the last one: the batch is over.
			closeOutput();
			notifyFinished();
		}
	}

	/**
	 * Returns false only for a known "Wifi" network; a null network name counts as Wifi, and a
	 * null context gives true. For example, " wifi " trims and matches, so no proxy is used.
	 */
	private boolean isNotWifi() {
		boolean ret = true;
		if (null != context) {
			String curNetworkType = NetworkUtil.getNetworkName(context);
			if (null == curNetworkType) {
				curNetworkType = "Wifi";
			}
			curNetworkType = curNetworkType.trim();
			if ("Wifi".equalsIgnoreCase(curNetworkType)) {
				ret = false;
			}
		}
		return ret;
	}

	private void downloadNext() {
		this.index++;
		downloadCurrent();
	}

	private void notifyFinished() {
		if (this.listener != null) {
			this.listener.onFinished(this);
		}
	}

	private void closeOutput() {
		if (this.output != null) {
			try {
				this.output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Call after addItems; with an empty list nothing runs and onFinished is not called.
	 */
	public void start() {
		this.index = 0;
		if (this.items.size() > 0) {
			downloadCurrent();
		}
	}

	@Override
	public void onProgress(String url, long loaded, String contentType) {
	}

	@Override
	public void onError(int code, String message) {
		// The message code tells the handler to delete the temp file instead of renaming it.
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = code;
		this.handler.sendMessage(msg);
	}

	public void addItems(List<DownloadItem> items) {
		if (null != items) {
			final int size = items.size();
			for (int i = 0; i < size; ++i) {
				final DownloadItem item = items.get(i);
				if ((null != item) && (null != item.url)
						&& (item.url.toLowerCase().startsWith("http://"))
						&& (null != item.path)) {
					this.items.add(item);
				}
			}
		}

	}

	@Override
	public void onComplete() {
		// Message code 1 marks success; it is handled on the handler's thread, not the
		// downloader's.
		this.handler.sendEmptyMessage(1);
	}

	public void cancel() {
		if (this.downloader != null) {
			this.downloader.cancel();
		}

	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public static interface DownloadListener {
		public abstract void onFinished(DownloadManager manager);
	}

	public final class DownloadHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
			case 2:
				{
					if (DownloadManager.this.index > (DownloadManager.this.items
							.size() - 1)) {
						closeOutput();
						break;
					}

					final DownloadManager.DownloadItem item = items
							.get(index);
					// Move the finished temp file onto its final path; a failed one is dropped. The
					// first item is announced once its file is in place.
					try {
						// Closing first lets every written byte reach the temp file before it is
						// renamed.
						DownloadManager.this.output.close();
						final String path = item.path;
						final String tempPath = item.getTempPath();
						if ((null != path) && (null != tempPath)) {
							final File file = new File(path);
							final File tempFile = new File(tempPath);
							if (msg.what == 2) {
								tempFile.delete();
							} else {
								if (file.exists()) {
									file.delete();
								}
								if (tempFile.exists() && tempFile.renameTo(file) && index == 0) {
									Intent finished = new Intent("splash_downloaded");
									finished.putExtra("file_path", path);
									context.sendBroadcast(finished);
								}
							}
						}
					} catch (final IOException e) {
						e.printStackTrace();
					}
					// With three items, index 2 is the last, so 2 >= 2 ends the batch; otherwise
					// the next item starts.
					if (DownloadManager.this.index >= (DownloadManager.this.items
							.size() - 1)) {
						closeOutput();
						notifyFinished();
						break;
					}
					downloadNext();
					break;
				}

			default:
				break;
			}

		}
	}

	public static final class DownloadItem {
		public String url = null;
		public String path = null;

		public DownloadItem(String url, String path) {
			super();
			this.url = url;
			this.path = path;
		}

		/**
		 * The download goes here first, so a partial file never sits at path, where
		 * downloadCurrent would take it as done.
		 */
		public String getTempPath() {
			return path + ".tmp";
		}
	}
}
