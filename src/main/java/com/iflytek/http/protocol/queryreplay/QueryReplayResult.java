/*
 * Collects one page of replies in the order addItem receives them.
 */
package com.iflytek.http.protocol.queryreplay;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded replies to a comment.
 */
public class QueryReplayResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public List<ReComment> mRecommentList = new ArrayList<ReComment>();

	public void addItem(ReComment item) {
		mRecommentList.add(item);
	}

	public int size() {
		// The list is public and not final, so it can be set to null; size then reports 0 instead
		// of throwing.
		return mRecommentList == null ? 0 : mRecommentList.size();
	}
}
