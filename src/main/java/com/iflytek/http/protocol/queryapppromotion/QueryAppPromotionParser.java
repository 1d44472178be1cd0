/*
 * Turns a JSON promotion reply into a QueryAppPromotionResult. The shared page fields are filled
 * from the nested result object. Each of the two promotion arrays is then converted item by item
 * into AppPromotion objects by read and handed to the result.
 */
package com.iflytek.http.protocol.queryapppromotion;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;

import java.util.ArrayList;

/**
 * Reads the q_app_prom reply: status and paging in "result", the list and grid apps in "lproms"
 * and "gproms".
 */
public class QueryAppPromotionParser extends GenericResultParser {
	@Override
	protected BaseResult parseJson(String json) {
		JSONObject root = JSONObject.parseObject(json);
		QueryAppPromotionResult result = new QueryAppPromotionResult();
		fillPageResult(result, root.getJSONObject("result"));
		result.addListProms(read(root.getJSONArray("lproms")));
		result.addGridProms(read(root.getJSONArray("gproms")));
		return result;
	}

	/**
	 * Returns null rather than an empty list when the key is absent, so addListProms or
	 * addGridProms receives null in that case; an empty array gives an empty list.
	 */
	private static ArrayList<AppPromotion> read(JSONArray array) {
		if (array == null) {
			return null;
		}
		ArrayList<AppPromotion> proms = new ArrayList<AppPromotion>();
		for (int i = 0; i < array.size(); i++) {
			proms.add(new AppPromotion(array.getJSONObject(i)));
		}
		return proms;
	}
}
