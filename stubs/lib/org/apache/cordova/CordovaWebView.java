/*
 * Stand-in for the Cordova container's web view (org.apache.cordova.CordovaWebView); see
 * CordovaActivity.
 * It wraps an android.webkit.WebView with JavaScript on, and keeps the pages it follows inside.
 */
package org.apache.cordova;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public class CordovaWebView {
    private final WebView webView;

    CordovaWebView(Context context, Map<String, Object> preferences) {
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        Object agent = preferences.get("AppendUserAgent");
        if (agent != null) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + agent);
        }
        Object background = preferences.get("BackgroundColor");
        if (background instanceof Integer) {
            webView.setBackgroundColor((Integer) background);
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
        if (!keepRunning) {
            webView.onPause();
        }
    }

    void handleResume(boolean keepRunning) {
        webView.onResume();
    }

    void handleDestroy() {
        webView.destroy();
    }
}
