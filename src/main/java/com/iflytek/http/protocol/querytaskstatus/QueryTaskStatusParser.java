/*
 * Reads a task-status reply with a pull parser, from the current event until the closing result
 * tag or the end of the document. Top-level fields go into a QueryTaskStatusResult through its
 * setters. Each taskitem element is handed to TaskItem.parse, which consumes it and adds one item
 * to the list.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryTaskStatusParser extends ResultParser {
    public QueryTaskStatusParser() {
    }

    @Override
    protected BaseResult parseXml(XmlPullParser xml) throws IOException, XmlPullParserException {
        QueryTaskStatusResult r = new QueryTaskStatusResult();
        String tag = null;
        for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
            tag = xml.getName();
            if (XmlPullParser.START_TAG == eventType) {
                // "status" and "returndesc" must match case exactly, while the other tags are
                // matched ignoring case.
                if ("status".equals(tag)) {
                    r.setStatus(XmlFieldReader.readText(xml, tag));
                } else if ("returndesc".equals(tag)) {
                    r.setReturnDesc(XmlFieldReader.readText(xml, tag));
                } else if ("returncode".equalsIgnoreCase(tag)) {
                    r.setReturnCode(XmlFieldReader.readText(xml, tag));
                } else if ("stop".equalsIgnoreCase(tag)) {
                    r.setStop(XmlFieldReader.readText(xml, tag));
                } else if ("taskitem".equalsIgnoreCase(tag)) {
                    // TaskItem.parse reads through the matching end tag, so the next xml.next()
                    // resumes after the item.
                    r.addTaskItem(QueryTaskStatusResult.TaskItem.parse(xml, tag));
                }
            }
            // Stopping at the closing result tag leaves anything after it unread.
            if (XmlPullParser.END_TAG == eventType && "result".equalsIgnoreCase(tag)) {
                break;
            }
        }
        return r;
    }
}
