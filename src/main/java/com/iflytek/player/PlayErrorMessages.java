/*
 * Maps an integer code to a string resource and resolves it through the given context, so the text
 * is in the device's language.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.diytransform7.R;

/**
 * Text for the players' error codes: 1 the play address could not be had, 8 an I/O or unknown
 * error, 9 the media server died, 10 a source the player rejects, 11 a wrong player state; any
 * other code gets the general message.
 */
public class PlayErrorMessages {

	public static String getErrorMessage(Context context, int code) {
		int res;
		switch (code) {
		case 1:
			res = R.string.play_error_request_url;
			break;
		case 8:
			res = R.string.play_error_io;
			break;
		case 9:
			res = R.string.play_error_server_died;
			break;
		case 10:
			res = R.string.play_error_bad_source;
			break;
		case 11:
			res = R.string.play_error_state;
			break;
		default:
			res = R.string.play_error_default;
			break;
		}
		// context must not be null; e.g. code 9 resolves play_error_server_died, while code 2
		// falls to the default text.
		return context.getString(res);
	}
}
