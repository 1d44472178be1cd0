/*
 * Opens the URL from the "webview_url" extra in a WebViewEntity with no title of its own. Without
 * the extra, no entity is made.
 */
package com.iflytek.ui;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.WebViewEntity;

/**
 * A web page shown inside the app (a push message's "webview_url"), under the title bar.
 */
public class WebActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		String url = getIntent().getStringExtra("webview_url");
		return url == null ? null : new WebViewEntity(this, getApplication(), this, url, null);
	}
}
