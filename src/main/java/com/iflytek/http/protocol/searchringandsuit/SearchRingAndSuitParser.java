/*
 * Turns a ring-and-suit search response, in JSON or XML, into a SearchRingAndSuitResult. parseJson
 * reads the root object. When it has no "result" object, parseBaseFields copies status, paging and
 * search fields from the root and then calls parseSearchFields. Otherwise the inherited
 * fillPageResult fills paging from "result", and the search fields and ring list are still read
 * from the root. parseXml walks pull-parser events, maps each known start tag to a result field,
 * and stops at the closing result tag or at the end of the document; only this path reads suits
 * and the ring and suit counts.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.IntParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 搜索铃音和套装的协议解析器类
 */
public class SearchRingAndSuitParser extends GenericResultParser {
	
	/**
	 * 初始化搜索字段
	 */
	private void parseSearchFields(SearchRingAndSuitResult result
			, JSONObject json) {
		// 初始化搜索过程ID
		if(json.containsKey("searchsid")) {
			// Each field is set only when its key is present, so an absent key leaves the field at
			// its initial null.
			result.mSearchSid = json.getString("searchsid");
		}				
		// 初始化用户搜索类型
		if(json.containsKey("searchtype")) {
			result.mSearchType = json.getString("searchtype");
		}			
		// 初始化查询关键字
		if(json.containsKey("keyword")) {
			result.mKeyWord = json.getString("keyword");
		}
		// 初始化歌手
		if(json.containsKey("singer")) {
			result.mSinger = json.getString("singer");
		}
		// 初始化歌名
		if(json.containsKey("song")) {
			result.mSong = json.getString("song");
		}
		
		// 解析铃音结果列表
		if(json.containsKey(KEY_RINGINFOS)) {
			// The null check covers a key that is present with a null value. Each element is cast
			// to JSONObject, so any non-object element makes the cast throw.
			JSONArray array = json.getJSONArray(KEY_RINGINFOS);
			if(null != array) {							
				for(Object item : array) {
					JSONObject object = (JSONObject) item;
					if(null != object) {
						// Rings are appended in array order after any rings already in mRingList.
						RingResItem info = new RingResItem(object);
						result.mRingList.add(info);
					}
				}
			}
		}
	}
	
	/**
	 * 解析基本字段
	 */
	private BaseResult parseBaseFields(SearchRingAndSuitResult result
			, JSONObject jsonbase) {
		// Used only when the body has no "result" node, so status, paging and search fields all
		// come from the same object.
		if(jsonbase.containsKey("status")) {
			result.setStatus(jsonbase.getString("status"));
		}
		if(jsonbase.containsKey("returndesc")) {
			result.setReturnDesc(jsonbase.getString("returndesc"));
		}
		if(jsonbase.containsKey("returncode")) {
			result.setReturnCode(jsonbase.getString("returncode"));
		}
		
		if(jsonbase.containsKey("pgid")) {
			result.setPageId(jsonbase.getString("pgid"));
		}
		if(jsonbase.containsKey(KEY_PCOUNT)) {
			// Numbers arrive as strings and go through IntParser. The JSON page count key is
			// "pcount", while XML uses "pgcount".
			result.setPageCount(IntParser.parse(jsonbase.getString(KEY_PCOUNT)));
		}
		if(jsonbase.containsKey("total")) {
			result.setTotal(IntParser.parse(jsonbase.getString("total")));
		}
		if(jsonbase.containsKey("pgsize")) {
			result.setPageSize(IntParser.parse(jsonbase.getString("pgsize")));
		}
		if(jsonbase.containsKey("page")) {
			result.setPageIndex(IntParser.parse(jsonbase.getString("page")));
		}	
		if(jsonbase.containsKey("hasmore")) {
			result.setHasMore(jsonbase.getString("hasmore"));
		}
		
		// The search fields and ring list are read last, from the same object as the paging
		// fields.
		parseSearchFields(result, jsonbase);
		return result;
	}
	
	@Override
	protected BaseResult parseJson(String body) {
		JSONObject jsonbody = JSONObject.parseObject(body);
		// This is null when the body lacks a "result" key, and that decides which branch runs
		// below.
		JSONObject jsonbase = jsonbody.getJSONObject(KEY_RESULT);
		
		SearchRingAndSuitResult result = new SearchRingAndSuitResult();
		
		// 没有 result 节点时，从根节点解析所有字段
		if(null == jsonbase) {
			parseBaseFields(result, jsonbody);
		} else {
			// 填充分页结果
			fillPageResult(result, jsonbase);
			
			// Even when paging sits under "result", searchsid, keyword, singer, song and
			// "ringinfos" are read from the root object.
			parseSearchFields(result, jsonbody);
		}
			
		
		return result;
	}

