/*
 * Builds a QueryRevbsResult from JSON: paging and status come from the nested result object, then
 * one RevbItem per element of revbs is appended to the result's list.
 */
package com.iflytek.http.protocol.revbs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;

/**
 * Reads the q_revbs reply: status and paging in "result", the reverbs in "revbs".
 */
public class RevbResultParser extends GenericResultParser {
	@Override
	protected BaseResult parseJson(String json) {
		JSONObject root = JSONObject.parseObject(json);
		QueryRevbsResult result = new QueryRevbsResult();
		fillPageResult(result, root.getJSONObject("result"));
		JSONArray array = root.getJSONArray("revbs");
		// Without revbs the list stays empty.
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				result.mRevbList.add(new RevbItem(array.getJSONObject(i)));
			}
		}
		return result;
	}
}
