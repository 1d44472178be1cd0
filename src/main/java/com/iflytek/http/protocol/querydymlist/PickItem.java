/*
 * Holds the four text fields of one pick item and fills them from an XML pull parser. parse starts
 * at the parser's current event and copies the text of the child elements themeid, themename,
 * editid and editname (matched ignoring case) into the public fields. It stops at the end tag
 * whose name equals tag, and ignores any other start tags.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 接口querydymlist 返回的pick节点下item
 */
public class PickItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 趣配主题ID
	 */
	public String mThemeId;
	/**
	 * 趣配主题名
	 */
	public String mThemeName;
	/**
	 * 趣配主题秀ID
	 */
	public String mEditId;
	/**
	 * 主题秀名字
	 */
	public String mEditName;

	/**
	 * 解析来自接口querydymlist的返回结果
	 * 
	 * @param parser
	 * @param tag
	 * @return 解析生成的PickItem
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static final PickItem parse(XmlPullParser parser, String tag)
			throws IOException, XmlPullParserException {
		PickItem pickItem = new PickItem();

		// The loop starts from the current event and does not call next first, so the caller
		// should leave the parser on the opening tag named tag. Events that have no name, such as
		// text, are stepped over.
		int event = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != event) {
			String name = parser.getName();
			if (name == null) {
				event = parser.next();
				continue;
			}

			if (XmlPullParser.START_TAG == event) {
				if ("themeid".equalsIgnoreCase(name)) {
					pickItem.mThemeId = XmlFieldReader.readText(parser, name);
				} else if ("themename".equalsIgnoreCase(name)) {
					pickItem.mThemeName = XmlFieldReader.readText(parser, name);
				} else if ("editid".equalsIgnoreCase(name)) {
					pickItem.mEditId = XmlFieldReader.readText(parser, name);
				} else if ("editname".equalsIgnoreCase(name)) {
					pickItem.mEditName = XmlFieldReader.readText(parser, name);
				}
			} else if (XmlPullParser.END_TAG == event) {
				// If END_DOCUMENT comes before this end tag, the loop ends and returns whatever
				// fields were read so far.
				if (tag.equalsIgnoreCase(name)) {
					break;
				}
			}

			event = parser.next();
		}

		return pickItem;
	}

}
