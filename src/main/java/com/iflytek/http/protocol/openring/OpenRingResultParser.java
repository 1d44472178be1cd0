/*
 * Reads an open-ring reply into an OpenRingResult. The three header fields are read as text and
 * the userinfo section is handed to UserBusinessInfo.parse. The loop ends at the closing result
 * tag or at end of document.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.loadconfig.UserBusinessInfo;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenRingResultParser extends ResultParser {

	@Override
	public BaseResult parseXml(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		OpenRingResult result = new OpenRingResult();

		// Starts from the parser's current event rather than advancing first.
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			switch (eventType) {
		
			case XmlPullParser.START_TAG:
				// Unlike the login and modify-user-info parsers, every header tag here matches
				// ignoring case, and the tag's own name is passed to readText.
				if ("status".equalsIgnoreCase(name)) {
					result.setStatus(XmlFieldReader.readText(parser,name));
				} else if ("returncode".equalsIgnoreCase(name)) {
					result.setReturnCode(XmlFieldReader.readText(parser,name));
				} else if ("returndesc".equalsIgnoreCase(name)) {
					result.setReturnDesc(XmlFieldReader.readText(parser,name));
				}else if("userinfo".equalsIgnoreCase(name)){
					result.setUserBusinessInfo(UserBusinessInfo.parse(parser));
				}
				break;
			}

			// Checked after the switch, so reaching the closing result tag stops reading without a
			// further call to next.
			if (eventType == XmlPullParser.END_TAG
					&& "result".equalsIgnoreCase(name)) {
				break;
			}
			eventType = parser.next();
		}

		return result;
	}

}
