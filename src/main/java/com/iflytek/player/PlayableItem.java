/*
 * Abstract base for anything the player can play. Subclasses must report their item type and
 * player type, and may override the network, local, seek and path defaults. isSameItem checks the
 * types first, so a subclass's matchesItem only ever receives an item of its own type.
 */
package com.iflytek.player;

import java.io.IOException;

public abstract class PlayableItem {

	public enum PlayableItemType {
		Type_TTS, Type_TTS2, Type_Res, Type_Network, Type_Url, Type_Local, Type_PCM, Type_MultiPCM, Type_Assets,
	}

	public void setSource(String source) {
	}

	public boolean isNetworkItem() {
		return false;
	}

	public boolean isLocalItem() {
		return false;
	}

	public boolean isPlayable() {
		return true;
	}

	public boolean isSeekable() {
		return false;
	}

	public abstract PlayableItemType getType();

	public abstract PlayerType getPlayerType();

	public String getPath() {
		return null;
	}

	/**
	 * Called only from isSameItem, after null and type checks have passed.
	 */
	protected abstract boolean matchesItem(PlayableItem item);

	public boolean isSameItem(PlayableItem item) {
		if (item == null)
			return false;

		if (getType() != item.getType()) {
			return false;
		}

		return matchesItem(item);
	}

	public interface PlayUrlListener {
		void onPlayUrlResult(String url, int errorCode, String errorString);
	}

	/**
	 * Called by PlayerService.setCurrentItem when another item replaces this one; an IOException
	 * there is printed and ignored.
	 */
	public void release() throws IOException {
	}
}
