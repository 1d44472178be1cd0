/*
 * Adds no fields or methods to RankTopResResult; it is the result type that
 * QueryColumnResProtocol's parser creates.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.iflytek.http.protocol.rank.RankTopResResult;

/**
 * A page of a column's rings; the same shape as a rank list's page.
 */
public class QueryColumnResResult extends RankTopResResult {
	private static final long serialVersionUID = 1L;
}
