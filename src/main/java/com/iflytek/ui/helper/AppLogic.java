/*
 * Eagerly made singleton for run-wide state; release marks the home screen inactive through
 * HomeTabFragmentActivity.sActive.
 */
package com.iflytek.ui.helper;

import com.iflytek.ui.HomeTabFragmentActivity;

/**
 * App-wide state of a run, released when the user leaves the app from the home screen.
 */
public class AppLogic {
    private static final AppLogic instance = new AppLogic();

    public static AppLogic getInstance() {
        return instance;
    }

    /** The home screen is no longer the active one. */
    public void release() {
        HomeTabFragmentActivity.sActive = false;
    }
}
