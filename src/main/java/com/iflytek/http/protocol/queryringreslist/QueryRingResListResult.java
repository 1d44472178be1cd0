/*
 * Adds nothing to RankTopResResult; it is the type that QueryRingResListParser fills.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.rank.RankTopResResult;

/**
 * A page of a ring resource list (queryrespage, querynewring).
 */
public class QueryRingResListResult extends RankTopResResult {
	private static final long serialVersionUID = 1L;
}
