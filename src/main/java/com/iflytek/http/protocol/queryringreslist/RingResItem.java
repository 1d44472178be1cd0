/*
 * A single ring, built either from JSON through the SuitRing constructor or from XML through
 * parse. The getters expose the inherited work id, resource name and type under shorter names.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryhomeres.SuitItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One ring of a list reply. It has the fields, JSON keys and XML tags of SuitItem.SuitRing.
 */
public class RingResItem extends SuitItem.SuitRing {
	private static final long serialVersionUID = 1L;

	/**
	 * The empty constructor lets parse create a blank item for the XML reader to fill.
	 */
	public RingResItem() {
	}

	public RingResItem(JSONObject json) {
		super(json);
	}

	/**
	 * Entered on the item's start tag; returns on its end tag endTag.
	 */
	public static RingResItem parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
		// The cast relies on the inherited parse returning the instance it was given.
		return (RingResItem) parse(new RingResItem(), parser, endTag);
	}

	public String getId() {
		return mWorkId;
	}

	public String getTitle() {
		return mResName;
	}

	public String getType() {
		return mType;
	}
}
