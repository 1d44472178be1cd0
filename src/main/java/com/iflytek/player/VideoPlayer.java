/*
 * Adapts Android MediaPlayer callbacks for video playback to a VideoPlayerListener and records the
 * playback stage in a VideoPlayState value. Prepare, buffering and seek events are forwarded to
 * the listener unchanged when one is set. Errors reset the held MediaPlayer and set the state to
 * ERROR. The completion that MediaPlayer sends after that error then only returns the state to
 * IDLE, without telling the listener. The SurfaceHolder callbacks do nothing.
 */
package com.iflytek.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.iflytek.utility.Logger;

public class VideoPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {

	public enum VideoPlayState {
		IDLE, INIT, PREPARING, PREPARED, PLAYING, PAUSED, STOP, COMPLETED, ERROR, END
	}

	public interface VideoPlayerListener {
		void onVideoPrepared(MediaPlayer mp);

		void onVideoBufferingUpdate(MediaPlayer mp, int percent);

		void onVideoCompletion(MediaPlayer mp);

		boolean onVideoError(MediaPlayer mp, int what, int extra);

		void onVideoSeekComplete(MediaPlayer mp);
	}

	private MediaPlayer mediaPlayer;
	private VideoPlayerListener listener;
	private VideoPlayState state;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (listener != null) {
			listener.onVideoSeekComplete(mp);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Because onError returns false, MediaPlayer calls onCompletion after an error; that
		// completion only clears ERROR and is not reported as a finished video.
		if (state == VideoPlayState.ERROR) {
			state = VideoPlayState.IDLE;
		} else {
			state = VideoPlayState.COMPLETED;
			if (listener != null) {
				listener.onVideoCompletion(mp);
			}
		}

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		state = VideoPlayState.PREPARED;
		if (listener != null) {
			listener.onVideoPrepared(mp);
		}

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		// The state becomes ERROR whether or not a player is held. The listener's result is
		// ignored, and false is always returned so completion follows.
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		state = VideoPlayState.ERROR;

		if (listener != null) {
			listener.onVideoError(mp, what, extra);
		}
		Logger.error("", "视频播放出错了");
		return false;

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (listener != null) {
			listener.onVideoBufferingUpdate(mp, percent);
		}
	}

}
