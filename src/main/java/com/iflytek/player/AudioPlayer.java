/*
 * Playback runs on a single MusicPlayer created by init. play returns -2 for an unsupported type
 * and -5 before init; otherwise it returns 0, whether the item played directly or started a URL
 * request. The current item is kept in netItem, so stop and release can cancel a pending lookup
 * and onPlayUrlResult can read its start position. The requesting flag is true from the start of
 * the lookup until its result or a stop, and isRequesting reports it.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.utility.Logger;

/**
 * Plays TTS, net and local music items through MusicPlayer. An item without a play URL is first
 * asked to resolve one, and playback then continues in onPlayUrlResult.
 */
public class AudioPlayer extends BasePlayer implements PlayableItem.PlayUrlListener {

    private UrlPlayableItem netItem;
    private MusicPlayer player;
    private PlayerListener listener;
    private boolean requesting;
    private long requestTime;

    public AudioPlayer() {
        super();
        netItem = null;
    }

    /**
     * The flag and start time let onPlayUrlResult log how long resolution took. Passing this object
     * as the item's listener starts the lookup.
     */
    private void requestPlayUrl() {
        if (netItem != null) {
            if (listener != null) {
                listener.onRequestStart();
            }
            requesting = true;
            requestTime = System.currentTimeMillis();
            netItem.setListener(player.getContext(), this);
        }
    }

    @Override
    public int play(PlayableItem item) {
        if (!isSupported(item.getPlayerType())) {
            Logger.error("AudioPlayer", "播放器不兼容");
            return -2;
        } else {
            if (player == null) {
                Logger.error("AudioPlayer", "你还没有调用create方法，不能使用");
                return -5;
            } else {
                // The cast assumes every supported type arrives as a UrlPlayableItem.
                netItem = (UrlPlayableItem) item;
                String url = netItem.getPlayUrl();
                if (url != null) {
                    // Direct URLs get the same WAP rewrite as resolved URLs in onPlayUrlResult.
                    url = UrlProxyHelper.rewriteWapUrl(player.getContext(), url);
                    // The item's start position becomes MusicPlayer's, which is applied
                    // after preparing. A value of 0 starts at the beginning.
                    player.openUrl(url, netItem.getStartPosition());
                } else {
                    requestPlayUrl();
                }
            }
            // Returns 0 even when playback waits on the URL request, so errors from the lookup
            // reach only the listener.
            return 0;
        }
    }

    @Override
    public void init(Context context) {
        if (player == null) {
            player = new MusicPlayer(context);
            // A new MusicPlayer starts with no request in flight.
            requesting = false;
            if (listener != null) {
                player.addListener(listener);
            }
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
        // Adding the same listener again is harmless, because MusicPlayer ignores a listener it
        // already holds.
        if (player != null && listener != null) {
            player.addListener(listener);
        }
    }

    @Override
    public boolean isSupported(PlayerType type) {
        // A null type, TypeAssets and any other type not listed return false.
        if (type != null) {
            switch (type) {
            case TypeTTS:
            case TypeNetMusic:
            case TypeLocalMusic:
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
        if (player != null) {
            // stop runs first, so any pending URL request is cancelled and the player is reset
            // before MusicPlayer is released.
            stop();
            player.release();
            player = null;
        }
    }

    @Override
    public boolean pause() {
        if (player != null) {
            return player.pause();
        } else {
            return false;
        }
    }

    @Override
    public boolean resume() {
        if (player != null) {
            return player.resume();
        } else {
            return false;
        }
    }

    @Override
    public int stop() {
        // The flag is cleared and the item's request cancelled before the player stops, so
        // isRequesting reports false straight away.
        requesting = false;
        if (netItem != null) {
            netItem.cancelRequest();
        }
        if (player != null) {
            player.stop();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public int getPosition() {
        if (player != null) {
            return player.getPosition();
        } else {
            return 0;
        }
    }

    @Override
    public void onPlayUrlResult(String url, int errcode, String errinfo) {
        // Any result ends the request. On success the URL gets the WAP rewrite and opens at the
        // item's start position, and onRequestEnd follows. On failure listeners get error code 1
        // with the lookup's message, and nothing is opened.
        requesting = false;
        if (errcode == 0) {
            Logger.error("somusic", "请求播放接口耗时：" + (System.currentTimeMillis() - requestTime) + "毫秒");
            Logger.error("kuyin", "播放地址：" + url);
            url = UrlProxyHelper.rewriteWapUrl(player.getContext(), url);
            player.openUrl(url, netItem.getStartPosition());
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
    public PlayState getState() {
        if (player != null)
            return player.getState();
        else
            return PlayState.UNINIT;
    }
}
