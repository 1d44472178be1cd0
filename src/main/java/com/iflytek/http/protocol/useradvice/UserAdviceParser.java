/*
 * Reads the user-advice reply into a UserAdviceReqResult, taking only the status and returndesc
 * tags, both matched case-sensitively. Every other tag, including any returncode, is skipped. It
 * walks pull-parser events from the current position and returns at the closing result tag or at
 * the end of the document.
 */
package com.iflytek.http.protocol.useradvice;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户意见反馈结果解析
 */
public class UserAdviceParser extends ResultParser{
    @Override
    protected BaseResult parseXml(XmlPullParser parser) throws IOException,
    XmlPullParserException {
        UserAdviceReqResult result = new UserAdviceReqResult();
        int type = parser.getEventType();
 
        while (type != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
 
            switch (type) {
            case XmlPullParser.START_TAG:
                if ("status".equals(name)) {
                    result.setStatus(XmlFieldReader.readText(parser, "status"));
                } else if ("returndesc".equals(name)) {
                    result.setReturnDesc(XmlFieldReader.readText(parser, "returndesc"));
                }
 
                break;
            case XmlPullParser.END_TAG:
                // The result tag itself is matched in any case, unlike the two field tags.
                if ("result".equalsIgnoreCase(name)) {
                    return result;
                }
 
                break;
            }
 
            type = parser.next();
        }
 
        return result;
    }
}
