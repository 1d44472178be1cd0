/*
 * The contract every concrete player meets: play starts an item, pause, resume and stop control
 * it, and state, position and duration are read back.
 */
package com.iflytek.player;

import android.content.Context;

/**
 * 播放器接口：one item at a time, with its state, position and duration in milliseconds.
 */
public abstract class AbstractPlayer {

	/** 0 when playback (or the request for its address) has started, a negative code otherwise. */
	public abstract int play(PlayableItem item);

	public abstract void onSegmentSet(int start, int ori);

	public abstract void setContext(Context context);

	public abstract void setListener(PlayerListener listener);

	public abstract boolean isBuffering();

	public abstract boolean supportsType(PlayerType type);

	public abstract void release();

	public abstract boolean pause();

	public abstract boolean resume();

	/**
	 * Unlike pause and resume, stop returns an int; its meaning is left to each implementation.
	 */
	public abstract int stop();

	public abstract PlayState getState();

	public abstract int getDuration();

	public abstract int getPosition();
}
