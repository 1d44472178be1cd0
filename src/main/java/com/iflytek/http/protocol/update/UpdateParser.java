/*
 * Walks the pull parser event by event from wherever it stands, sending each start tag by
 * case-insensitive name to the matching setter of a fresh CheckVersionResult. Unknown tags are
 * stepped over, and the loop ends at the closing result tag or at the end of the document, so a
 * cut-off reply still yields the fields read before the cut.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the updateclient reply: &lt;result&gt; with status, returncode, returndesc, needupdate,
 * downloadurl, updateinfo and updateversion.
 */
public class UpdateParser extends ResultParser {
	@Override
	protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
		CheckVersionResult result = new CheckVersionResult();
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			// getName is null on text events; the event type is tested first, and
			// equalsIgnoreCase(null) is false anyway.
			String name = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				if ("status".equalsIgnoreCase(name)) {
					result.setStatus(XmlFieldReader.readText(parser, name));
				} else if ("returncode".equalsIgnoreCase(name)) {
					result.setReturnCode(XmlFieldReader.readText(parser, name));
				} else if ("returndesc".equalsIgnoreCase(name)) {
					result.setReturnDesc(XmlFieldReader.readText(parser, name));
				} else if ("needupdate".equalsIgnoreCase(name)) {
					result.setNeedUpdate(XmlFieldReader.readText(parser, name));
				} else if ("downloadurl".equalsIgnoreCase(name)) {
					result.setDownloadUrl(XmlFieldReader.readText(parser, name));
				} else if ("updateinfo".equalsIgnoreCase(name)) {
					result.setUpdateInfo(XmlFieldReader.readText(parser, name));
				} else if ("updateversion".equalsIgnoreCase(name)) {
					result.setUpdateVersion(XmlFieldReader.readText(parser, name));
				}
			} else if (event == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
				break;
			}
			event = parser.next();
		}
		return result;
	}
}
