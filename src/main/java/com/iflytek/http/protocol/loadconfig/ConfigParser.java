/*
 * Walks pull-parser events from the current one and fills a new ConfigInfo by tag name, ignoring
 * case, until the result end tag or the end of the document. accountinfo and userinfo go to their
 * own parsers. Unlisted tags are skipped, and a missing tag leaves its field null, which
 * mergeConfig treats as absent for the password, account and business info.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the config reply: &lt;result&gt; with status, returncode, returndesc, serverurl, loginpwd,
 * needupdate, downloadurl, updateinfo, updateversion, accountinfo and userinfo.
 */
public class ConfigParser extends ResultParser {
	@Override
	protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
		ConfigInfo config = new ConfigInfo();
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			// getName is null for text events; the equalsIgnoreCase calls with the constant first
			// handle that without throwing.
			String name = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				if ("status".equalsIgnoreCase(name)) {
					config.setStatus(XmlFieldReader.readText(parser, name));
				} else if ("returncode".equalsIgnoreCase(name)) {
					config.setReturnCode(XmlFieldReader.readText(parser, name));
				} else if ("returndesc".equalsIgnoreCase(name)) {
					config.setReturnDesc(XmlFieldReader.readText(parser, name));
				} else if ("serverurl".equalsIgnoreCase(name)) {
					// Taken as given; mergeConfig decides whether it replaces the current server
					// URL.
					config.mServerUrl = XmlFieldReader.readText(parser, name);
				} else if ("loginpwd".equalsIgnoreCase(name)) {
					config.mLoginPwd = XmlFieldReader.readText(parser, name);
				} else if ("needupdate".equalsIgnoreCase(name)) {
					config.mNeedUpdate = XmlFieldReader.readText(parser, name);
				} else if ("downloadurl".equalsIgnoreCase(name)) {
					config.mDownloadUrl = XmlFieldReader.readText(parser, name);
				} else if ("updateinfo".equalsIgnoreCase(name)) {
					config.mUpdateInfo = XmlFieldReader.readText(parser, name);
				} else if ("updateversion".equalsIgnoreCase(name)) {
					config.mUpdateVersion = XmlFieldReader.readText(parser, name);
				} else if ("accountinfo".equalsIgnoreCase(name)) {
					config.setAccountInfo(AccountInfo.parse(parser, name));
				} else if ("userinfo".equalsIgnoreCase(name)) {
					config.setUserBusinessInfo(UserBusinessInfo.parse(parser));
				}
			} else if (event == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
				// Stops at the result end tag and leaves the parser there for the caller.
				break;
			}
			event = parser.next();
		}
		return config;
	}
}
