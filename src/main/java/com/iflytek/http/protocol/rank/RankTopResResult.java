/*
 * Holds a page of rings in mResItems, which may be null. isEmpty and size treat null as an empty
 * page, so callers can use them without a null check.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * A page of rings (the wks of a rank list or a column).
 */
public class RankTopResResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public ArrayList<RingResItem> mResItems;

	public boolean isEmpty() {
		return mResItems == null || mResItems.isEmpty();
	}

	public int size() {
		return mResItems == null ? 0 : mResItems.size();
	}
}
