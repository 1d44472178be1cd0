/*
 * Plays asset items through one MusicPlayer by passing the item's descriptor, offset and length
 * straight to it. init must run before play, because play uses the MusicPlayer that init creates.
 * The listener can be set before or after init, and whichever of the two calls comes second
 * registers it. Control calls forward to MusicPlayer when it exists; otherwise they return false
 * or 0, or UNINIT for the state.
 */
package com.iflytek.player;

import android.content.Context;

public class AssetsPlayer extends BasePlayer {

    private AssetsPlayItem assetsItem;
    private MusicPlayer player;
    private PlayerListener listener;

    @Override
    public int play(PlayableItem item) {
        // Returns -1 for any item whose player type is not TypeAssets, and 0 only means the
        // asynchronous open has begun.
        if (!isSupported(item.getPlayerType())) {
            return -1;
        } else {
            assetsItem = (AssetsPlayItem) item;
            player.openFileDescriptor(assetsItem.getFileDescriptor(), assetsItem.getStartOffset(),
                    assetsItem.getLength());
            return 0;
        }
    }

    @Override
    public void init(Context context) {
        // Repeated init calls keep the first MusicPlayer and its context.
        if (player == null) {
            player = new MusicPlayer(context);
            if (listener != null) {
                player.addListener(listener);
            }
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
        if (player != null && listener != null) {
            player.addListener(listener);
        }
    }

    @Override
    public boolean isSupported(PlayerType type) {
        return type == PlayerType.TypeAssets;
    }

    @Override
    public boolean isRequesting() {
        return false;
    }

    @Override
    public void release() {
        if (player != null) {
            // Stopping first resets the underlying player and notifies onPlayStopped before the
            // MusicPlayer is released and dropped.
            player.stop();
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
    public PlayState getState() {
        if (player != null)
            return player.getState();
        else
            return PlayState.UNINIT;
    }
}
