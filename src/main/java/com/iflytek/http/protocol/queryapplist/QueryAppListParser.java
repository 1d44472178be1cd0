/*
 * Walks the XML reply with a pull parser and builds a QueryAppListResult. The paging header fields
 * are copied into the result, and each app element is handed to AppItem.parse, with the items
 * added in document order. The loop ends at the end of the document or at the closing result tag,
 * whichever comes first. The count fields go through Integer.parseInt, so text that is not an
 * integer throws NumberFormatException out of parseXml.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询应用列表结果解析
 */
public class QueryAppListParser extends ResultParser {
    @Override
    protected BaseResult parseXml(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        QueryAppListResult pageResult = new QueryAppListResult();
        int eventType = xmlPullParser.getEventType();
        String name;
        AppItem appItem;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            // The name is read for every event, but text events have no name and give null. That
            // is why each test is written as constant.equals(name), which stays false on null
            // instead of throwing.
            name = xmlPullParser.getName();
            switch (eventType) {
            case XmlPullParser.START_TAG:
                // status and returndesc are matched case-sensitively, while every other tag here
                // uses equalsIgnoreCase.
                if ("status".equals(name)) {
                    pageResult.setStatus(XmlFieldReader.readText(xmlPullParser, name));
                } else if ("returndesc".equals(name)) {
                    pageResult.setReturnDesc(XmlFieldReader.readText(xmlPullParser, name));
                } else if ("returncode".equalsIgnoreCase(name)) {
                    pageResult.setReturnCode(XmlFieldReader.readText(xmlPullParser, name));
                } else if ("pgid".equalsIgnoreCase(name)) {
                    pageResult.setPageId(XmlFieldReader.readText(xmlPullParser, name));
                } else if ("pgcount".equalsIgnoreCase(name)) {
                    pageResult.setPageCount(Integer.parseInt(XmlFieldReader.readText(xmlPullParser, name)));
                } else if ("total".equalsIgnoreCase(name)) {
                    pageResult.setTotal(Integer.parseInt(XmlFieldReader.readText(xmlPullParser, name)));
                } else if ("pgsize".equalsIgnoreCase(name)) {
                    pageResult.setPageSize(Integer.parseInt(XmlFieldReader
                            .readText(xmlPullParser, name)));
                } else if ("page".equalsIgnoreCase(name)) {
                    pageResult.setPageIndex(Integer.parseInt(XmlFieldReader
                            .readText(xmlPullParser, name)));
                } else if ("hasmore".equalsIgnoreCase(name)) {
                    pageResult.setHasMore(XmlFieldReader.readText(xmlPullParser, name));
                } else if ("app".equalsIgnoreCase(name)) {
                    // AppItem.parse reads the children of this app element, so tags inside it are
                    // not seen again by this loop.
                    appItem = AppItem.parse(xmlPullParser, name);
                    pageResult.addAppItem(appItem);
                }
                break;
            default:
                break;
            }
            // The end check runs after the switch and before next(), so on return the parser is
            // still on the closing result tag.
            if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
                break;
            }
            eventType = xmlPullParser.next();
        }

        return pageResult;
    }

}
