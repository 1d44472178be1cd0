/*
 * setContext, supportsType and isBuffering forward to init, isSupported and isRequesting, whose
 * defaults do nothing or return false, so a subclass overriding neither set supports no type and
 * never reports buffering.
 */
package com.iflytek.player;

import android.content.Context;

/**
 * Base of the players that CompositePlayer chooses from. The players written against the older
 * names (init, isSupported and isRequesting) are reached through the AbstractPlayer methods here;
 * a player may override either set.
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

	/**
	 * Empty hook; nothing in this class calls it.
	 */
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
	public void onSegmentSet(int start, int ori) {
	}
}
