/*
 * Opens the event URL in a WebViewEntity titled by the "title" extra. Without "link_url", no
 * entity is made.
 */
package com.iflytek.ui.act;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.WebViewEntity;

/**
 * 活动页: the event page a push message names ("link_url"), under its title ("title").
 */
public class HuoDongActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		String url = getIntent().getStringExtra("link_url");
		return url == null ? null
				: new WebViewEntity(this, getApplication(), this, url, getIntent().getStringExtra("title"));
	}
}
