/*
 * Reads the random-code response into a RandomCodeResult, taking the status, return code, return
 * description and image text. The loop stops at the closing result tag, matched
 * case-insensitively, or at the end of the document. Field tags, by contrast, match only in exact
 * lower case.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RandomCodeResultParser extends ResultParser {

    @Override
    public BaseResult parseXml(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        return parseRandomCodeResult(parser);
    }

    public RandomCodeResult parseRandomCodeResult(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        RandomCodeResult result = new RandomCodeResult();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    if ("status".equals(parser.getName())) {
                        // nextText moves the parser to this element's end tag while event still
                        // holds START_TAG, so the result check below does not fire and next()
                        // continues after the element.
                        result.setStatus(parser.nextText());
                    } else if ("returndesc".equals(parser.getName())) {
                        result.setReturnDesc(parser.nextText());
                    } else if ("returncode".equals(parser.getName())) {
                        result.setReturnCode(parser.nextText());
                    } else if ("image".equals(parser.getName())) {
                        result.setImage(parser.nextText());
                    }
                    break;
                default:
                    break;
            }
            // Checked before next() so that parsing stops on the closing result tag instead of
            // reading past it.
            if (event == XmlPullParser.END_TAG && "result".equalsIgnoreCase(parser.getName()))
                break;
            event = parser.next();
        }

        return result;
    }
}
