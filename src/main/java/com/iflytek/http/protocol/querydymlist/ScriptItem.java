/*
 * Represents one script item of a given type (text, record or audio) with an id, audio and picture
 * URLs, a name, a text and an anchor name, plus a bitmap kept only in memory. parse walks an XML
 * pull parser from the current event to the end tag named tag and routes each known child element
 * through its matching setter. The item type arrives as text and is turned into an int. hasAnchor
 * and hasEffect derive display flags from the type together with the anchor name or the item name.
 */
package com.iflytek.http.protocol.querydymlist;

import android.graphics.Bitmap;

import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScriptItem implements Serializable {

	/**
	 * These are the values compared against mItemType. A parsed itemtype other than these is
	 * stored as it is, with no check.
	 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_RECORD = 2;
	public static final int TYPE_AUDIO = 3;

	private int mItemType;
	private String mItemId;
	private String mItemAudioUrl;
	private String mItemPicUrl;
	private String mItemName;
	private String mItemText;
	private String mAnchorName;

	/**
	 * Because this field is transient, it is not serialized, and the copy constructor does not
	 * carry it over either. A deserialized or copied item has no bitmap until setItemBitmap is
	 * called.
	 */
	private transient Bitmap mItemBitmap;

	/**
	 * 构造方法
	 */
	public ScriptItem() {
		super();
	}

	/**
	 * Copies every field except the bitmap. The String fields are copied by reference.
	 */
	public ScriptItem(ScriptItem o) {
		super();

		mItemType = o.mItemType;
		mItemId = o.mItemId;
		mItemAudioUrl = o.mItemAudioUrl;
		mItemPicUrl = o.mItemPicUrl;
		mItemName = o.mItemName;
		mItemText = o.mItemText;
		mAnchorName = o.mAnchorName;
	}

	/**
	 * 解析
	 * 
	 * @param parser
	 * @param tag
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static ScriptItem parse(XmlPullParser parser, String tag)
			throws IOException, XmlPullParserException {

		ScriptItem item = new ScriptItem();

		int event = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != event) {
			String name = parser.getName();
			if (name == null) {
				event = parser.next();
				continue;
			}

			if (XmlPullParser.START_TAG == event) {

				if ("itemid".equalsIgnoreCase(name)) {
					item.setItemId(XmlFieldReader.readText(parser, name));
				} else if ("itemaudiourl".equalsIgnoreCase(name)) {
					item.setItemAudioUrl(XmlFieldReader.readText(parser, name));
				} else if ("itempicurl".equalsIgnoreCase(name)) {
					item.setItemPicUrl(XmlFieldReader.readText(parser, name));
				} else if ("itemtype".equalsIgnoreCase(name)) {
					// Uses the String overload of setItemType, so an itemtype that is non-numeric
					// or empty throws NumberFormatException out of parse.
					item.setItemType(XmlFieldReader.readText(parser, name));
				} else if ("itemname".equalsIgnoreCase(name)) {
					item.setItemName(XmlFieldReader.readText(parser, name));
				} else if ("itemtext".equalsIgnoreCase(name)) {
					item.setItemText(XmlFieldReader.readText(parser, name));
				} else if ("anchorname".equalsIgnoreCase(name)) {
					item.setAnchorName(XmlFieldReader.readText(parser, name));
				}

			} else if (XmlPullParser.END_TAG == event) {
				if (tag.equalsIgnoreCase(name)) {
					break;
				}
			}
			event = parser.next();
		}
		return item;

	}

	/**
	 * @return the anchorName
	 */
	public String getAnchorName() {
		return mAnchorName;
	}

	/**
	 * @return the itemAudioUrl
	 */
	public String getItemAudioUrl() {
		return mItemAudioUrl;
	}

	public Bitmap getItemBitmap() {
		return mItemBitmap;
	}

	/**
	 * @return the itemId
	 */
	public String getItemId() {
		return mItemId;
	}

	/**
	 * @return the itemName
	 */
	public String getItemName() {
		return mItemName;
	}

	/**
	 * @return the itemPicUrl
	 */
	public String getItemPicUrl() {
		return mItemPicUrl;
	}

	/**
	 * @return the itemText
	 */
	public String getItemText() {
		return mItemText;
	}

	/**
	 * @return the itemType
	 */
	public int getItemType() {
		return mItemType;
	}

	/**
	 * @return the hasAnchor
	 */
	public boolean hasAnchor() {
		// Audio items never report an anchor. For the other types, an anchor name that is null or
		// only whitespace, such as "  ", gives false.
		if (TYPE_AUDIO == mItemType) {
			return false;
		}
		return mAnchorName != null && !"".equals(mAnchorName.trim());
	}

	/**
	 * @return the hasEffect
	 */
	public boolean hasEffect() {
		// Only audio items with a non-empty name count as having an effect. Unlike hasAnchor, the
		// name is not trimmed here, so a name of " " gives true.
		return TYPE_AUDIO == mItemType && mItemName != null
				&& !"".equals(mItemName);
	}

	/**
	 * @param anchorName
	 *            the anchorName to set
	 */
	public void setAnchorName(String anchorName) {
		this.mAnchorName = anchorName;
	}

	/**
	 * @param itemAudioUrl
	 *            the itemAudioUrl to set
	 */
	public void setItemAudioUrl(String itemAudioUrl) {
		this.mItemAudioUrl = itemAudioUrl;
	}

	public void setItemBitmap(Bitmap bitmap) {
		mItemBitmap = bitmap;
	}

	/**
	 * @param itemId
	 *            the itemId to set
	 */
	public void setItemId(String itemId) {
		this.mItemId = itemId;
	}

	/**
	 * @param itemName
	 *            the itemName to set
	 */
	public void setItemName(String itemName) {
		this.mItemName = itemName;
	}

	/**
	 * @param itemPicUrl
	 *            the itemPicUrl to set
	 */
	public void setItemPicUrl(String itemPicUrl) {
		this.mItemPicUrl = itemPicUrl;
	}

	/**
	 * @param itemText
	 *            the itemText to set
	 */
	public void setItemText(String itemText) {
		this.mItemText = itemText;
	}

	/**
	 * @param itemType
	 *            the itemType to set
	 */
	public void setItemType(int itemType) {
		this.mItemType = itemType;
	}

	public void setItemType(String itemType) {
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric input, and
		// mItemType then keeps its old value.
		this.mItemType = Integer.parseInt(itemType);
	}

}
