/*
 * Parses an XML ring list page into a QueryRingResListResult by walking the pull parser from its
 * current event. Each known tag's text goes to the matching setter, with the numeric paging tags
 * passed through IntParser. Each resitem becomes a RingResItem. Tag names match regardless of
 * case. The walk ends at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.IntParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a ring list page: &lt;result&gt; with status, returncode, returndesc, the paging tags
 * (pgid, pgcount, total, pgsize, page, hasmore) and one &lt;resitem&gt; per ring.
 */
public class QueryRingResListParser extends ResultParser {
	@Override
	protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
		QueryRingResListResult result = new QueryRingResListResult();
		// The list is created up front, so mResItems is never null after parsing, even when the
		// page has no items.
		result.mResItems = new ArrayList<RingResItem>();
		// Starts from the parser's current event rather than advancing first, so a START_TAG the
		// caller stopped on is handled too.
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				if ("status".equalsIgnoreCase(name)) {
					result.setStatus(XmlFieldReader.readText(parser, name));
				} else if ("returncode".equalsIgnoreCase(name)) {
					result.setReturnCode(XmlFieldReader.readText(parser, name));
				} else if ("returndesc".equalsIgnoreCase(name)) {
					result.setReturnDesc(XmlFieldReader.readText(parser, name));
				} else if ("pgid".equalsIgnoreCase(name)) {
					result.setPageId(XmlFieldReader.readText(parser, name));
				} else if ("pgcount".equalsIgnoreCase(name)) {
					result.setPageCount(IntParser.parse(XmlFieldReader.readText(parser, name)));
				} else if ("total".equalsIgnoreCase(name)) {
					result.setTotal(IntParser.parse(XmlFieldReader.readText(parser, name)));
				} else if ("pgsize".equalsIgnoreCase(name)) {
					result.setPageSize(IntParser.parse(XmlFieldReader.readText(parser, name)));
				} else if ("page".equalsIgnoreCase(name)) {
					result.setPageIndex(IntParser.parse(XmlFieldReader.readText(parser, name)));
				} else if ("hasmore".equalsIgnoreCase(name)) {
					result.setHasMore(XmlFieldReader.readText(parser, name));
				} else if ("resitem".equalsIgnoreCase(name)) {
					// RingResItem.parse reads up to the item's own end tag, so tags inside an item
					// are not matched by this loop.
					result.mResItems.add(RingResItem.parse(parser, name));
				}
			} else if (event == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
				// Stopping at the closing result tag leaves anything after it unread.
				break;
			}
			event = parser.next();
		}
		return result;
	}
}
