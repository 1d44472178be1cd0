/*
 * Builds a QueryCategoryListResult from a JSON reply: paging and status come from the nested
 * result object, and each element of the categories array becomes a Category.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;

import java.util.ArrayList;

/**
 * Reads the q_cat_list reply: status and paging in "result", the categories in "cats".
 */
public class QueryCategoryListParser extends GenericResultParser {
	@Override
	protected BaseResult parseJson(String json) {
		JSONObject root = JSONObject.parseObject(json);
		QueryCategoryListResult result = new QueryCategoryListResult();
		fillPageResult(result, root.getJSONObject("result"));
		JSONArray array = root.getJSONArray("cats");
		// When the array is missing, addList is never called; an empty array still calls addList,
		// with an empty list.
		if (array != null) {
			ArrayList<Category> cats = new ArrayList<Category>();
			for (int i = 0; i < array.size(); i++) {
				cats.add(new Category(array.getJSONObject(i)));
			}
			result.addList(cats);
		}
		return result;
	}
}
