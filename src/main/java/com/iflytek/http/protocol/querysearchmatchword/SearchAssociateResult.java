/*
 * Holds the suggestions in reply order; the list is final and starts empty, so it is never null.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of associate: the words suggested for what the user typed.
 */
public class SearchAssociateResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public final List<SearchKey> mKeys = new ArrayList<SearchKey>();
}
