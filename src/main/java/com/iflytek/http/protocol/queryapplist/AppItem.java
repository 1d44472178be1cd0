/*
 * Parses one app element into public fields. AppDownloadManager uses the id as the download key
 * and the file name, and needs a non-empty link to start a download.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A recommended app: id, icon, name, description and link (XML tags id, simg, name, desc,
 * linkurl, as in AppPromotion).
 */
public class AppItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mAppId;
	public String mAppIcon;
	public String mAppName;
	public String mAppDesc;
	public String mLinkUrl;

	/**
	 * Entered on the item's start tag; returns on its end tag endTag.
	 */
	public static AppItem parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
		AppItem item = new AppItem();
		// Starts with next() so the item's own start tag is not taken for a field.
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT
				&& !(event == XmlPullParser.END_TAG && endTag.equalsIgnoreCase(parser.getName()))) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("id".equalsIgnoreCase(name)) {
					item.mAppId = XmlFieldReader.readText(parser, name);
				} else if ("simg".equalsIgnoreCase(name)) {
					item.mAppIcon = XmlFieldReader.readText(parser, name);
				} else if ("name".equalsIgnoreCase(name)) {
					item.mAppName = XmlFieldReader.readText(parser, name);
				} else if ("desc".equalsIgnoreCase(name)) {
					item.mAppDesc = XmlFieldReader.readText(parser, name);
				} else if ("linkurl".equalsIgnoreCase(name)) {
					item.mLinkUrl = XmlFieldReader.readText(parser, name);
				}
			}
			event = parser.next();
		}
		return item;
	}
}
