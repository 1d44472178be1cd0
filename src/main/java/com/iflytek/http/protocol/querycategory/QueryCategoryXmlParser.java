/*
 * Reads the category reply in one pass without calling CategoryItem.parse. The status, code,
 * description, cache id and paging fields go straight onto the result. Each category start tag
 * creates a new CategoryItem and adds it at once. Later id, title, picurl, type and desc tags then
 * fill in whichever item was created last. The loop ends at the end of the document or at the
 * closing result tag.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * 查询分类结果XML解析<br>
 * 
 */
public class QueryCategoryXmlParser extends ResultParser {

    @Override
    public BaseResult parseXml(XmlPullParser xmlPullParser) throws IOException,
        XmlPullParserException {
        QueryCategoryResult categoryResult = new QueryCategoryResult();
        int eventType = xmlPullParser.getEventType();
        String name = "";
        // Holds the most recently started category. Its fields are filled after it is already in
        // the list, which works because addItem stores the reference.
        QueryCategoryResult.CategoryItem item = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            name = xmlPullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // status, returncode and returndesc are matched case-sensitively; the other
                    // tags ignore case.
                    if ("status".equals(name)) {
                        categoryResult.setStatus(XmlFieldReader.readText(xmlPullParser,
                            "status"));
                    }
                    else if ("returncode".equals(name)) {
                        categoryResult.setReturnCode(XmlFieldReader.readText(xmlPullParser,
                            "returncode"));
                    }
                    else if ("returndesc".equals(name)) {
                        categoryResult.setReturnDesc(XmlFieldReader.readText(xmlPullParser,
                            "returndesc"));
                    }
                    else if ("cacheid".equalsIgnoreCase(name)) {
                        categoryResult.setCacheId(XmlFieldReader
                            .readText(xmlPullParser, "cacheid"));
                    }
                    else if ("total".equalsIgnoreCase(name)) {
                        // total, start and count use Integer.parseInt. Text that is not an integer
                        // throws NumberFormatException, which propagates out of parseXml.
                        categoryResult.setTotal(Integer.parseInt(XmlFieldReader.readText(
                            xmlPullParser, "total")));
                    }
                    else if ("start".equalsIgnoreCase(name)) {
                        categoryResult.setStart(Integer.parseInt(XmlFieldReader.readText(
                            xmlPullParser, "start")));
                    }
                    else if ("count".equalsIgnoreCase(name)) {
                        categoryResult.setCount(Integer.parseInt(XmlFieldReader.readText(
                            xmlPullParser, "count")));
                    }
                    else if ("category".equalsIgnoreCase(name)) {
                        // The item is added before its fields are read, so a category with no
                        // child tags stays in the list with null fields.
                        item = new QueryCategoryResult.CategoryItem();
                        categoryResult.addItem(item);
                    }
                    else if ("id".equalsIgnoreCase(name)) {
                        item.mId = XmlFieldReader.readText(xmlPullParser, name);
                    }
                    else if ("title".equalsIgnoreCase(name)) {
                        item.mTitle = XmlFieldReader.readText(xmlPullParser, name);
                    }
                    else if ("picurl".equalsIgnoreCase(name)) {
                        item.mPicUrl = XmlFieldReader.readText(xmlPullParser, name);
                    }
                    else if ("type".equalsIgnoreCase(name)) {
                        item.mType = XmlFieldReader.readText(xmlPullParser, name);
                    }
                    else if ("desc".equalsIgnoreCase(name)) {
                        item.mDesc = XmlFieldReader.readText(xmlPullParser, name);
                    }
                    break;
                default:
                    break;
            }
            // The end check runs after the switch, so the parser is left on the closing result
            // tag.
            if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
                break;
            }
            eventType = xmlPullParser.next();
        }

        return categoryResult;
    }

}
