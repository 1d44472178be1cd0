/*
 * Sets up process-wide state when the app process starts. onCreate fills the static identity
 * fields from the package and the string resources, parses the tab settings and theme colour, then
 * loads the config through AppContext. Screens reach the app through the static instance and then
 * call prepare, initServices and initModules as they need them. The player binding reports back
 * through playerConnection, which also plays a start-up sound that was requested before the bind
 * finished. The request pool and the image cache are created lazily under the object's lock.
 */
package com.iflytek.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.IBinder;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.TabConfig;
import com.iflytek.diytransform7.R;
import com.iflytek.http.VolleyHelper;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.ProxyManager;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.util.List;

/**
 * The application object: the app's identity and settings (filled in onCreate from the package
 * and the resources), the saved config, and the app-wide services the screens share: the player,
 * the background request pool and the image cache.
 */
public class MyApplication extends Application {
	/**
	 * Set in onCreate and null until then, so getInstance and getContext return null if they are
	 * called earlier.
	 */
	private static MyApplication instance;

	public static String appCode;
	public static String appId;
	public static String servAppId;
	/** The download channel, sent with the config request. */
	public static String downFrom;
	/** The channel the analytics and the business pages are told: the app id. */
	public static String channel;
	public static String packageName;
	public static String appName;
	public static String versionName;
	/** The "tabs" setting: keys of a configured tab bar; empty for the built-in tabs. */
	public static String tabs;
	/**
	 * Built from tabs in onCreate by TabConfig.parse.
	 */
	public static List<TabConfig> tabConfigs;
	/** The "tabs_color" setting, the colour of the title bar and the selected tab. */
	public static String tabsColor;
	/**
	 * The colour int that Color.parseColor gives for tabsColor. The resource must hold a colour
	 * string that parseColor accepts, such as "#RRGGBB", or onCreate throws
	 * IllegalArgumentException.
	 */
	public static int themeColor;

	private BackgroundRequestPool requestPool;
	private ImageCache imageCache;
	private QueryCategoryListResult categoryListResult;

	/** The bound player, or null while it is not bound. */
	private static PlayerService playerService;

	/** The start-up sound waits for the player to be bound. */
	private boolean playStartAudioPending;

	/**
	 * Binding callbacks arrive on the main thread. Because playerService is static,
	 * getPlayerService sees it from anywhere; it is null before the first connect and after a
	 * disconnect.
	 */
	private final ServiceConnection playerConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// A binder that is not the player's local binder is ignored, and playerService stays
			// as it was.
			if (!(binder instanceof PlayerService.LocalBinder)) {
				return;
			}
			playerService = ((PlayerService.LocalBinder) binder).getService();
			// The phone white list stored in CacheForEverHelper is read again at each connect and
			// handed to the player.
			playerService.setPhoneNoDisturb(getPhoneNoDisturb());
			// A start-up sound requested before the bind finished plays here once. The flag is
			// cleared so that a later reconnect does not play it again.
			if (playStartAudioPending) {
				playStartAudioPending = false;
				playerService.playNotify(getString(R.string.START_CLIENT_AUDIO));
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
		// Set first, so that any static getInstance lookup made by the calls below finds this
		// object.
		instance = this;
		VolleyHelper.init(this);
		packageName = getPackageName();
		// If the package manager cannot find this app's own package, the version becomes an empty
		// string rather than null.
		try {
			versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
		appName = getString(R.string.app_name);
		appCode = getString(R.string.app_code);
		appId = getString(R.string.app_id);
		// The channel always equals the app id.
		channel = appId;
		servAppId = getString(R.string.serv_app_id);
		downFrom = getString(R.string.down_from);
		tabs = getString(R.string.tabs);
		tabConfigs = TabConfig.parse(this, tabs);
		tabsColor = getString(R.string.tabs_color);
		themeColor = Color.parseColor(tabsColor);
		// Runs last, after every static field above has been set.
		AppContext.getInstance().loadConfig(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * Before the splash screen lays out: the key-value cache its splash images come from.
	 */
	public void prepare() {
		CacheForEverHelper.init(this);
	}

	/**
	 * Starts the app's services: binds the player.
	 */
	public void initServices() {
		// BIND_AUTO_CREATE creates the service if it is not running. The binder arrives later in
		// playerConnection, so getPlayerService can still return null right after this call.
		bindService(new Intent(this, PlayerService.class), playerConnection, Context.BIND_AUTO_CREATE);
	}

	/** The app-wide modules: the background request pool and the image cache. */
	public void initModules() {
		// Called only for the side effect: both objects are created now instead of on first use.
		getBackgroundPool();
		getImageCache();
	}

	/** One pool for the app. */
	public synchronized BackgroundRequestPool getBackgroundPool() {
		// Because the method is synchronized, two threads calling at once still get the same pool.
		if (requestPool == null) {
			requestPool = new BackgroundRequestPool(this);
		}
		return requestPool;
	}

	/** One loader for the adapters. */
	public synchronized ImageCache getImageCache() {
		if (imageCache == null) {
			imageCache = new ImageCache(this);
		}
		return imageCache;
	}

	/** The saved category list, once PreloadHelper has read it; null before. */
	public QueryCategoryListResult getCategoryListResult() {
		return categoryListResult;
	}

	public void setCategoryListResult(QueryCategoryListResult result) {
		categoryListResult = result;
	}

	/** The login-platform token kept for this phone number, or null. */
	public String getPlatformToken(String phone) {
		// Tokens are keyed by phone number in the private preferences file "platform_token". A
		// number with no stored token gives null.
		return getSharedPreferences("platform_token", MODE_PRIVATE).getString(phone, null);
	}

	public void savePlatformToken(String phone, String token) {
		// apply writes to disk asynchronously, but a getPlatformToken call right afterwards
		// already sees the new value.
		getSharedPreferences("platform_token", MODE_PRIVATE).edit().putString(phone, token).apply();
	}

	public static PlayerService getPlayerService() {
		return playerService;
	}

	/**
	 * If this is set before initServices, the sound plays when the bind completes. If the player
	 * is already bound, the flag waits until the next connect.
	 */
	public void setPlayStartAudioPending(boolean pending) {
		playStartAudioPending = pending;
	}

	/**
	 * Before a cached stream plays: the proxy settings follow the current network.
	 */
	public void prepareStreamPlay() {
		ProxyManager.getInstanceWithContext(this).refreshNetworkType();
	}

	/** The saved server configs. The store opens here too: an alarm may start the player before any screen. */
	public QueryConfigsResult getQueryConfigsResult() {
		CacheForEverHelper.init(this);
		return CacheForEverHelper.getConfigs();
	}

	public PhoneNoDisturb getPhoneNoDisturb() {
		return CacheForEverHelper.getPhoneWhiteList();
	}

	/**
	 * Credits coins that a successful request earned to the account's balance.
	 */
	public void addMoney(int money) {
		// Adds the coins to the account's balance, which is kept as a string; for example, mMoney
		// "120" plus money 30 gives "150". Nothing happens when the config has no account.
		AccountInfo account = AppContext.getInstance().getConfigInfo().getAccountInfo();
		if (account != null) {
			account.mMoney = String.valueOf(IntParser.parse(account.mMoney) + money);
		}
	}
}
