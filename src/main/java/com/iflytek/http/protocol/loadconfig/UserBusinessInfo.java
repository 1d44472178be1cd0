/*
 * Reads the user's business element by depth rather than by name and hands the baseuserinfo and
 * ringbussnessinfo children to their own parsers. It is Serializable because ConfigInfo saves it.
 */
package com.iflytek.http.protocol.loadconfig;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The user's business state: base user info and ring business info (with its permissions).
 */
public class UserBusinessInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public BaseUserInfo mBaseUserInfo;
	public RingBusinessInfo mRingBusinessInfo;

	/**
	 * Entered on the start tag of the element holding the info (its name varies), and leaves the
	 * parser on that element's end tag.
	 */
	public static UserBusinessInfo parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		UserBusinessInfo info = new UserBusinessInfo();
		// An end tag has the same depth as its start tag, so only this element's own end tag stops
		// the loop: for an element at depth 2, inner end tags are at depth 3.
		int depth = parser.getDepth();
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT
				&& !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (event == XmlPullParser.START_TAG) {
				if ("baseuserinfo".equalsIgnoreCase(parser.getName())) {
					info.mBaseUserInfo = BaseUserInfo.parse(parser, null);
				} else if ("ringbussnessinfo".equalsIgnoreCase(parser.getName())) {
					info.mRingBusinessInfo = RingBusinessInfo.parse(parser, null);
				}
			}
			event = parser.next();
		}
		return info;
	}
}
