/*
 * Plays short sound files from assets one at a time. play stops and releases the previous item,
 * builds a new AssetsPlayItem from the given context or the application's, and hands it to one
 * AssetsPlayer created and initialised in the constructor.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.Logger;

public class NotifyPlayer {

    private AssetsPlayer player;
    private AssetsPlayItem currentItem;

    public NotifyPlayer(Context context) {
        player = new AssetsPlayer();
        player.init(context);
    }

    public void stop() {
        // The item's asset descriptor is closed before the player stops.
        if (currentItem != null) {
            currentItem.release();
            currentItem = null;
        }
        if (player != null) {
            Logger.error("NotifyPlayer", "停止播放了");
            player.stop();
        }
    }

    public void addListener(PlayerListener listener) {
        player.setListener(listener);
    }

    public void play(String fileName, Context ctx) {
        stop();
        Logger.error("NotifyPlayer", "开始播放了");
        Context context;
        if (ctx != null) {
            context = ctx;
        } else {
            context = MyApplication.getContext();
        }
        if (context != null && fileName != null) {
            // A missing asset makes the constructor throw IllegalArgumentException out of play.
            currentItem = new AssetsPlayItem(context, fileName);
            player.play(currentItem);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (currentItem != null) {
            currentItem.release();
            currentItem = null;
        }
    }

}
