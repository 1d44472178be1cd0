/*
 * Turns the XML reply to a ring-download status change into an UpdateUserDownloadRingStatusResult
 * by walking pull-parser events from the current position. Each recognised start tag's text is
 * read with XmlFieldReader into the matching field, and the cancel and download counts are
 * converted with IntParser. The walk stops at the first closing result tag or at the end of the
 * document, returning whatever was filled by then.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.IntParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateUserDownloadRingStatusParser extends ResultParser {

    @Override
    protected BaseResult parseXml(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        UpdateUserDownloadRingStatusResult result = new UpdateUserDownloadRingStatusResult();
        int type = parser.getEventType();

        while (type != XmlPullParser.END_DOCUMENT) {
            // getName is null for text events; keeping the string literals on the left of equals
            // makes those comparisons false instead of throwing.
            String name = parser.getName();

            switch (type) {
                case XmlPullParser.START_TAG:
                    // status and returndesc match case-sensitively, while the other tags match in
                    // any case, so a tag written "Status" would be skipped.
                    if ("status".equals(name)) {
                        result.setStatus(XmlFieldReader.readText(parser, "status"));
                    } else if ("returndesc".equals(name)) {
                        result.setReturnDesc(XmlFieldReader.readText(parser, "returndesc"));
                    } else if ("returncode".equalsIgnoreCase(name)) {
                        result.setReturnCode(XmlFieldReader.readText(parser, "returncode"));
                    } else if ("setdiyring".equalsIgnoreCase(name)) {
                        result.setColorRingStatus(XmlFieldReader.readText(parser, name));
                    } else if ("canceltimes".equalsIgnoreCase(name)) {
                        result.mCancelTimes = IntParser.parse(XmlFieldReader.readText(parser, name));
                    } else if ("downloadtimes".equalsIgnoreCase(name)) {
                        result.mDownloadTimes = IntParser.parse(XmlFieldReader.readText(parser, name));
                    }

                    break;

                case XmlPullParser.END_TAG:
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
