/*
 * Converts the s_task_sync JSON reply into a TaskSyncResult; this is the parser that both of
 * TaskSyncProtocol's factories create.
 */
package com.iflytek.http.protocol.s_task_sync;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;

public class TaskSyncResultParser extends GenericResultParser {
	@Override
	protected BaseResult parseJson(String json)
	{
		// Common result fields come from the nested "result" object, while wkno, shrurl, coin,
		// efftips and efftime are read from the top level; absent keys leave fields unset.
		JSONObject jsonObj = JSONObject.parseObject(json);
		// If the reply has no result object, resultObj is null and is passed to fillResult as it
		// is.
		JSONObject resultObj = jsonObj.getJSONObject("result");
		TaskSyncResult result = new TaskSyncResult();
		fillResult(result, resultObj);
		if (jsonObj.containsKey("wkno"))
		{
			result.mWkno = jsonObj.getString("wkno");
		}
		if (jsonObj.containsKey("shrurl"))
		{
			result.mShareUrl = jsonObj.getString("shrurl");
		}
		if (jsonObj.containsKey("coin"))
		{
			result.mCoin = jsonObj.getString("coin");
		}
		
		if (jsonObj.containsKey("efftips"))
		{
			result.mEffTips = jsonObj.getString("efftips");
		}
		if (jsonObj.containsKey("efftime"))
		{
			result.mEffTime = jsonObj.getString("efftime");
		}
		
		return result;
	}
}
