/*
 * Wraps a file path as a local-music item; the path itself is the play URL, so no request is made
 * and the listener and cancel hooks do nothing.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlPlayableItem;

/**
 * 本地音乐播放项
 *
 */
public class LocalMusicItem extends UrlPlayableItem {
    private String path;

    public LocalMusicItem(String path) {
        this.path = path;
    }

    @Override
    public boolean isLocalItem() {
        return true;
    }

    @Override
    public String getPlayUrl() {
        // A missing path surfaces as IllegalArgumentException when the URL is asked for, not at
        // construction.
        if (null == path) {
            throw new IllegalArgumentException("本地音乐：没有设置路径");
        } else {
            return path;
        }
    }

    @Override
    public void setListener(Context context, PlayUrlListener listener) {

    }

    @Override
    public void cancelRequest() {

    }

    @Override
    public PlayableItemType getType() {
        return PlayableItemType.Type_Local;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.TypeLocalMusic;
    }

    @Override
    protected boolean matchesItem(PlayableItem playableItem) {
        if (playableItem == null || !(playableItem instanceof LocalMusicItem)) {
            return false;
        }
        String first = path;
        if (null == first) {
            return false;
        }
        // Drops a leading /mnt so both mount forms compare equal: /mnt/sdcard/a.mp3 becomes
        // /sdcard/a.mp3 and matches /sdcard/A.MP3, since the comparison ignores case.
        if (first.startsWith("/mnt/")) {
            first = path.substring(4);
        }
        String second = ((LocalMusicItem) playableItem).path;
        if (second == null) {
            return false;
        }
        if (second.startsWith("/mnt/")) {
            second = second.substring(4);
        }

        return first.equalsIgnoreCase(second);
    }
}
