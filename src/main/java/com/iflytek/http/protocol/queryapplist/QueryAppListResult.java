/*
 * Holds one page of recommended apps: the inherited page fields plus the apps that addAppItem
 * appends, in the order they arrive.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the recommended-app list.
 */
public class QueryAppListResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	/**
	 * The list is final and starts empty, so it is never null, and callers read it directly.
	 */
	public final List<AppItem> mAppList = new ArrayList<AppItem>();

	public void addAppItem(AppItem item) {
		mAppList.add(item);
	}
}
