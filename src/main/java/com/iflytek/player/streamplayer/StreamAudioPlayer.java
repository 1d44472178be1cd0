/*
 * Keeps one stream per play call: play cancels the previous one, starts a download thread filling
 * a new StreamData, and prepares a MediaPlayer on that same object asynchronously. StreamData is
 * what the threads share: the downloader appends under its monitor and wakes readers, while
 * MediaPlayer's readAt blocks until the bytes it asks for arrive or the stream is finished or
 * cancelled. The fields state, data and mediaPlayer carry no lock and are touched by play, stop,
 * the MediaPlayer callbacks and the posted events alike. Each callback first checks that it
 * belongs to the current player or stream, so one that has been replaced stays silent.
 */
package com.iflytek.player.streamplayer;

import android.media.AudioManager;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.os.Handler;

import com.iflytek.player.PlayState;
import com.iflytek.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

/**
 * Plays an HTTP audio stream while it downloads. A worker thread fetches the URL into memory and
 * copies every byte to the cache output; MediaPlayer reads the bytes received so far through a
 * MediaDataSource and waits when it gets ahead of the download. Events reach the listeners on the
 * handler's thread. Error codes are those of PlayErrorMessages: 8 for a failed download or an
 * unknown player error, 9 when the media server died, 10 for a source the player rejects.
 */
public class StreamAudioPlayer {

	public interface StreamReadyListener {
		void onStreamReady(StreamAudioPlayer player);
	}

	public interface StreamProgressListener {
		/** The received share of the stream in percent. */
		void onStreamProgress(StreamAudioPlayer player, int percent);
	}

	/**
	 * errorCode is 8, 9 or 10; what is MediaPlayer's what, the HTTP status of a failed download,
	 * or 0 when opening failed or no response came.
	 */
	public interface StreamErrorListener {
		void onStreamError(StreamAudioPlayer player, int errorCode, int what);
	}

	public interface StreamCompleteListener {
		void onStreamComplete(StreamAudioPlayer player);
	}

	public interface StreamStartListener {
		void onStreamStart(StreamAudioPlayer player);
	}

	/** Every byte of the stream has been received and the cache output is closed. */
	public interface StreamStopListener {
		void onStreamStop(StreamAudioPlayer player);
	}

	public interface StreamPauseListener {
		void onStreamPause(StreamAudioPlayer player);
	}

	/**
	 * Download events are posted here, so the progress, stop and download error listeners run on
	 * its thread.
	 */
	private final Handler handler;
	private StreamReadyListener readyListener;
	private StreamProgressListener progressListener;
	private StreamErrorListener errorListener;
	private StreamCompleteListener completeListener;
	private StreamStartListener startListener;
	private StreamPauseListener pauseListener;
	private StreamStopListener stopListener;

	private String url;
	private Map<String, String> headers;
	private int startPosition;
	/**
	 * Held here until play hands it to one StreamData, which closes it; release closes one that
	 * was never handed over.
	 */
	private OutputStream cacheOutput;
	private StreamData data;
	private MediaPlayer mediaPlayer;
	/**
	 * play sets OPENING, and the prepared callback passes through PREPARE on its way to PLAYING.
	 */
	private PlayState state = PlayState.READY;

	public StreamAudioPlayer(Handler handler) {
		this.handler = handler;
	}

	public void setReadyListener(StreamReadyListener listener) {
		readyListener = listener;
	}

	public void setProgressListener(StreamProgressListener listener) {
		progressListener = listener;
	}

	public void setErrorListener(StreamErrorListener listener) {
		errorListener = listener;
	}

	public void setCompleteListener(StreamCompleteListener listener) {
		completeListener = listener;
	}

	public void setStartListener(StreamStartListener listener) {
		startListener = listener;
	}

	public void setPauseListener(StreamPauseListener listener) {
		pauseListener = listener;
	}

	public void setStopListener(StreamStopListener listener) {
		stopListener = listener;
	}

	/** The next play() writes its stream here and closes it at the end. */
	public void setCacheOutput(OutputStream output) {
		cacheOutput = output;
	}

	/** Start position in ms, applied once the player is prepared. */
	public void setPlayOption(int startPosition) {
		this.startPosition = startPosition;
	}

