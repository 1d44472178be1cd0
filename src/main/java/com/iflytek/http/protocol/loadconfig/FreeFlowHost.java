/*
 * Holds one old-host/new-host pair read from XML. parse starts at the current parser event, copies
 * the oldhost and newhost texts and returns at the closing finishTag, or at the end of the
 * document.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FreeFlowHost implements Serializable {

	private static final long serialVersionUID = -6865349696302989544L;

	public static final FreeFlowHost parse(XmlPullParser parser, String finishTag) throws IOException,
			XmlPullParserException {

		FreeFlowHost freeFlowHost = new FreeFlowHost();
		int event = parser.getEventType(); // 触发第一个事件

		while (event != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();

			if (name != null) {
				switch (event) {
				case XmlPullParser.START_TAG:

					if ("oldhost".equalsIgnoreCase(name)) {
						freeFlowHost.mOldHost = XmlFieldReader.readText(parser, name);
					} else if ("newhost".equalsIgnoreCase(name)) {
						freeFlowHost.mNewHost = XmlFieldReader.readText(parser, name);
					}
					break;
				case XmlPullParser.END_TAG:
					// finishTag is dereferenced here, so a null value throws NullPointerException
					// at the first named end tag.
					if (finishTag.equalsIgnoreCase(name)) {
						return freeFlowHost;
					}
					break;
				default:
					break;
				}
			}

			event = parser.next();
		}

		return freeFlowHost;
	}

	public String mNewHost;
	public String mOldHost;

}
