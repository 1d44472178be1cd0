/*
 * The callback set a player reports through, covering preparing, start, pause, resume, stop,
 * completion, buffering, address requests and errors.
 */
package com.iflytek.player;

/**
 * 播放事件回调。PlayerService turns each event into one of its local broadcasts.
 */
public interface PlayerListener {
	void onPlaybackPrepare();

	void onPlaybackComplete();

	void onPlayStarted();

	void onPlayStopped();

	void onPlayPaused();

	void onPlayResumed();

	void onPlayIdle();

	/** Buffered share of the stream in percent. */
	void onBuffering(int percent);

	/** The play address of an item is being asked for (a TTS synthesis). */
	void onRequestStart();

	/**
	 * Pairs with onRequestStart once the address request has finished.
	 */
	void onRequestEnd();

	void onPlayerError(int errorCode, String errorDesc);

	/** Every byte of a stream has been received. */
	void onStreamDataEnd();
}
