/*
 * Models a ring label with id, title and count strings. It can be built by copying another label,
 * from field values, or by parse, which reads id, title and count children from an XML pull parser
 * until the end tag named tag. The count is kept as text: formatText shows it next to the title,
 * and increase adjusts it in place.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 铃声标签
 */
public class RingLabel implements Serializable {

	private static final long serialVersionUID = -2917042122403460476L;

	/**
	 * 标签ID
	 */
	public String mId;
	/**
	 * 标签名称
	 */
	public String mTitle;
	/**
	 * 标签下的铃声数量
	 */
	public String mCount;

	public RingLabel() {
	}

	public RingLabel(RingLabel o) {
		mId = o.mId;
		mTitle = o.mTitle;
		mCount = o.mCount;
	}

	public RingLabel(String id, String title, String count) {
		mId = id;
		mTitle = title;
		mCount = count;
	}

	/**
	 * 解析来自接口querydymlist的返回结果
	 * 
	 * @param parser
	 * @param tag
	 * @return 解析生成的RingLabel
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static final RingLabel parse(XmlPullParser parser, String tag)
			throws IOException, XmlPullParserException {

		RingLabel ringLabel = new RingLabel();

		int event = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != event) {
			String name = parser.getName();
			if (name == null) {
				event = parser.next();
				continue;
			}

			if (XmlPullParser.START_TAG == event) {

				if ("id".equalsIgnoreCase(name)) {
					ringLabel.mId = XmlFieldReader.readText(parser, name);
				} else if ("title".equalsIgnoreCase(name)) {
					ringLabel.mTitle = XmlFieldReader.readText(parser, name);
				} else if ("count".equalsIgnoreCase(name)) {
					ringLabel.mCount = XmlFieldReader.readText(parser, name);
				}

			} else if (XmlPullParser.END_TAG == event) {
				if (tag.equalsIgnoreCase(name)) {
					break;
				}
			}
			event = parser.next();
		}
		return ringLabel;

	}

	public CharSequence formatText() {
		// Puts the display form of the count, taken from FriendsDymInfo.getDisplayCount, in
		// parentheses after the title. A null title is concatenated as the text "null".
		return mTitle + "(" + FriendsDymInfo.getDisplayCount(mCount) + ")";
	}

	public void increase(int count) {
		// A null or non-numeric count is caught and treated as 0. With mCount "5", increase(2)
		// gives "7"; with mCount null, increase(1) gives "1". A negative argument lowers the
		// value.
		int val = 0;
		try {
			val = Integer.parseInt(mCount);
		} catch (Exception e) {
		}
		mCount = String.valueOf(val + count);
	}

}
