/*
 * Wraps BaseUserInfo's fields in a type of its own; the private constructor leaves parseUserInfo
 * as the only way to make one.
 */
package com.iflytek.http.protocol.loadconfig;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The user fields of a reply's userinfo element.
 */
public class UserInfo extends BaseUserInfo {
	private static final long serialVersionUID = 1L;

	private UserInfo(BaseUserInfo info) {
		super(info);
	}

	/**
	 * Entered on the element's start tag; leaves the parser on its end tag.
	 */
	public static UserInfo parseUserInfo(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Passes the current element's name as the end tag, so parsing stops where this element
		// closes.
		return new UserInfo(BaseUserInfo.parse(parser, parser.getName()));
	}
}
