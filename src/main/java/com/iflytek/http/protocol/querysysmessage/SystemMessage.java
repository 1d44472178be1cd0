/*
 * Represents one system message parsed from XML: id, content, time, type and a nested bind info
 * block. parse follows the same loop as the other item parsers and returns at the end tag named
 * root. getAuthorUrl reads the head picture URL from the bind info.
 */
package com.iflytek.http.protocol.querysysmessage;

import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 系统消息
 */
public class SystemMessage implements Serializable{

    public String mId;
    
    public String mContent;
    
    public String mTime;
    
    public BindInfo mBindInfo;
    
    public String mType;
    
    
    public static final SystemMessage parse(XmlPullParser pullParser, String root)
        throws IOException,
        XmlPullParserException {

        SystemMessage item = new SystemMessage();

        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            // Events without a name, such as text, are skipped before the switch.
            String tag = pullParser.getName();

            if (tag == null) {
                eventType = pullParser.next();
                continue;
            }

            switch (eventType) {
            case XmlPullParser.START_TAG:
                if ("id".equalsIgnoreCase(tag)) {
                    item.mId = XmlFieldReader.readText(pullParser, tag);
                } else if ("content".equalsIgnoreCase(tag)) {
                    item.mContent = XmlFieldReader.readText(pullParser, tag);
                } else if ("time".equalsIgnoreCase(tag)) {
                    item.mTime = XmlFieldReader.readText(pullParser, tag);
                } else if ("bindinfo".equalsIgnoreCase(tag)) {
                    // The bindinfo element is handed to BindInfo.parse with its own tag name as
                    // the root.
                    item.mBindInfo = BindInfo.parse(pullParser, tag);
                } else if ("type".equalsIgnoreCase(tag)) {
                    item.mType = XmlFieldReader.readText(pullParser, tag);
                }
                break;
            case XmlPullParser.END_TAG:
                if (root.equalsIgnoreCase(tag)) {
                    return item;
                }
                break;
            }

            eventType = pullParser.next();
        }

        // Reached only if the document ends before the root end tag. Fields never seen stay null.
        return item;
    }
    /**
     * 取作者头像url
     * 
     * @return
     */
    public String getAuthorUrl() {
        // Returns null when the message had no bindinfo element.
        if (mBindInfo != null) {
            return mBindInfo.mHeadPicUrl;
        }
        return null;
    }
}
