/*
 * Parses the reply to a script upload into an UploadScriptResult: status, return description and
 * code, the stored path, and the audio, original-image and thumbnail URLs. Events are walked from
 * the current position, and each known start tag's text is read with XmlFieldReader. Parsing ends
 * at the closing result tag or at document end. newResult is the hook a subclass overrides to
 * supply the object being filled, which may be a subtype.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UploadScriptParser extends ResultParser {

    /**
     * The result object parseXml fills; the V5 parser gives its own type.
     */
    protected UploadScriptResult newResult() {
        return new UploadScriptResult();
    }

    @Override
    protected BaseResult parseXml(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        UploadScriptResult result = newResult();
        int type = parser.getEventType();

        while (type != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();

            switch (type) {
                case XmlPullParser.START_TAG:
                    // Only status and returndesc are matched case-sensitively; the remaining tags
                    // accept any case.
                    if ("status".equals(name)) {
                        result.setStatus(XmlFieldReader.readText(parser, name));
                    } else if ("returndesc".equals(name)) {
                        result.setReturnDesc(XmlFieldReader.readText(parser, name));
                    } else if ("returncode".equalsIgnoreCase(name)) {
                        result.setReturnCode(XmlFieldReader.readText(parser, name));
                    } else if ("path".equalsIgnoreCase(name)) {
                        result.setPath(XmlFieldReader.readText(parser, name));
                    } else if ("audiourl".equalsIgnoreCase(name)){
                        result.mAudioUrl = XmlFieldReader.readText(parser, name);
                    } else if ("oimgurl".equalsIgnoreCase(name)) {
                        result.mOriImgUrl = XmlFieldReader.readText(parser, name);
                    } else if ("simgurl".equalsIgnoreCase(name)) {
                        result.mThumbImgUrl = XmlFieldReader.readText(parser, name);
                    }

                    break;

                case XmlPullParser.END_TAG:
                    // Returning here ignores anything after the closing result tag, such as
                    // trailing elements.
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
