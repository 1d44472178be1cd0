/*
 * Reads a TTS ring reply into a DiyRingTTSResult by walking XML pull events from the parser's
 * current position. It copies the status, returncode, returndesc and audiourl elements and ignores
 * all others. The loop stops at the end of the document or at a closing result tag, whichever
 * comes first.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DiyRingTtsResultParser extends ResultParser
{

    @Override
    public BaseResult parseXml(XmlPullParser parser) throws IOException,
            XmlPullParserException
    {
        DiyRingTTSResult result = new DiyRingTTSResult();
        // Starting from getEventType rather than next lets the loop see the event the parser is
        // already positioned on.
        int eventType = parser.getEventType();
        while(eventType != XmlPullParser.END_DOCUMENT)
        {
            // getName is null for text and document events, so the tag comparisons below simply
            // fail for them.
            String tagName = parser.getName();
            switch(eventType)
            {
                case XmlPullParser.START_TAG:
                {
                    if("status".equals(tagName))
                    {
                        result.setStatus(XmlFieldReader.readText(parser, "status"));
                    }
                    else if("returncode".equals(tagName))
                    {
                        result.setReturnCode(XmlFieldReader.readText(parser, "returncode"));
                    }
                    else if("returndesc".equals(tagName))
                    {
                        result.setReturnDesc(XmlFieldReader.readText(parser, "returndesc"));
                    }
                    else if("audiourl".equals(tagName))
                    {
                        result.setAudioUrl(XmlFieldReader.readText(parser, "audiourl"));
                    }
                }
                break;
            }
            
            // This match ignores case, unlike the field tags, so a closing RESULT tag also ends
            // parsing; elements after it are never read.
            if(eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(tagName)){
                break;
            }
            
            eventType = parser.next();
        }
        return result;
    }

}
