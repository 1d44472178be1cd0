/*
 * Stand-in for the Cordova web container's activity (org.apache.cordova.CordovaActivity) that
 * BizCordovaActivity extends. The served org.apache.cordova:framework (10.0.0 and later) is built
 * on androidx AppCompat and its resources, which would outgrow this one caller, so this is a plain
 * Activity with just the names BizCordovaActivity calls: the preferences a(name, value) set before
 * the web view is made, init() making it into appView (a CordovaWebView, wrapping
 * android.webkit.WebView), loadUrl(url) loading a page, keepRunning, and the log tag TAG. No
 * plugins: the page's bridge is the app's own.
 */
package org.apache.cordova;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class CordovaActivity extends Activity {
    /** Log tag. */
    public static String TAG = "CordovaActivity";

    private static final Map<String, Object> preferences = new HashMap<String, Object>();

    /** The web view, null until init() makes it. */
    protected CordovaWebView appView;

    /** Whether the page keeps running while this activity is paused. */
    protected boolean keepRunning = true;

    /** A preference for the web views made from now on ("AppendUserAgent"). */
    public static void a(String name, String value) {
        preferences.put(name, value);
    }

    /** A preference for the web views made from now on ("BackgroundColor", a colour). */
    public static void a(String name, int value) {
        preferences.put(name, value);
    }

    /** Makes the web view with the preferences set so far. */
    protected void init() {
        appView = new CordovaWebView(this, preferences);
    }

    /** Loads url into the web view, making it first if need be. */
    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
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
