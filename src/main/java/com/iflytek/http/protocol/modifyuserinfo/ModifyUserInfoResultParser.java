/*
 * Fills a ModifyUserInfoResult from the pull parser's events. Header text fields are read
 * directly, and the user and account sections are delegated to UserInfo.parseUserInfo and
 * AccountInfo.parse. Reading ends at the closing result tag or at end of document.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 修改用户信息结果解析 
 *
 */
public class ModifyUserInfoResultParser extends ResultParser {

	@Override
	protected BaseResult parseXml(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		
		ModifyUserInfoResult result = new ModifyUserInfoResult();
		// Begins at the parser's current event, so the caller must position it at or before the
		// result element.
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("status".equals(name)) {
					result.setStatus(XmlFieldReader.readText(parser, "status"));
				} else if ("returncode".equals(name)) {
					result.setReturnCode(XmlFieldReader.readText(parser,
							"returncode"));
				} else if ("returndesc".equals(name)) {
					result.setReturnDesc(XmlFieldReader.readText(parser,
							"returndesc"));
				} else if ("userinfo".equalsIgnoreCase(name)) {
					// userinfo is read with UserInfo.parseUserInfo here, not UserBusinessInfo as
					// in the login and open-ring parsers.
					result.setUserInfo(UserInfo.parseUserInfo(parser));
				} else if ("accountinfo".equalsIgnoreCase(name)) {
					result.setAccountInfo(AccountInfo.parse(parser, name));
				}
				break;
			}
			
			// The test follows the switch, so the closing result tag ends the loop before next is
			// called, and the parser is left on that tag.
			if(eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
				break;
			}
			eventType = parser.next();
		}

		return result;
	}

}
