/*
 * Stand-in for the Cordova web container's activity (org.apache.cordova.CordovaActivity) that
 * BizCordovaActivity extends. The served org.apache.cordova:framework (10.0.0 and later) is built
 * on androidx AppCompat and its resources, which would outgrow this one caller, so this is a plain
 * Activity with just the names BizCordovaActivity calls: the preferences set before the web view
 * is made, init() making it into appView (a CordovaWebView, wrapping android.webkit.WebView),
 * loadUrl(url) loading a page, keepRunning, and the log tag TAG. No plugins: the page's bridge is
 * the app's own.
 */
package org.apache.cordova;

import android.app.Activity;

public class CordovaActivity extends Activity {
    /** Log tag. */
    public static String TAG = "CordovaActivity";

    /** Preferences for the web view, set before init() makes it. */
    protected CordovaPreferences preferences = new CordovaPreferences();

    /** The web view, null until init() makes it. */
    protected CordovaWebView appView;

    /** Whether the page keeps running while this activity is paused. */
    protected boolean keepRunning = true;

    /** Makes the web view with the preferences set so far. */
    protected void init() {
        // This only makes the view; Cordova's init() also sets it as the activity's content view.
        appView = new CordovaWebView(this, preferences);
    }

    /** Loads url into the web view, making it first if need be. */
    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        // Cordova's loadUrl first sets keepRunning from the KeepRunning preference; here
        // keepRunning stays as set.
        appView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appView != null) {
            appView.handlePause(keepRunning);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(keepRunning);
        }
    }

    @Override
    protected void onDestroy() {
        if (appView != null) {
            appView.handleDestroy();
        }
        super.onDestroy();
    }
}
