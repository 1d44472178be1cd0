/*
 * Builds a QuerySysPushMsgResult from JSON. Status and paging come from the nested result object.
 * Each element of msgs is then wrapped in a BaiduSystemPushMessageWrapper and added with
 * addMessage.
 */
package com.iflytek.http.protocol.querysyspushmsg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;

/**
 * Reads the querysyspushmsg reply: status and paging in "result", the messages in "msgs".
 */
public class QuerySysPushMsgParser extends GenericResultParser {
	@Override
	protected BaseResult parseJson(String json) {
		JSONObject root = JSONObject.parseObject(json);
		QuerySysPushMsgResult result = new QuerySysPushMsgResult();
		fillPageResult(result, root.getJSONObject("result"));
		JSONArray array = root.getJSONArray("msgs");
		// A missing msgs key adds no messages.
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				result.addMessage(new QuerySysPushMsgResult.BaiduSystemPushMessageWrapper(array.getJSONObject(i)));
			}
		}
		return result;
	}
}
