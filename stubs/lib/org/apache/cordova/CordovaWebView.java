/*
 * Stand-in for the Cordova container's web view (org.apache.cordova.CordovaWebView); see
 * CordovaActivity. It wraps an android.webkit.WebView with JavaScript on, and keeps the pages it
 * follows inside.
 */
package org.apache.cordova;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebView {
    private final WebView webView;

    CordovaWebView(Context context, CordovaPreferences preferences) {
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String agent = preferences.getString("AppendUserAgent", null);
        if (agent != null) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + agent);
        }
        if (preferences.contains("BackgroundColor")) {
            webView.setBackgroundColor(preferences.getInteger("BackgroundColor", Color.TRANSPARENT));
        }
    }

    /** Loads a URL; a "javascript:" one runs in the page. */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** The view to show: the WebView itself. */
    public View getView() {
        return webView;
    }

    /** Pauses the page unless it keeps running while its activity is paused. */
    void handlePause(boolean keepRunning) {
        // Cordova also sends the page a pause event and pauses the WebView's timers; only onPause
        // runs here.
        if (!keepRunning) {
            webView.onPause();
        }
    }

    void handleResume(boolean keepRunning) {
        // Cordova also resumes the timers and sends the page a resume event.
        webView.onResume();
    }

    void handleDestroy() {
        webView.destroy();
    }
}