	public void setDataSource(String url, Map<String, String> headers) {
		this.url = url;
		this.headers = headers;
	}

	public void setUrl(String url) {
		setDataSource(url, null);
	}

	public void play() {
		stop();
		final StreamData stream = new StreamData(url, headers, cacheOutput);
		// Cleared so the output serves this stream only; a later play without a new setCacheOutput
		// caches nothing.
		cacheOutput = null;
		data = stream;
		state = PlayState.OPENING;
		new Thread(stream, "StreamAudioPlayer").start();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Events from a player that stop released or a later play replaced must not change
				// the current state.
				if (mp != mediaPlayer) {
					return;
				}
				state = PlayState.PREPARE;
				if (readyListener != null) {
					readyListener.onStreamReady(StreamAudioPlayer.this);
				}
				// e.g. setPlayOption(5000) seeks to 5 s before starting; 0 starts at the
				// beginning.
				if (startPosition > 0) {
					mp.seekTo(startPosition);
				}
				mp.start();
				state = PlayState.PLAYING;
				if (startListener != null) {
					startListener.onStreamStart(StreamAudioPlayer.this);
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mp != mediaPlayer) {
					return;
				}
				// The download may still be finishing the cache file, so it is left running.
				state = PlayState.READY;
				if (completeListener != null) {
					completeListener.onStreamComplete(StreamAudioPlayer.this);
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (mp == mediaPlayer) {
					// SERVER_DIED becomes 9 and any other what 8; returning true marks the error
					// handled, so the completion listener is not called as well.
					fail(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? 9 : 8, what);
				}
				return true;
			}
		});
		// A rejected source or a failing prepareAsync reports 10 and cancels the download as well.
		try {
			mediaPlayer.setDataSource(stream);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Logger.error("StreamAudioPlayer", "open failed: " + e);
			fail(10, 0);
		}
	}

	public boolean pause() {
		if (state != PlayState.PLAYING) {
			return false;
		}
		mediaPlayer.pause();
		state = PlayState.PAUSED;
		if (pauseListener != null) {
			pauseListener.onStreamPause(this);
		}
		return true;
	}

	public boolean resume() {
		if (state != PlayState.PAUSED) {
			return false;
		}
		mediaPlayer.start();
		state = PlayState.PLAYING;
		if (startListener != null) {
			startListener.onStreamStart(this);
		}
		return true;
	}

	/** Stops playback and the download; a partly received stream is not reported as ended. */
	public void stop() {
		// cancel wakes any readAt waiting for bytes; that read then returns -1.
		if (data != null) {
			data.cancel();
			data = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		state = PlayState.READY;
	}

	public void release() {
		stop();
		// Only an output set since the last play is still here; one already handed to a stream is
		// closed by that stream.
		if (cacheOutput != null) {
			closeQuietly(cacheOutput);
			cacheOutput = null;
		}
	}

	public int getDuration() {
		return isActive() ? mediaPlayer.getDuration() : 0;
	}

	public int getPosition() {
		return isActive() ? mediaPlayer.getCurrentPosition() : 0;
	}

	public PlayState getState() {
		return state;
	}

	private boolean isActive() {
		return mediaPlayer != null && (state == PlayState.PLAYING || state == PlayState.PAUSED);
	}

	private void fail(int errorCode, int what) {
		stop();
		if (errorListener != null) {
			errorListener.onStreamError(this, errorCode, what);
		}
	}

	private static void closeQuietly(OutputStream out) {
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bytes of one stream: filled by the download thread, read by MediaPlayer. Events of a
	 * stream that has been replaced or stopped are dropped.
	 */
	private class StreamData extends MediaDataSource implements Runnable {
		private final String url;
		private final Map<String, String> headers;
		private OutputStream cache;
		private byte[] bytes = new byte[64 * 1024];
		private int size = 0;
		/**
		 * -1 until a 2xx response, then the Content-Length, which is itself -1 when the server
		 * sends none.
		 */
		private long length = -1;
		/**
		 * Set in the finally block, so waiting readers are released however the download ends.
		 */
		private boolean finished = false;
		/**
		 * volatile because stop sets it on another thread while the loop reads it without the
		 * lock.
		 */
		private volatile boolean cancelled = false;

		StreamData(String url, Map<String, String> headers, OutputStream cache) {
			this.url = url;
			this.headers = headers;
			this.cache = cache;
		}

		@Override
		public void run() {
			HttpURLConnection con = null;
			int code = 0;
			boolean ok = false;
			try {
				con = (HttpURLConnection) new URL(url).openConnection();
				// A connect or a single read stalled past 20 s throws and ends as an error.
				con.setConnectTimeout(20000);
				con.setReadTimeout(20000);
				if (headers != null) {
					for (Map.Entry<String, String> header : headers.entrySet()) {
						con.setRequestProperty(header.getKey(), header.getValue());
					}
				}
				code = con.getResponseCode();
				// A non-2xx status skips the body; ok stays false and the status becomes the
				// error's value.
				if (code / 100 == 2) {
					synchronized (this) {
						length = con.getContentLength();
					}
					InputStream in = con.getInputStream();
					byte[] buffer = new byte[8192];
					int n;
					int percent = -1;
					while (!cancelled && (n = in.read(buffer)) > 0) {
						if (cache != null) {
							cache.write(buffer, 0, n);
						}
						int received = append(buffer, n);
						// A percent is posted only when it changes: 30,000 of 100,000 bytes gives
						// 30, and a chunk ending at 35,000 gives 35. 100L keeps the product a long
						// past about 21 MB, and an unknown length posts nothing.
						if (length > 0 && received * 100L / length != percent) {
							percent = (int) (received * 100L / length);
							post(Event.PROGRESS, percent);
						}
					}
					in.close();
					ok = !cancelled;
				}
			} catch (Exception e) {
				Logger.error("StreamAudioPlayer", "download failed: " + e);
			} finally {
				if (con != null) {
					con.disconnect();
				}
				// Closed however the download ends, so a failed or cancelled stream leaves partial
				// output behind.
				if (cache != null) {
					closeQuietly(cache);
					cache = null;
				}
				synchronized (this) {
					finished = true;
					notifyAll();
				}
			}
			if (ok) {
				post(Event.END, 100);
			} else if (!cancelled) {
				post(Event.ERROR, code);
			}
		}

		private synchronized int append(byte[] buffer, int n) {
			// The array doubles, or jumps straight to size + n when that is larger: 64 KiB becomes
			// 128 KiB.
			if (size + n > bytes.length) {
				bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, size + n));
			}
			System.arraycopy(buffer, 0, bytes, size, n);
			size += n;
			notifyAll();
			return size;
		}

		void cancel() {
			cancelled = true;
			synchronized (this) {
				notifyAll();
			}
		}

		private void post(final Event event, final int value) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked when the runnable runs, not when it is posted, so an event queued
					// just before stop is dropped too.
					if (data != StreamData.this) {
						return;
					}
					if (event == Event.PROGRESS) {
						if (progressListener != null) {
							progressListener.onStreamProgress(StreamAudioPlayer.this, value);
						}
					} else if (event == Event.END) {
						if (stopListener != null) {
							stopListener.onStreamStop(StreamAudioPlayer.this);
						}
					} else {
						fail(8, value);
					}
				}
			});
		}

		/** Waits until the bytes at position have arrived; -1 past the end of the stream. */
		@Override
		public synchronized int readAt(long position, byte[] buffer, int offset, int count) {
			// append, cancel and the end of run all call notifyAll, after which this condition is
			// checked again.
			while (position >= size && !finished && !cancelled) {
				try {
					wait();
				} catch (InterruptedException e) {
					return -1;
				}
			}
			if (count <= 0) {
				return 0;
			}
			if (position >= size) {
				return -1;
			}
			// e.g. 70,000 bytes held, position 65,536 and count 8,192: 4,464 bytes are copied.
			int n = (int) Math.min(count, size - position);
			System.arraycopy(bytes, (int) position, buffer, offset, n);
			return n;
		}

		@Override
		public synchronized long getSize() {
			// While downloading, the Content-Length, or -1 when unknown; once finished, the number
			// of bytes actually received.
			return finished ? size : length;
		}

		@Override
		public void close() {
		}
	}

	private enum Event {
		PROGRESS, END, ERROR
	}
}
