/*
 * Builds a QueryHomeResResult from JSON: paging and status come from the nested result object,
 * then one KuRingResItem is made per element of wks.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;

import java.util.ArrayList;

/**
 * Reads the q_home_res reply: status and paging in "result", the recommended rings in "wks".
 */
public class QueryHomeResParser extends GenericResultParser {
	@Override
	protected BaseResult parseJson(String json) {
		JSONObject root = JSONObject.parseObject(json);
		QueryHomeResResult result = new QueryHomeResResult();
		fillPageResult(result, root.getJSONObject("result"));
		JSONArray array = root.getJSONArray("wks");
		// Without wks this parser never assigns mKuRingResList; an empty array gives an empty
		// list.
		if (array != null) {
			result.mKuRingResList = new ArrayList<KuRingResItem>();
			for (int i = 0; i < array.size(); i++) {
				result.mKuRingResList.add(new KuRingResItem(array.getJSONObject(i)));
			}
		}
		return result;
	}
}
