/*
 * Downloads one WebMusicItem into saveDir on a shared executor that runs one task at a time. The
 * item's file name is switched to a ".temp" name while bytes arrive, and fileName keeps the final
 * name. run stops early if storage is missing, the final file exists, or a cached copy can be
 * used. Otherwise connect opens a byte range starting at the temp file's length and downloadData
 * appends to it, and run keeps reconnecting until the file reaches the reported length.
 * renameToFinal then moves the temp file to the final name. Listeners are held weakly, so each
 * callback is skipped once the listener has been collected.
 */
package com.iflytek.http;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.iflytek.ui.helper.AppPathManager;
import com.iflytek.utility.FileUtil;
import com.iflytek.utility.Logger;
import com.iflytek.utility.MediaScanner;
import com.iflytek.utility.NetworkUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadTask extends BaseConnection implements Comparable,
		Runnable {
	/**
	 * One core and one maximum thread, so tasks run one at a time; compare always returns 0, so
	 * the priority queue gives no task precedence.
	 */
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
			1L, TimeUnit.SECONDS, new PriorityBlockingQueue(1));
	private static final String defaultSavePath = AppPathManager.getInstance()
			.getDefaultSavePath();
	/**
	 * Width of the requested byte range: 50 KB before the first response, then the total length
	 * the server reports.
	 */
	private long rangeSize;
	private long resumeOffset;
	private Context context;
	private int totalLength;
	private InputStream inputStream;
	private BufferedInputStream bufferedInput;
	private RandomAccessFile randomFile;
	private String fileName;
	private WebMusicItem item;
	private File partFile;
	private WeakReference<DownloadCallback> listenerRef;
	private String saveDir = defaultSavePath;
	private boolean useCache = false;
	/**
	 * Pause after each chunk of up to 50 KB read, which caps the rate at about one chunk per 50
	 * ms.
	 */
	private int throttleMillis = 50;
	public boolean running = false;

	public DownloadTask(WebMusicItem item, Context context, String dir,
			boolean useCache) {
		if (dir != null)
			saveDir = dir;
		this.useCache = useCache;
		this.context = context;
		this.item = item;
		this.running = true;
		fileName = this.item.getFileName();
		// From here on item.getFileName() names the temp file and fileName the final one.
		this.item.setFileName(fileName + ".temp");
	}

	/**
	 * Appends "(1)", "(2)" and so on before the extension until the name is free, for example
	 * "song.mp3" becomes "song(1).mp3". It also updates fileName, which notifyCompleted later
	 * reads. fileName must contain a dot, or substring(0, -1) throws.
	 */
	private File makeUniqueFile(File defFile) {
		int postfix = 0;
		File f = null;
		String realName = fileName.substring(0, fileName.lastIndexOf("."));
		String ext = fileName.substring(fileName.lastIndexOf("."));
		do {
			postfix++;
			fileName = realName + "(" + postfix + ")" + ext;
			f = new File(saveDir + fileName);
		} while (f.exists());
		return f;
	}

	/**
	 * Setting running false ends the read loop and the reconnect loop in run; the partial temp
	 * file is deleted, so nothing is resumed later.
	 */
	private void handleFailure(boolean speedError) {
		this.running = false;
		this.disconnect();
		File f = new File(saveDir + this.item.getFileName());
		if (f.exists()) {
			f.delete();
		}
		if (this.listenerRef != null) {
			DownloadCallback listener = listenerRef.get();
			if (listener != null) {
				listener.onError(speedError);
			}
		}
	}

	private void renameToFinal() {
		final String tempName = item.getFileName();
		File oldTempFile = new File(saveDir + tempName);
		File nameFile = new File(saveDir + fileName);
		// A clash with an existing final file picks a numbered name instead of overwriting it.
		if (oldTempFile.renameTo(nameFile.exists() ? makeUniqueFile(nameFile)
				: nameFile)){
			this.item.setFileName(fileName);
			notifyCompleted();
		}else{
			oldTempFile.delete();
			if (this.listenerRef != null) {
				DownloadCallback listener = listenerRef.get();
				if (listener != null) {
					listener.onError(true);
				}
			}
		}
	}

	private void notifyCompleted() {
		// fileName may have been changed by makeUniqueFile, so this is the name the file ended up
		// with.
		String filePath = saveDir + fileName;
		MediaScanner.scanFile(new File(filePath).getAbsolutePath());
		if (this.listenerRef != null) {
			DownloadCallback listener = listenerRef.get();
			if (listener != null) {
				listener.onDownloadCompleted();
			}
		}
	}

	private void notifyStarted() {
		if (this.listenerRef != null) {
			DownloadCallback listener = listenerRef.get();
			if (listener != null) {
				listener.onDownloadStarted(item);
			}
		}
	}

	public int compare(DownloadTask other) {
		return 0;
	}

	/**
	 * Nulling inputStream here is what makes run's loop call connect again before the next
	 * downloadData.
	 */
	@Override
	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
		}
		if (inputStream != null) {
			try {
				inputStream.close();
				inputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (randomFile != null) {
			try {
				randomFile.close();
				randomFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bufferedInput != null) {
			try {
				bufferedInput.close();
				bufferedInput = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// The range header starts each request at the bytes already in the temp file.
	@Override
	public void setRange(long start, long end) {
		connection.setRequestProperty("RANGE", "bytes=" + start + "-" + end);
	}

	public void setListener(DownloadCallback listener) {
		listenerRef = new WeakReference<DownloadCallback>(listener);
	}

	/**
	 * Returns false only when the network name is known and does not contain "wap"; a null context
	 * or an unknown name keeps the proxy.
	 */
	@Override
	public boolean useProxy() {
		boolean ret = true;
		if (null != context) {
			String curNetworkType = NetworkUtil.getNetworkName(context);
			if (null != curNetworkType) {
				if (!curNetworkType.toLowerCase().contains("wap")) {
					ret = false;
				}
			}
		}
		return ret;
	}

	// A task still waiting in the queue is cancelled and replaced by this one.
	public void enqueue() {
		// Only the head of the queue is removed, so with one worker thread at most one other task
		// waits at a time.
		BlockingQueue<Runnable> queue = executor.getQueue();
		if ((null != queue) && (!queue.isEmpty())) {
			Runnable worker = queue.peek();
			if (null != worker) {
				executor.remove(worker);
				if (worker instanceof DownloadTask) {
					((DownloadTask) worker).cancel();
				}
			}
		}
		executor.execute(this);
	}

	@Override
	public int compareTo(Object another) {
		return compare((DownloadTask) another);
	}

	/**
	 * Appends from the open connection to the temp file until the stream ends, the item's length
	 * is reached, or running turns false. Callbacks here run on the executor thread.
	 */
	public void downloadData() {
		if (!AppPathManager.getInstance().isSdcardAvailable()) {
			if (this.listenerRef != null) {
				DownloadCallback listener = listenerRef.get();
				if (listener != null) {
					listener.onSdcardInvalid();
				}
			}
			this.running = false;
			return;
		}
		AppPathManager.getInstance().prepareDirs();
		int length = 50 * 1024;
		byte[] buffer = new byte[length];
		bufferedInput = new BufferedInputStream(inputStream);
		if (this.partFile == null) {
			this.partFile = new File(saveDir + this.item.getFileName());
		}
		try {
			if ((!this.partFile.exists()) && this.running) {
				this.partFile.createNewFile();
			}
			// Starts from the size connect recorded, which is the temp file's length, so resumed
			// bytes count toward completion.
			int bufferCount = this.item.getCurrentDownloadingSize();
			randomFile = new RandomAccessFile(partFile, "rw");
			// Seeking to the end makes every write an append after the bytes already saved.
			randomFile.seek(partFile.length());
			while (running) {
				int read = bufferedInput.read(buffer);
				if (read == -1) {
					break;
				}
				if (throttleMillis > 0)
					Thread.sleep(throttleMillis);
				if (!AppPathManager.getInstance().isSdcardAvailable()) {
					handleFailure(true);
					// The throw jumps to the catch, so finally closes every stream.
					throw new IOException();
				}
				// Bytes still to come; for example a 3,000,000-byte file with 1,000,000 saved
				// needs 2,000,000 bytes free.
				int max = this.item.getFileLength() - bufferCount;
				long availableSpace = getAvailableSpace();
				if (availableSpace < max) {
					running = false;
					if (listenerRef != null) {
						DownloadCallback listener = listenerRef.get();
						if (listener != null) {
							listener.onSdcardSpaceError();
						}
						throw new IOException();
					}
				}
				randomFile.write(buffer, 0, read);
				boolean done = false;
				bufferCount += read;
				// The count is clamped: length 1000, count 900 and a 150-byte read give 1050,
				// which becomes 1000 and finishes the download.
				if (bufferCount >= this.item.getFileLength()) {
					bufferCount = this.item.getFileLength();
					done = true;
				}
				this.item.setCurrentDownloadingSize(bufferCount);
				if (done) {
					renameToFinal();
					this.running = false;
					break;
				} else {
					if (listenerRef != null) {
						DownloadCallback listener = listenerRef.get();
						if (listener != null) {
							listener.onProgress(item);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			disconnect();
		}
	}

	/**
	 * A queued task is removed; a running one stops at its next loop check.
	 */
	public void cancel() {
		executor.remove(this);
		running = false;
	}

	/**
	 * partFile must already be set, as run does before calling this.
	 */
	public void connect() {
		try {
			File dir = new File(saveDir);
			if (!dir.exists())
				dir.mkdirs();
			if ((!this.partFile.exists()) && (this.running)) {
				this.partFile.createNewFile();
			}
			this.item.setCurrentDownloadingSize((int) this.partFile.length());
			resumeOffset = this.partFile.length();
			String encodedUrl = UrlUtil.encodeUrl(item.getFileDownloadUrl());
			if (rangeSize <= 0)
				rangeSize = 50 * 1024;
			// Requests the bytes from resumeOffset to resumeOffset + rangeSize, for example 0 to
			// 51200 on a fresh file.
			open(encodedUrl, resumeOffset, resumeOffset + rangeSize);
			Logger.error("DownloadUrl= ", item.getFileDownloadUrl());
			final int code = connection.getResponseCode();
			if ((200 == code) || (206 == code)) {
				final String header = connection
						.getHeaderField("Content-Range");
				if (null == header) {
					totalLength = connection.getContentLength();
				} else {
					// Takes the total after the slash, so "bytes 0-51200/3000000" gives 3000000.
					totalLength = Integer.parseInt(header.substring(header
							.indexOf("/") + 1));
				}
				Logger.error("jdoe", "网络返回文件大小" + totalLength);
				// An unknown length or one above 102,400,000 bytes fails the task; any other
				// length widens later ranges to the whole file.
				if ((totalLength > 102400000) || (totalLength == -1)) {
					handleFailure(true);
				} else {
					rangeSize = totalLength;
				}
				inputStream = connection.getInputStream();
				if (totalLength != -1) {
					this.item.setFileLength(totalLength);
				}
			} else {
				handleFailure(true);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			handleFailure(false);
		} catch (IOException e) {
			e.printStackTrace();
			handleFailure(false);
		}
	}

	/**
	 * Free bytes on external storage, for example 1000 free blocks of 4096 bytes give 4,096,000.
	 */
	public long getAvailableSpace() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdcardDir.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getAvailableBlocks();
		return blockCount * blockSize;
	}

	@Override
	public void run() {
		if (!AppPathManager.getInstance().isSdcardAvailable()
				|| (getAvailableSpace() <= 0)) {
			// From an Activity the callback goes to the UI thread; otherwise it runs on the
			// executor thread.
			if (this.context instanceof Activity) {
				((Activity) this.context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (listenerRef != null) {
							DownloadCallback listener = listenerRef.get();
							if (listener != null) {
								listener.onSdcardInvalid();
							}
						}
					}

				});
			} else {
				if (listenerRef != null) {
					DownloadCallback listener = listenerRef.get();
					if (listener != null) {
						listener.onSdcardInvalid();
					}
				}
			}
			disconnect();
			return;
		}
		File newFile = new File(saveDir + fileName);
		// An existing final file counts as downloaded, and no request is made.
		if(newFile.exists()){
			disconnect();
			this.item.setFileName(fileName);
			notifyCompleted();
			return;
		}
		if (useCache) {
			String downloadUrl = item.getFileDownloadUrl();
			String cachedPath = AppPathManager.getInstance().getCachedPath(
					downloadUrl);
			if (cachedPath != null) {
				File f = new File(cachedPath);
				if (f.exists()) {
					try {
						// If the copy throws, the task goes on to a normal download.
						FileUtil.copyFile(cachedPath, saveDir + fileName);
						disconnect();
						this.item.setFileName(fileName);
						notifyCompleted();
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		notifyStarted();
		this.partFile = new File(saveDir + this.item.getFileName());
		String curNetworkType = NetworkUtil.getNetworkName(context);
		// On non-wap or unknown networks, an old temp file is deleted, so only wap downloads
		// resume from an earlier run.
		if (StringUtils.isEmpty(curNetworkType)
				|| !curNetworkType.trim().toLowerCase().contains("wap")) {
			if (this.partFile.exists()) {
				this.partFile.delete();
			}
		}
		connect();
		// A shortfall is only reported; the loop below still runs.
		long availableSpace = getAvailableSpace();
		if (availableSpace < this.item.getFileLength()) {
			if (this.context instanceof Activity) {
				((Activity) this.context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (listenerRef != null) {
							DownloadCallback listener = listenerRef.get();
							if (listener != null) {
								listener.onSdcardSpaceError();
							}
						}
					}

				});
			} else {
				if (listenerRef != null) {
					DownloadCallback listener = listenerRef.get();
					if (listener != null) {
						listener.onSdcardSpaceError();
					}
				}
			}
		}

		if (this.running && (this.listenerRef != null)) {
			DownloadCallback listener = listenerRef.get();
			if (listener != null) {
				listener.onProgressMax();
			}
		}
		// Keeps reconnecting until the temp file reaches totalLength or the task stops. The first
		// pass reads the connection opened above.
		while (this.running && (this.partFile != null)
				&& (this.partFile.length() < this.totalLength)) {
			if (inputStream == null)
				connect();
			downloadData();
		}
		// Cleared so a later connect on this task starts without a stale file.
		this.partFile = null;
	}

	public static abstract interface DownloadCallback {
		public abstract void onSdcardInvalid();

		public abstract void onSdcardSpaceError();

		public abstract void onDownloadStarted(WebMusicItem item);

		public abstract void onDownloadCompleted();

		public abstract void onError(boolean speedError);

		public abstract void onProgress(WebMusicItem item);

		public abstract void onProgressMax();
	}
}
