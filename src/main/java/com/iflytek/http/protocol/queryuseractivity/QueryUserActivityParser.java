/*
 * Turns a user-activity XML reply into a QueryUserActivityResult by walking pull-parser events one
 * at a time. Each recognised start tag has its text read into a status or paging field, and each
 * dym element is handed to FriendsDymInfo and appended to the result's list. Parsing stops at the
 * closing result tag or at the end of the document, whichever comes first.
 */
package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取用户动态交互消息的结果处理
 */
public class QueryUserActivityParser extends ResultParser {

    /**
     * Returns a result even for a document with no recognised tags, in which case the fields keep
     * their defaults and the list is empty.
     */
    @Override
    protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        QueryUserActivityResult result = new QueryUserActivityResult();

        int type;
        // The event type is read from the parser on every pass.
        while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
            // The name is taken before the switch, so for END_TAG it is the closing tag's name,
            // which is what the result check below relies on.
            String name = parser.getName();
            switch (type) {
            case XmlPullParser.START_TAG:
                // Only status and returndesc are matched case-sensitively, so a tag spelled Status
                // falls through unread, while the other tags accept any case.
                if ("status".equals(name)) {
                    result.setStatus(XmlFieldReader.readText(parser, name));
                } else if ("returndesc".equals(name)) {
                    result.setReturnDesc(XmlFieldReader.readText(parser, name));
                } else if ("returncode".equalsIgnoreCase(name)) {
                    result.setReturnCode(XmlFieldReader.readText(parser, name));
                } else if ("pgid".equalsIgnoreCase(name)) {
                    result.setPageId(XmlFieldReader.readText(parser, name));
                } else if ("pgcount".equalsIgnoreCase(name)) {
                    // Integer.parseInt throws NumberFormatException on empty or non-numeric text,
                    // and that escapes this method, unlike the count fields further down, which go
                    // through string setters.
                    result.setPageCount(Integer.parseInt(XmlFieldReader.readText(parser, name)));
                } else if ("total".equalsIgnoreCase(name)) {
                    result.setTotal(Integer.parseInt(XmlFieldReader.readText(parser, name)));
                } else if ("pgsize".equalsIgnoreCase(name)) {
                    result.setPageSize(Integer.parseInt(XmlFieldReader.readText(parser, name)));
                } else if ("page".equalsIgnoreCase(name)) {
                    result.setPageIndex(Integer.parseInt(XmlFieldReader.readText(parser, name)));
                } else if ("hasmore".equalsIgnoreCase(name)) {
                    result.setHasMore(XmlFieldReader.readText(parser, name));
                } else if ("downloadcount".equalsIgnoreCase(name)) {
                    result.setDownloadCount(XmlFieldReader.readText(parser, name));
                } else if ("enjoycount".equalsIgnoreCase(name)) {
                    result.setEnjoyCount(XmlFieldReader.readText(parser, name));
                } else if ("dym".equalsIgnoreCase(name)) {
                    // Each dym tag adds one item in document order, so two dym elements give a
                    // list of size 2.
                    result.addItem(FriendsDymInfo.parse(parser, name));
                }
                break;
            case XmlPullParser.END_TAG:
                // Returning here ignores anything after the closing result tag.
                if ("result".equalsIgnoreCase(name))
                    return result;
                break;
            default:
                break;
            }
            // The parser is advanced once per pass whether or not a field reader has already
            // consumed the tag.
            parser.next();
        }
        return result;
    }
}
