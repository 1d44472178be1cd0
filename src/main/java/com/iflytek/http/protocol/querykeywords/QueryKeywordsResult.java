/*
 * Holds a page of keywords in an internal list that grows only through addWord. getList returns
 * that same list, not a copy, so changes made through it show up in isEmpty and size.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of hot search keywords, in reply order.
 */
public class QueryKeywordsResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	private final ArrayList<String> words = new ArrayList<String>();

	public void addWord(String word) {
		words.add(word);
	}

	public List<String> getList() {
		return words;
	}

	public boolean isEmpty() {
		return words.isEmpty();
	}

	public int size() {
		return words.size();
	}
}
