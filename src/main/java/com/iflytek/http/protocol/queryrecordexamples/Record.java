/*
 * Reads one recording example from XML, keeping only the text of its title tag.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A recording example; its title is the text shown to read.
 */
public class Record implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mTitle;

	/**
	 * Entered on the record's start tag; leaves the parser on its end tag.
	 */
	public static Record parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		Record record = new Record();
		// The start tag's depth identifies the matching end tag: the loop stops at the first
		// END_TAG back at this depth, or at END_DOCUMENT if the document ends first.
		int depth = parser.getDepth();
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT
				&& !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			// If several title tags appear, the last one read wins; with none, mTitle stays null.
			if (event == XmlPullParser.START_TAG && "title".equalsIgnoreCase(parser.getName())) {
				record.mTitle = XmlFieldReader.readText(parser, "title");
			}
			event = parser.next();
		}
		return record;
	}
}
