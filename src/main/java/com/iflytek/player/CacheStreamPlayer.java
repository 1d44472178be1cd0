/*
 * Plays TTS and net music items through a StreamAudioPlayer and turns that player's callbacks into
 * PlayerListener calls. When the item has a path, the stream player also gets a FileOutputStream
 * at that path as its cache output. init builds a fresh StreamAudioPlayer on the given Handler and
 * registers this object for all of its events, and play returns -5 if it comes before init. An
 * item without a URL triggers a lookup, and its result in onPlayUrlResult starts playback while
 * the requesting flag marks the wait.
 */
package com.iflytek.player;

import android.content.Context;
import android.os.Handler;

import com.iflytek.player.streamplayer.StreamAudioPlayer;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CacheStreamPlayer extends BasePlayer implements PlayableItem.PlayUrlListener,
		StreamAudioPlayer.StreamReadyListener, StreamAudioPlayer.StreamProgressListener,
		StreamAudioPlayer.StreamErrorListener, StreamAudioPlayer.StreamCompleteListener,
		StreamAudioPlayer.StreamStartListener, StreamAudioPlayer.StreamStopListener,
		StreamAudioPlayer.StreamPauseListener {
	private UrlPlayableItem netItem;
	private StreamAudioPlayer streamPlayer;
	private PlayerListener listener;
	private Context context;
	private boolean requesting;
	private long requestTime;
	/**
	 * Passed to every StreamAudioPlayer this object creates.
	 */
	private Handler handler;

	public CacheStreamPlayer(Handler handler) {
		super();
		netItem = null;
		this.handler = handler;
	}

	@Override
	public void onProgressChanged(int duration, int current) {
		super.onProgressChanged(duration, current);
		clearPending();
	}

	private void clearPending() {
	}

	private void openCacheFile(String path) {
		try {
			// No cache is set when the item has no path, and a path that cannot be opened is
			// logged while playback goes on without a cache.
			if (path != null && streamPlayer != null) {
				FileOutputStream fos = new FileOutputStream(path);
				streamPlayer.setCacheOutput(fos);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void requestPlayUrl() {
		if (netItem != null) {
			if (listener != null) {
				listener.onRequestStart();
			}
			requesting = true;
			requestTime = System.currentTimeMillis();
			netItem.setListener(context, this);
		}
	}

	@Override
	public int play(PlayableItem item) {
		if (!isSupported(item.getPlayerType())) {
			Logger.error("CacheStreamPlayer", "播放器不兼容");
			return -2;
		} else {
			if (streamPlayer == null) {
				Logger.error("CacheStreamPlayer", "你还没有调用create方法，不能使用");
				return -5;
			} else {
				// The cache file is opened before the URL check, so the cache output is set
				// whether playback starts now or after the lookup.
				netItem = (UrlPlayableItem) item;
				String url = netItem.getPlayUrl();
				openCacheFile(netItem.getPath());
				clearPending();
				if (url != null) {
					MyApplication.getInstance().prepareStreamPlay();
					streamPlayer.setPlayOption(netItem.getPlayOption());
					// A known URL plays at once. Otherwise requestPlayUrl starts a lookup, and
					// onPlayUrlResult begins playback.
					streamPlayer.setDataSource(url, netItem.getSourceOption());
					streamPlayer.play();
				} else {
					requestPlayUrl();
				}
			}
			return 0;
		}
	}

	@Override
	public void init(Context context) {
		// Calling init again releases the old stream player and cancels the current item's request
		// before a new one is built.
		if (streamPlayer != null) {
			release();
		}
		this.context = context;
		streamPlayer = new StreamAudioPlayer(handler);
		// Every listener is this object.
		streamPlayer.setReadyListener(this);
		streamPlayer.setProgressListener(this);
		streamPlayer.setErrorListener(this);
		streamPlayer.setCompleteListener(this);
		streamPlayer.setStartListener(this);
		streamPlayer.setPauseListener(this);
		streamPlayer.setStopListener(this);
	}

	@Override
	public void setListener(PlayerListener listener) {
		// The listener is only stored here, and every event reaches it through this object's
		// stream callbacks.
		this.listener = listener;
	}

	@Override
	public boolean isSupported(PlayerType type) {
		if (type != null) {
			switch (type) {
			case TypeNetMusic:
			case TypeTTS:
				return true;
			default:
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean isRequesting() {
		return requesting;
	}

	@Override
	public void release() {
		if (netItem != null) {
			netItem.cancelRequest();
		}
		if (streamPlayer != null) {
			streamPlayer.release();
			streamPlayer = null;
		}
	}

	@Override
	public boolean pause() {
		if (streamPlayer != null) {
			return streamPlayer.pause();
		} else {
			return false;
		}
	}

	@Override
	public boolean resume() {
		if (streamPlayer != null) {
			return streamPlayer.resume();
		} else {
			return false;
		}
	}

	@Override
	public int stop() {
		requesting = false;
		if (netItem != null) {
			netItem.cancelRequest();
		}
		if (streamPlayer != null) {
			streamPlayer.stop();
		}
		// onPlayStopped is sent from here, while the stream player's own stop event is reported as
		// onStreamDataEnd.
		if (listener != null) {
			listener.onPlayStopped();
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if (streamPlayer != null) {
			return streamPlayer.getDuration();
		} else {
			return 0;
		}
	}

	@Override
	public int getPosition() {
		if (streamPlayer == null)
			return 0;
		return streamPlayer.getPosition();
	}

	@Override
	public void onPlayUrlResult(String url, int errcode, String errinfo) {
		requesting = false;
		// A resolved URL is set with setUrl, whereas play uses setDataSource with the item's
		// source option. A failed lookup gives listeners error code 1 with its message.
		if (errcode == 0) {
			Logger.error("somusic", "请求播放接口耗时：" + (System.currentTimeMillis() - requestTime) + "毫秒");
			Logger.error("kuyin", "播放地址：" + url);
			streamPlayer.setUrl(url);
			streamPlayer.setPlayOption(netItem.getPlayOption());
			streamPlayer.play();
			if (listener != null) {
				listener.onRequestEnd();
			}
		} else {
			if (listener != null) {
				listener.onPlayerError(1, errinfo);
			}
		}
	}

	@Override
	public void onStreamReady(StreamAudioPlayer player) {
		if (listener != null) {
			listener.onPlaybackPrepare();
		}
	}

	@Override
	public void onStreamProgress(StreamAudioPlayer player, int percent) {
		if (listener != null) {
			listener.onBuffering(percent);
		}
	}

	@Override
	public void onStreamComplete(StreamAudioPlayer player) {
		if (listener != null) {
			listener.onPlaybackComplete();
		}
	}

	@Override
	public void onStreamPause(StreamAudioPlayer player) {
		if (listener != null) {
			listener.onPlayPaused();
		}
	}

	@Override
	public void onStreamError(StreamAudioPlayer player, int errorCode, int what) {
		if (listener != null) {
			// The second code from the stream player is dropped, so listeners get only errorCode
			// and no message.
			listener.onPlayerError(errorCode, null);
		}
	}

	@Override
	public void onStreamStart(StreamAudioPlayer player) {
		if (listener != null) {
			listener.onPlayStarted();
		}
	}

	@Override
	public void onStreamStop(StreamAudioPlayer player) {
		if (listener != null) {
			listener.onStreamDataEnd();
		}
	}

	@Override
	public PlayState getState() {
		if (streamPlayer != null)
			return streamPlayer.getState();
		else
			return PlayState.UNINIT;
	}
}
