/*
 * Reads the reply to the recording-examples query into a QueryRecordExamplesResult. It walks
 * pull-parser events, copying status, return code and return description from their start tags and
 * handing each record start tag to Record.parse, whose output is passed to the result. Parsing
 * ends at the closing result tag or at end of document.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 查询录制示例音解析
 * 
 */
public class QueryRecordExamplesParser extends ResultParser {

    @Override
    protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        QueryRecordExamplesResult result = new QueryRecordExamplesResult();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            // Events without a name, such as text, are skipped before the switch.
            if (null == name) {
                event = parser.next();
                continue;
            }
            switch (event) {
            case XmlPullParser.START_TAG:
                if ("status".equalsIgnoreCase(name)) {
                    // Matching is case-insensitive, but readText is given the lower-case literal
                    // rather than the tag's actual name.
                    result.setStatus(XmlFieldReader.readText(parser, "status"));

                } else if ("returncode".equalsIgnoreCase(name)) {
                    result.setReturnCode(XmlFieldReader.readText(parser, "returncode"));

                } else if ("returndesc".equalsIgnoreCase(name)) {
                    result.setReturnDesc(XmlFieldReader.readText(parser, "returndesc"));

                } else if ("record".equalsIgnoreCase(name)) {
                    // Record.parse reads the record element. addRecord then discards a null
                    // record or one without a title.
                    Record record = Record.parse(parser);
                    result.addRecord(record);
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
        // Reached only when the document ends without a closing result tag.
        return result;
    }

}
