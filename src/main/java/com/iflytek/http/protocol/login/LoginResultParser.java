/*
 * Walks the pull parser's events and fills a LoginResult. Status, return code and description are
 * read as text, and the user, account and free-tip sections are handed to their own parse methods.
 * The loop stops at the closing result tag or at end of document, whichever comes first.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.loadconfig.UserBusinessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginResultParser extends ResultParser {

	@Override
	protected BaseResult parseXml(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		LoginResult result = new LoginResult();
		// Starts from whatever event the parser is already on, so the caller decides where reading
		// begins.
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is null for text and document events, which is why every comparison puts the
			// literal first.
			String name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// The three header tags match case-sensitively, while the three sections below
				// match ignoring case. An unrecognised tag is skipped, and its children are still
				// visited by later events.
				if ("status".equals(name)) {
					result.setStatus(XmlFieldReader.readText(parser, "status"));
				} else if ("returncode".equals(name)) {
					result.setReturnCode(XmlFieldReader.readText(parser,
							"returncode"));
				} else if ("returndesc".equals(name)) {
					result.setReturnDesc(XmlFieldReader.readText(parser,
							"returndesc"));
				} else if ("userinfo".equalsIgnoreCase(name)) {
					result.setUserBusinessInfo(UserBusinessInfo.parse(parser));
				} else if ("accountinfo".equalsIgnoreCase(name)) {
					result.setAccountInfo(AccountInfo.parse(parser, name));
				} else if ("freetips".equalsIgnoreCase(name)) {
					result.setFreeTips(FreeTips.parse(parser, name));
				}
				break;
			}

			// This check follows the switch, so the closing result tag ends the loop before next
			// is called.
			if (eventType == XmlPullParser.END_TAG
					&& "result".equalsIgnoreCase(name)) {
				break;
			}
			eventType = parser.next();
		}

		return result;
	}
}
