/*
 * Collects text from the current element through to its matching end tag, using the parser's depth
 * to find that tag.
 */
package com.iflytek.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the text of the element the parser stands on (START_TAG) and leaves the parser on that
 * element's END_TAG. Text of nested elements is joined in; the tag argument is not needed to find
 * the end.
 */
public class XmlFieldReader {
	public static String readText(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
		// At a START_TAG the depth counts that element. Its END_TAG reports the same depth, while
		// nested end tags report a greater one.
		int depth = parser.getDepth();
		StringBuilder text = new StringBuilder();
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT
				&& !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
			event = parser.next();
		}
		// <a>x<b>y</b>z</a> gives "xyz"; an empty element gives "".
		return text.toString();
	}

}
