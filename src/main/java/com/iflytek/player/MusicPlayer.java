/*
 * Wraps an Android MediaPlayer for URL and file-descriptor playback, keeps its own PlayState and
 * passes each event to a list of PlayerListeners. Opening sets OPENING, sends listeners
 * onBuffering(0) and runs setDataSource and prepareAsync on a new thread. onPrepared then starts
 * playback, seeking first when a start position was given. Stopping, completion and every error
 * path replace the MediaPlayer with a fresh one carrying the same listeners, which leaves the
 * state READY. Listeners get error code 8, 9, 10, 11 or -1, depending on where and how the failure
 * occurred.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.PowerManager;

import com.iflytek.utility.Logger;
import com.iflytek.utility.UrlUtil;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayer {

	private MediaPlayer mediaPlayer;
	private List<PlayerListener> listeners;
	/**
	 * The state is tracked here rather than queried from MediaPlayer; pause acts only in PLAYING
	 * and resume only in PAUSED.
	 */
	private PlayState state;
	private Context context;
	/**
	 * Holds the last position read and is reset to 0 when MediaPlayer throws.
	 */
	private int position;
	/**
	 * Set when an open starts, so the prepare log can report the elapsed milliseconds.
	 */
	private long openTime;
	/**
	 * Milliseconds to seek to once prepared, where 0 means start at the beginning; descriptor
	 * opens always clear it.
	 */
	private int seekTarget;

	public Context getContext() {
		return context;
	}

	public void setState(PlayState value) {
		state = value;
	}

	public MusicPlayer(Context ctx) {
		state = PlayState.UNINIT;
		position = 0;
		openTime = 0;
		seekTarget = 0;
		context = ctx;
		listeners = new ArrayList<PlayerListener>();
		mediaPlayer = new MediaPlayer();
		setupListeners();
	}

	public void addListener(PlayerListener listener) {
		// The players add their listener on every selection; each listener is kept once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void openFileDescriptor(FileDescriptor fd, long offset, long len) {
		seekTarget = 0;
		Logger.error("MusicPlayer", "播放的文件描述符：" + fd);
		openTime = System.currentTimeMillis();
		setState(PlayState.OPENING);
		notifyOpening();
		openAsync(null, fd, offset, len);
	}

	public void openUrl(String url, int pos) {
		seekTarget = pos;
		String playUrl;
		// Only addresses starting with "http", in any case and including "https", are encoded.
		// Other strings, and null, pass through unchanged.
		if (url != null && url.toLowerCase().startsWith("http")) {
			playUrl = UrlUtil.encodeUrl(url);
		} else {
			playUrl = url;
		}

		Logger.error("MusicPlayer", "播放的URL：" + playUrl);
		openTime = System.currentTimeMillis();
		Logger.info("somusic", playUrl);
		setState(PlayState.OPENING);
		notifyOpening();
		openAsync(playUrl, null, 0, 0);
	}

	public PlayState getState() {
		return state;
	}

	private void setupListeners() {
		// The partial wake lock keeps the CPU running while audio plays with the screen off, and
		// this setup runs again for every replacement MediaPlayer.
		mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				// Completion replaces the MediaPlayer and leaves the state READY, so resume will
				// not restart a finished track.
				resetPlayer();
				setState(PlayState.READY);
				notifyCompleted();
			}

		});
		mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				notifyBuffering(percent);
			}

		});
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				Logger.error("somusic", "缓冲时间：" + (System.currentTimeMillis() - openTime));
				notifyPrepared();
				// Seeking before start makes onSeekComplete call start and notifyStarted again.
				// Listeners can therefore see onPlayStarted twice when playback begins at an offset.
				if (seekTarget > 0) {
					mediaPlayer.seekTo(seekTarget);
				}
				mediaPlayer.start();
				setState(PlayState.PLAYING);
				notifyStarted();
			}

		});
		mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {

			public void onSeekComplete(MediaPlayer mp) {
				mediaPlayer.start();
				setState(PlayState.PLAYING);
				notifyStarted();
			}
		});
		mediaPlayer.setOnInfoListener(new OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		mediaPlayer.setOnErrorListener(new OnErrorListener() {

			public boolean onError(MediaPlayer mp, int what, int extra) {
				Logger.error("MusicPlayer", "player error: " + what + ", " + extra);
				switch (what) {
				// When the media server dies, the old instance is released and replaced after a
				// 300 ms pause, and listeners get code 9. Unknown errors give 8 and all others
				// give -1, each after stop, so listeners see onPlayStopped before the error.
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					Logger.info("somusic", "player error died");
					mediaPlayer.release();
					try {
						Thread.sleep(300);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mediaPlayer = new MediaPlayer();
					setupListeners();
					setState(PlayState.READY);
					notifyError(9);
					break;
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					Logger.info("somusic", "player error unknown");
					stop();
					setState(PlayState.READY);
					notifyError(8);
					break;
				default:
					stop();
					setState(PlayState.READY);
					notifyError(-1);
					break;
				}
				// Returning true marks the error as handled, so MediaPlayer does not also call
				// onCompletion.
				return true;
			}

		});
	}

	public int getDuration() {
		int dur = 0;
		try {
			// getDuration can throw in some player states, and 0 is returned then.
			dur = mediaPlayer.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dur;
	}

	public int getPosition() {
		try {
			position = mediaPlayer.getCurrentPosition();
		} catch (Exception e) {
			position = 0;
		}
		return position;
	}

	public void stop() {
		Logger.error("playertrace", "开始停止播放器");
		resetPlayer();
		notifyStopped();
	}

	public boolean pause() {
		if (getState() == PlayState.PLAYING) {
			try {
				mediaPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The state becomes PAUSED even if MediaPlayer.pause throws, so a later resume is
			// accepted.
			setState(PlayState.PAUSED);
			notifyPaused();
			return true;
		}
		return false;
	}

	public boolean resume() {
		if (getState() == PlayState.PAUSED) {
			try {
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			setState(PlayState.PLAYING);
			notifyResumed();
			return true;
		}
		return false;
	}

	public void release() {
		// The field is cleared at once and the old instance is released on a background thread, so
		// the caller does not wait for the release.
		final MediaPlayer oldPlayer = mediaPlayer;
		mediaPlayer = null;
		setState(PlayState.READY);
		new Thread(new Runnable() {
			public void run() {
				try {
					oldPlayer.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void openAsync(final String url, final FileDescriptor fd, final long offset, final long len) {
		// setDataSource can block on network URLs, so it runs off the caller's thread. A failure
		// stops the player and reports 10 for a bad argument, 11 for a wrong state and 8 for I/O,
		// while other exceptions are only printed.
		new Thread(new Runnable() {
			public void run() {
				try {
					if (fd == null) {
						mediaPlayer.setDataSource(url);
					} else {
						mediaPlayer.setDataSource(fd, offset, len);
					}
					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e) {
					stop();
					notifyError(10);
					e.printStackTrace();
					Logger.info("somusic", "player error IllegalArgumentException");
				} catch (IllegalStateException e) {
					stop();
					notifyError(11);
					e.printStackTrace();
					Logger.info("somusic", "player error IllegalStateException");
				} catch (IOException e) {
					stop();
					notifyError(8);
					e.printStackTrace();
					Logger.info("somusic", "player error ioexception");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
		// This measures only the time to start the thread, since opening goes on asynchronously.
		Logger.error("playertrace", "打开链接耗时" + (System.currentTimeMillis() - openTime));
	}

	private void resetPlayer() {
		final MediaPlayer oldPlayer = mediaPlayer;
		mediaPlayer = new MediaPlayer();
		setupListeners();
		setState(PlayState.READY);
		// The new instance is set up before the old one is released, so the field never points at
		// a released player here.
		oldPlayer.release();
		Logger.error("playertrace", "完成停止播放器");
	}

	private void notifyError(int errcode) {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).onPlayerError(errcode, null);
		}
	}

	private void notifyCompleted() {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).onPlaybackComplete();
		}
	}

	private void notifyStarted() {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).onPlayStarted();
		}
	}

	private void notifyPaused() {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).onPlayPaused();
		}
	}

	private void notifyResumed() {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).onPlayResumed();
		}
	}

	private void notifyOpening() {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).onBuffering(0);
		}
	}

	private void notifyPrepared() {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).onPlaybackPrepare();
		}
	}

	private void notifyStopped() {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).onPlayStopped();
		}
	}

	private void notifyBuffering(int percent) {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.get(i).onBuffering(percent);
		}
	}

}
