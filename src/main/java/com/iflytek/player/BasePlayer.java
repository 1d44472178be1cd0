package com.iflytek.player;

import android.content.Context;

/**
 * Base of the players that CompositePlayer chooses from. The players written against the older
 * names (init, isSupported, isRequesting, isPlaying for pause and isPaused for resume) are reached
 * through the AbstractPlayer methods here; a player may override either set.
 */
public abstract class BasePlayer extends AbstractPlayer {

	public void init(Context context) {
	}

	public boolean isSupported(PlayerType type) {
		return false;
	}

	public boolean isRequesting() {
		return false;
	}

	/** Pauses playback; true when it was playing and is now paused. */
	public boolean isPlaying() {
		return false;
	}

	/** Resumes paused playback; true when it was paused and plays again. */
	public boolean isPaused() {
		return false;
	}

	public void onProgressChanged(int duration, int current) {
	}

	@Override
	public void setContext(Context context) {
		init(context);
	}

	@Override
	public boolean supportsType(PlayerType type) {
		return isSupported(type);
	}

	@Override
	public boolean isBuffering() {
		return isRequesting();
	}

	@Override
	public boolean pause() {
		return isPlaying();
	}

	@Override
	public boolean resume() {
		return isPaused();
	}

	@Override
	public void onSegmentSet(int start, int ori) {
	}
}
