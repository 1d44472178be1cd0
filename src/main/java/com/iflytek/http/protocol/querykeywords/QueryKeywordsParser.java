/*
 * Turns the XML reply of the hot-keyword query into a QueryKeywordsResult by walking pull-parser
 * events from the current one onward. Start tags for status, return code, paging fields and total
 * are copied into the result, and each keyword element's text is appended as one more word. The
 * walk stops at the closing result tag or at document end, returning whatever was filled so far.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询热词结果解析
 * 
 *
 */
public class QueryKeywordsParser extends ResultParser {

    @Override
    protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        QueryKeywordsResult result = new QueryKeywordsResult();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            // Events that carry no name, such as text, are skipped without entering the switch.
            if (null == name) {
                event = parser.next();
                continue;
            }
            switch (event) {
            case XmlPullParser.START_TAG:
                if ("status".equalsIgnoreCase(name)) {
                    result.setStatus(XmlFieldReader.readText(parser, name));
                } else if ("returncode".equalsIgnoreCase(name)) {
                    result.setReturnCode(XmlFieldReader.readText(parser, name));
                } else if ("returndesc".equalsIgnoreCase(name)) {
                    result.setReturnDesc(XmlFieldReader.readText(parser, name));
                } else if ("pgid".equalsIgnoreCase(name)) {
                    result.setPageId(XmlFieldReader.readText(parser, name));
                } else if ("pgcount".equalsIgnoreCase(name)) {
                    // The four numeric fields go through Integer.parseInt, so empty or non-numeric
                    // text throws NumberFormatException out of the parse instead of leaving a
                    // default value.
                    result.setPageCount(Integer.parseInt(XmlFieldReader.readText(parser, name)));
                } else if ("pgsize".equalsIgnoreCase(name)) {
                    result.setPageSize(Integer.parseInt(XmlFieldReader.readText(parser, name)));
                } else if ("total".equalsIgnoreCase(name)) {
                    result.setTotal(Integer.parseInt(XmlFieldReader.readText(parser, name)));
                } else if ("page".equalsIgnoreCase(name)) {
                    result.setPageIndex(Integer.parseInt(XmlFieldReader.readText(parser, name)));
                } else if ("hasmore".equalsIgnoreCase(name)) {
                    // Unlike the counts, hasmore is stored as raw text.
                    result.setHasMore(XmlFieldReader.readText(parser, name));
                } else if ("keyword".equalsIgnoreCase(name)) {
                    // Repeated keyword tags each add a word, in document order.
                    result.addWord(XmlFieldReader.readText(parser, name));
                }
                break;
            case XmlPullParser.END_TAG:
                if ("result".equalsIgnoreCase(name)) { // 解析到result结果标签,直接返回,不再继续解析
                    return result;
                }
                break;
            default:
                break;
            }

            event = parser.next();
        }
        return result;
    }

}