	@Override
	protected BaseResult parseXml(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		SearchRingAndSuitResult result = new SearchRingAndSuitResult();        
		// The loop starts from the parser's current event rather than rewinding, so the caller
		// decides where parsing begins.
		int eventType = parser.getEventType();  
		String tag;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is null for text events; every comparison calls equals on a constant, so a
			// null tag just matches nothing.
			tag = parser.getName();			
			if (eventType == XmlPullParser.START_TAG) {
				if("status".equals(tag))
					result.setStatus(XmlFieldReader.readText(parser, "status"));
				else if("returndesc".equals(tag))
					result.setReturnDesc(XmlFieldReader.readText(parser, "returndesc"));
				else if("returncode".equalsIgnoreCase(tag))
					result.setReturnCode(XmlFieldReader.readText(parser, "returncode"));
				else if("pgid".equalsIgnoreCase(tag))
					result.setPageId(XmlFieldReader.readText(parser, "pgid"));
				else if("pgcount".equalsIgnoreCase(tag))
					result.setPageCount(IntParser.parse(XmlFieldReader.readText(parser, "pgcount")));
				else if("page".equalsIgnoreCase(tag))
					result.setPageIndex(IntParser.parse(XmlFieldReader.readText(parser, "page")));
				else if("pgsize".equalsIgnoreCase(tag))
					result.setPageSize(IntParser.parse(XmlFieldReader.readText(parser, tag)));
				else if("total".equalsIgnoreCase(tag))
					result.setTotal(IntParser.parse(XmlFieldReader.readText(parser, "total")));
				else if("hasmore".equalsIgnoreCase(tag))
					result.setHasMore(XmlFieldReader.readText(parser, tag));
				else if(KEY_RINGCOUNT.equalsIgnoreCase(tag))
					result.mRingCount = IntParser.parse(XmlFieldReader.readText(parser, tag));
				else if(KEY_SUITCOUNT.equalsIgnoreCase(tag))
					result.mSuitCount = IntParser.parse(XmlFieldReader.readText(parser, tag));
				else if(KEY_SUIT.equalsIgnoreCase(tag)) {
					// SuitItem.parse and RingResItem.parse read the nested element. Each suit or
					// resitem is appended in document order.
					result.addSuit(SuitItem.parse(parser, tag));
				} 
				else if(KEY_RESITEM.equalsIgnoreCase(tag)) {
					result.addRing(RingResItem.parse(parser, tag));
				} else if("searchsid".equalsIgnoreCase(tag)) {
					result.mSearchSid = XmlFieldReader.readText(parser, tag);
				} else if("searchtype".equalsIgnoreCase(tag)) {
					result.mSearchType = XmlFieldReader.readText(parser, tag);
				} else if(FINE.equalsIgnoreCase(tag)) {
					result.mFine = XmlFieldReader.readText(parser, tag);
				} else if("keyword".equalsIgnoreCase(tag)) {
					result.setKeyWord(XmlFieldReader.readText(parser, tag));
				} else if("vssid".equalsIgnoreCase(tag)) {
					result.mVssid = XmlFieldReader.readText(parser, tag);
				}else if("log".equalsIgnoreCase(tag)) {
					result.mVslog = XmlFieldReader.readText(parser, tag);
				}
			}
			// Stopping at the closing result tag leaves anything after it unread; without that tag
			// the loop runs to END_DOCUMENT.
			if ((eventType == XmlPullParser.END_TAG) && KEY_RESULT.equalsIgnoreCase(tag)) {
				break;
			}
			eventType = parser.next();
		}
		return result;
	}
	
	/*************** private fields **************/
	private static final String KEY_RESITEM = "resitem";
	private static final String KEY_SUIT = "suit";
	private static final String KEY_RESULT = "result";
	private static final String KEY_RINGCOUNT = "ringcount";
	private static final String KEY_SUITCOUNT = "suitcount";
	/**
	 * Only the JSON path reads "ringinfos"; the XML path reads rings from "resitem" and suits from
	 * "suit".
	 */
	private static final String KEY_RINGINFOS = "ringinfos";
	private static final String FINE = "fine";
    private static final String KEY_PCOUNT = "pcount";
	
}
