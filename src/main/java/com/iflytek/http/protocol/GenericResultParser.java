/*
 * Turns a server reply into a BaseResult. parse decodes the bytes as UTF-8 and sends JSON text to
 * parseJson. fillResult and fillPageResult let subclasses copy the status fields, and for pages
 * the paging fields, out of a JSON object. Any exception during parsing makes parse return null.
 */
package com.iflytek.http.protocol;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.IntParser;

import java.io.ByteArrayOutputStream;

/**
 * Parses JSON replies; a reply that starts with '<' is parsed as XML by parseXml instead.
 */
public class GenericResultParser extends ResultParser {
	public GenericResultParser() {

	}

	/**
	 * Every key is optional, and a missing one leaves its field as it was, so total stays -1
	 * unless "total" is present. The numeric keys are read as strings and passed through
	 * IntParser.parse.
	 */
	protected void fillPageResult(BasePageResult result, JSONObject jobj) {
		if (jobj.containsKey("status")) {
			result.setStatus(jobj.getString("status"));
		}
		if (jobj.containsKey("returndesc")) {
			result.setReturnDesc(jobj.getString("returndesc"));
		}
		if (jobj.containsKey("returncode")) {
			result.setReturnCode(jobj.getString("returncode"));
		}
		if (jobj.containsKey("pgid")) {
			result.setPageId(jobj.getString("pgid"));
		}
		if (jobj.containsKey("pcount")) {
			result.setPageCount(IntParser.parse(jobj.getString("pcount")));
		}
		if (jobj.containsKey("total")) {
			result.setTotal(IntParser.parse(jobj.getString("total")));
		}
		if (jobj.containsKey("pgsize")) {
			result.setPageSize(IntParser.parse(jobj.getString("pgsize")));
		}
		if (jobj.containsKey("page")) {
			result.setPageIndex(IntParser.parse(jobj
					.getString("page")));
		}
		if (jobj.containsKey("hasmore")) {
			result.setHasMore(jobj.getString("hasmore"));
		}
	}

	protected void fillResult(BaseResult result,JSONObject jobj) {
		if (jobj.containsKey("status")) {
			result.setStatus(jobj.getString("status"));
		}
		if (jobj.containsKey("returndesc")) {
			result.setReturnDesc(jobj.getString("returndesc"));
		}
		if (jobj.containsKey("returncode")) {
			result.setReturnCode(jobj.getString("returncode"));
		}
	}

	@Override
	public BaseResult parse(ByteArrayOutputStream outputStream)
	{
		BaseResult result = null;
		try
		{
			String responseString = outputStream.toString("utf-8");
			// An XML reply goes to parseXml, which subclasses such as SearchRingAndSuitParser give.
			if (responseString.trim().startsWith("<")) {
				return super.parse(outputStream);
			}
			result = parseJson(responseString);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The status fields come from the nested "result" object, but addmoney comes from the top
	 * level. Example: {"result":{"status":"success","returncode":"0000"},"addmoney":"5"} sets
	 * status and returnCode from the inner object and mAddMoney from IntParser.parse("5"). A reply
	 * without "result" throws here, and parse then returns null.
	 */
	protected BaseResult parseJson(String json) {
		JSONObject jObject = JSONObject.parseObject(json);	
		JSONObject resultObj = jObject.getJSONObject("result");
		BaseResult result = new BaseResult();
		
		if(resultObj.containsKey("status"))
		{
			result.setStatus(resultObj.getString("status"));
		}
		if(resultObj.containsKey("returndesc"))
		{
			result.setReturnDesc(resultObj.getString("returndesc"));
		}
		if(resultObj.containsKey("returncode"))
		{
			result.setReturnCode(resultObj.getString("returncode"));
		}
		if(jObject.containsKey("addmoney"))
        {
            result.mAddMoney = IntParser.parse(jObject.getString("addmoney"));
        }
		return result;
	}
}
