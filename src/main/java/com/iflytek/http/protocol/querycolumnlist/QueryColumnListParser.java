/*
 * Builds a QueryColumnListResult from a JSON reply. Paging and status come from the nested result
 * object. Then one Column is made per element of the cols array, and all of them are passed to the
 * result in a single addList call.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;

import java.util.ArrayList;

/**
 * Reads the q_col_list reply: status and paging in "result", the columns in "cols".
 */
public class QueryColumnListParser extends GenericResultParser {
	@Override
	protected BaseResult parseJson(String json) {
		JSONObject root = JSONObject.parseObject(json);
		QueryColumnListResult result = new QueryColumnListResult();
		fillPageResult(result, root.getJSONObject("result"));
		JSONArray array = root.getJSONArray("cols");
		// A missing array skips addList entirely; an empty one passes an empty list.
		if (array != null) {
			ArrayList<Column> cols = new ArrayList<Column>();
			for (int i = 0; i < array.size(); i++) {
				cols.add(new Column(array.getJSONObject(i)));
			}
			result.addList(cols);
		}
		return result;
	}
}
