package com.iflytek.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.diytransform7.R;
import com.iflytek.http.VolleyHelper;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.ProxyManager;

/**
 * The application object. Only what the protocol and playback layers call so far; the start-up
 * issue completes it.
 */
public class MyApplication extends Application {
	private static MyApplication instance;

	public static String appCode;
	public static String versionName;

	/** The bound player, or null while it is not bound. */
	private static PlayerService playerService;

	/** The start-up sound waits for the player to be bound. */
	private boolean playStartAudioPending;

	private final ServiceConnection playerConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if (!(binder instanceof PlayerService.LocalBinder)) {
				return;
			}
			playerService = ((PlayerService.LocalBinder) binder).getService();
			playerService.setPhoneNoDisturb(getPhoneNoDisturb());
			if (playStartAudioPending) {
				playStartAudioPending = false;
				playerService.startRequest(getString(R.string.START_CLIENT_AUDIO));
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			playerService = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		VolleyHelper.init(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * Starts the app's services: binds the player.
	 */
	public void initServices() {
		bindService(new Intent(this, PlayerService.class), playerConnection, Context.BIND_AUTO_CREATE);
	}

	public static PlayerService getPlayerService() {
		return playerService;
	}

	public void setPlayStartAudioPending(boolean pending) {
		playStartAudioPending = pending;
	}

	/**
	 * Before a cached stream plays: the proxy settings follow the current network.
	 */
	public void prepareStreamPlay() {
		ProxyManager.getInstanceWithContext(this).refreshNetworkType();
	}

	public QueryConfigsResult getQueryConfigsResult() {
		return CacheForEverHelper.getConfigs();
	}

	public PhoneNoDisturb getPhoneNoDisturb() {
		return CacheForEverHelper.getPhoneWhiteList();
	}

	/**
	 * Credits coins that a successful request earned to the account's balance.
	 */
	public void addMoney(int money) {
		AccountInfo account = AppContext.getInstance().getConfigInfo().getAccountInfo();
		if (account != null) {
			account.mMoney = String.valueOf(IntParser.parse(account.mMoney) + money);
		}
	}
}
