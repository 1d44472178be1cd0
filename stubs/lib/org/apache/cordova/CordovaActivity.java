/*
 * Stand-in for the Cordova web container's activity (org.apache.cordova.CordovaActivity) that
 * BizCordovaActivity extends. The served org.apache.cordova:framework (10.0.0 and later) is built
 * on androidx AppCompat and its resources, which would outgrow this one caller, so this is a plain
 * Activity with just the names BizCordovaActivity calls: the preferences a(name, value) set before
 * the web view is made, b() making it into b_3 (a CordovaWebView, wrapping android.webkit.WebView),
 * a(url) loading a page, and the log tag a_3. No plugins: the page's bridge is the app's own.
 */
package org.apache.cordova;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class CordovaActivity extends Activity {
    /** Log tag. */
    protected static String a_3 = "CordovaActivity";

    private static final Map<String, Object> preferences = new HashMap<String, Object>();

    /** The web view, null until b() makes it. */
    protected CordovaWebView b_3;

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
    protected void b() {
        b_3 = new CordovaWebView(this, preferences);
    }

    /** Loads url into the web view, making it first if need be. */
    public void a(String url) {
        if (b_3 == null) {
            b();
        }
        b_3.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (b_3 != null) {
            b_3.handlePause(keepRunning);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (b_3 != null) {
            b_3.handleResume(keepRunning);
        }
    }

    @Override
    protected void onDestroy() {
        if (b_3 != null) {
            b_3.handleDestroy();
        }
        super.onDestroy();
    }
}
