/*
 * An activity entry that reuses RingResItem's fields and XML reading, plus a helper that formats
 * counts for display.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.IntParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One entry (dym) of a user-activity list: the ring it is about.
 */
public class FriendsDymInfo extends RingResItem {
	private static final long serialVersionUID = 1L;

	/**
	 * Entered on the entry's start tag; returns on its end tag endTag.
	 */
	public static FriendsDymInfo parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
		// The cast relies on the inherited parse returning the FriendsDymInfo it was given.
		return (FriendsDymInfo) parse(new FriendsDymInfo(), parser, endTag);
	}

	/**
	 * A count as shown: up to 9999 as it is, from 10000 on in units of 万 with one decimal.
	 */
	public static String getDisplayCount(String count) {
		// Example: "12345" gives 1.2万 (12345 / 10000f = 1.2345, shown with one decimal), "10000"
		// gives 1.0万, and "9999" stays 9999.
		int n = IntParser.parse(count);
		return n < 10000 ? String.valueOf(n) : String.format("%.1f万", n / 10000f);
	}
}
