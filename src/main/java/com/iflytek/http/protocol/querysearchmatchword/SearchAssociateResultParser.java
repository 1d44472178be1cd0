/*
 * Builds a SearchAssociateResult from JSON: status comes from the nested result object, then one
 * SearchKey is made per element of keys, each given the same top-level typed word.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;

/**
 * Reads the associate reply: status in "result", the typed word in "word" and the suggestions
 * ({keyword, singer, song}) in "keys".
 */
public class SearchAssociateResultParser extends GenericResultParser {
	@Override
	protected BaseResult parseJson(String json) {
		JSONObject root = JSONObject.parseObject(json);
		SearchAssociateResult result = new SearchAssociateResult();
		fillResult(result, root.getJSONObject("result"));
		// The word is read once and passed to every SearchKey; if it is absent, each one gets
		// null.
		String word = root.getString("word");
		JSONArray array = root.getJSONArray("keys");
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				result.mKeys.add(new SearchKey(word, array.getJSONObject(i)));
			}
		}
		return result;
	}
}
