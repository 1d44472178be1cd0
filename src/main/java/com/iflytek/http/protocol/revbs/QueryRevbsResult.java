/*
 * Holds a page of reverbs in a final list that starts empty and is filled in reply order.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the reverb list.
 */
public class QueryRevbsResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public final List<RevbItem> mRevbList = new ArrayList<RevbItem>();
}
