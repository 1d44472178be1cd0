/*
 * One eagerly built instance holds a single slot: each bind replaces whatever screen was held
 * before, and unbind empties the slot whichever screen calls it.
 */
package com.iflytek.ui.helper;

import com.iflytek.ui.HomeTabFragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Holds the live home screen, bound in its onCreate and unbound in its onDestroy; the reference is
 * weak, so a home screen that was never unbound can still be collected.
 */
public class HomeActivityHelper {
    private static final HomeActivityHelper instance = new HomeActivityHelper();

    /**
     * Null until the first bind, and null again after unbind.
     */
    private WeakReference<HomeTabFragmentActivity> home;

    public static HomeActivityHelper getInstance() {
        return instance;
    }

    public void bind(HomeTabFragmentActivity activity) {
        home = new WeakReference<HomeTabFragmentActivity>(activity);
    }

    public void unbind() {
        home = null;
    }
}
