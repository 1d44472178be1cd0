/*
 * Holds one tip text, which the static parse reads as the element's text through XmlFieldReader.
 */
package com.iflytek.http.protocol.takefreeusediyring;

import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The free-use tip of a reply (its freetips element).
 */
public class FreeTips implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Public and assigned directly by parse; it stays null on an instance built any other way.
	 */
	public String mTips;

	/**
	 * Entered on the element's start tag; leaves the parser on its end tag.
	 */
	public static FreeTips parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
		FreeTips tips = new FreeTips();
		tips.mTips = XmlFieldReader.readText(parser, endTag);
		return tips;
	}
}
