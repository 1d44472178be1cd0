/*
 * Turns the system-time response into a GetSysTimeResult by stepping through pull-parser events
 * and copying the text of the status, returncode, returndesc and time elements into it. Parsing
 * returns at the first closing result tag, or at the end of the document if none comes, so an
 * incomplete response still yields a partly filled result.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetSysTimeResultParser extends ResultParser {

	@Override
	public BaseResult parseXml(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		GetSysTimeResult result = new GetSysTimeResult();

		String localName = null;
		int event = parser.getEventType();
		while ((event != XmlPullParser.END_DOCUMENT)) {
			// getName is null on text events, so the string checks below just fail for them.
			localName = parser.getName();
			switch (event) {
			case XmlPullParser.START_TAG: {
				if ("status".equals(localName)) {
					result.setStatus(XmlFieldReader.readText(parser, "status"));
				} else if ("returncode".equals(localName)) {
					result.setReturnCode(XmlFieldReader.readText(parser, "returncode"));
				} else if ("returndesc".equals(localName)) {
					result.setReturnDesc(XmlFieldReader.readText(parser, "returndesc"));
				} else if ("time".equals(localName)) {
					result.setSysTime(XmlFieldReader.readText(parser, localName));
				}
				break;
			}
			case XmlPullParser.END_TAG: {
				if ("result".equalsIgnoreCase(localName)) {
					return result;
				}
				break;
			}
			}
			event = parser.next();
		}

		return result;
	}
}
