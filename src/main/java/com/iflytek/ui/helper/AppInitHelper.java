/*
 * First start-up step, which creates the app's external folders through AppPathManager; the single
 * instance is made eagerly and ignores the activity it is given.
 */
package com.iflytek.ui.helper;

import android.app.Activity;

/**
 * The first step of the app's start-up work (SplashActivity.initApp): the app's folders on
 * external storage, which the caches and downloads that follow write into.
 */
public class AppInitHelper {
    private static final AppInitHelper instance = new AppInitHelper();

    public static AppInitHelper getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        AppPathManager.getInstance().prepareDirs();
    }
}
