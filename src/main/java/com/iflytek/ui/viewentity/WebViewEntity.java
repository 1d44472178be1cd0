/*
 * Shows one web page as a page body. createView builds the WebView and starts loading the
 * completed URL, getTitle returns the caller's title, and onDestroy frees the WebView after the
 * base clean-up.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.DownloadHelper;

/**
 * A web page as a page body: the URL, completed against the server's address when it is relative,
 * loads in a WebView that keeps the links it follows.
 */
public class WebViewEntity extends BaseViewEntity {
    private final String mUrl;
    private final String mTitle;
    private WebView mWebView;

    public WebViewEntity(Context context, Application application, AnimationActivity activity, String url,
            String title) {
        super(context, application, activity);
        mUrl = url;
        mTitle = title;
    }

    @Override
    protected View createView() {
        mWebView = new WebView(mContext);
        // Without a WebViewClient, followed links would open in an outside browser; with this
        // default client they load inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(DownloadHelper.getFullUrl(mContext, mUrl));
        return mWebView;
    }

    @Override
    public CharSequence getTitle() {
        return mTitle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mWebView is null when the view was never built.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
