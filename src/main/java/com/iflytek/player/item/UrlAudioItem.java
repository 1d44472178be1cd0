/*
 * A network music item whose play URL is given directly, with an optional start offset; it matches
 * other items by URL and, once a context exists, reports itself playable only on connections named
 * as WAP.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlPlayableItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.Logger;
import com.iflytek.utility.NetworkUtil;

/**
 * 网络url音乐播放项
 * 
 */
public class UrlAudioItem extends UrlPlayableItem {
	private Context context;
	private String playUrl;
	private int version = -1;
	private int offset = 0;

	/**
	 * The context argument is not used; the application instance is kept instead.
	 */
	public UrlAudioItem(String url, Context context) {
		this.playUrl = url;
		Logger.error("kuyin", "play audio url:" + playUrl);
		this.context = MyApplication.getInstance();
	}

	@Override
	public String getPlayUrl() {
		return playUrl;
	}

	@Override
	protected boolean matchesItem(PlayableItem playableItem) {
		if (playableItem == null || !(playableItem instanceof UrlAudioItem)) {
			return false;
		}

		UrlAudioItem item = (UrlAudioItem) playableItem;
		// version stays -1 in every instance this class builds, so two items match when their URLs
		// are equal ignoring case; a null URL matches nothing.
		return (this.version == item.version)
				&& (this.playUrl != null && this.playUrl
						.equalsIgnoreCase(item.playUrl));
	}

	/**
	 * The offset is what getStartPosition returns, the start position the players use. The method
	 * returns this for chaining.
	 */
	public UrlAudioItem setOffset(int offset) {
		this.offset = offset;
		return this;
	}

	@Override
	public int getStartPosition() {
		return offset;
	}

	@Override
	public PlayableItemType getType() {
		return PlayableItemType.Type_Url;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeNetMusic;
	}

	@Override
	public boolean isNetworkItem() {
		return true;
	}

	@Override
	public boolean isPlayable() {
		if (context == null)
			return true;

		// A missing network name counts as Wifi, which is not playable; only names containing wap
		// return true.
		String connName = NetworkUtil.getNetworkName(context);
		if (connName == null) {
			connName = "Wifi";
		}
		connName = connName.trim();
		if (connName.trim().toLowerCase().contains("wap")) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSeekable() {
		return true;
	}

}
