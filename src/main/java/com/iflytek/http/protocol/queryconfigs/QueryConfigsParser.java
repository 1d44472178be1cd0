/*
 * Builds a QueryConfigsResult from the JSON reply. Status comes from the nested result object. A
 * LocalPushConfig is created only when the localpush object is present, so otherwise
 * mLocalPushConfig stays null.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;
import com.iflytek.utility.IntParser;

/**
 * Reads the queryconfigs reply: status in "result", the local push reminder in "localpush"
 * (isalarm "1" or "0", interval in seconds).
 */
public class QueryConfigsParser extends GenericResultParser {
	@Override
	protected BaseResult parseJson(String json) {
		JSONObject root = JSONObject.parseObject(json);
		QueryConfigsResult result = new QueryConfigsResult();
		fillResult(result, root.getJSONObject("result"));
		JSONObject push = root.getJSONObject("localpush");
		if (push != null) {
			result.mLocalPushConfig = new QueryConfigsResult.LocalPushConfig();
			// Any value other than the exact string "1", including a missing key, turns the alarm
			// off.
			result.mLocalPushConfig.isalarm = "1".equals(push.getString("isalarm"));
			result.mLocalPushConfig.interval = IntParser.parse(push.getString("interval"));
		}
		return result;
	}
}
