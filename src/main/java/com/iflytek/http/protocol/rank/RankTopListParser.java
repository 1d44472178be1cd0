/*
 * Builds a RankTopResult from JSON: paging and status come from the nested result object, then one
 * RankTop is made per element of tops.
 */
package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;

import java.util.ArrayList;

/**
 * Reads the q_top_list reply: status and paging in "result", the rank lists in "tops".
 */
public class RankTopListParser extends GenericResultParser {
	@Override
	protected BaseResult parseJson(String json) {
		JSONObject root = JSONObject.parseObject(json);
		RankTopResult result = new RankTopResult();
		fillPageResult(result, root.getJSONObject("result"));
		JSONArray array = root.getJSONArray("tops");
		// tops is assigned only when the array exists; an empty array gives an empty list.
		if (array != null) {
			result.tops = new ArrayList<RankTop>();
			for (int i = 0; i < array.size(); i++) {
				result.tops.add(new RankTop(array.getJSONObject(i)));
			}
		}
		return result;
	}
}
