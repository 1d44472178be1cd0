/*
 * Both getters read the service from the application on each call, so callers must check for null;
 * the activity passed to getPlayer does not change the result.
 */
package com.iflytek.ui.helper;

import android.app.Activity;

import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

/**
 * The screens' way to the player: the PlayerService the application has bound, or null before it
 * is bound.
 */
public class PlayerHelper {

	public static PlayerService getInstance() {
		return MyApplication.getPlayerService();
	}

	public static PlayerService getPlayer(Activity activity) {
		return getInstance();
	}
}
