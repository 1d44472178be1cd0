package com.iflytek.ui;

import android.app.Application;

import com.iflytek.http.VolleyHelper;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.utility.IntParser;

/**
 * The application object. Only what the protocol layer calls so far; the start-up issue completes
 * it.
 */
public class MyApplication extends Application {
	private static MyApplication instance;

	public static String appCode;
	public static String versionName;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		VolleyHelper.init(this);
	}

	public static MyApplication getInstance() {
		return instance;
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
