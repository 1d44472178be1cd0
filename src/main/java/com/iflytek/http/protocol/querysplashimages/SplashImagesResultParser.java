/*
 * Parses the splash image response. parse keeps the raw response text before handing the stream to
 * the base parser. parseXml copies that text into a QuerySplashImagesResult, reads status, return
 * code and description, and passes every image element to SplashImageItem.parse. It stops at the
 * result end tag.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 欢迎画面返回结果
 */
public class SplashImagesResultParser extends ResultParser {
    /**
     * Set by each parse call and read in parseXml, so a parser instance holds the text of the last
     * response it was given.
     */
    private String xmlContent;

    /*
     *  (non-Javadoc)
     * @see com.iflytek.http.protocol.ResultParser#parse(java.io.ByteArrayOutputStream)
     */
    @Override
    public BaseResult parse(ByteArrayOutputStream bos) throws IOException,
        XmlPullParserException {
        // 记录下原始的 xml , 有的地方会用到
        xmlContent = bos.toString();
        // xmlContent is assigned before super.parse, so any parseXml call made during it copies
        // this response's text.
        return super.parse(bos);
    }

    /*
     *  (non-Javadoc)
     * @see com.iflytek.http.protocol.ResultParser#parseXml(org.xmlpull.v1.XmlPullParser)
     */
    @Override
    protected BaseResult parseXml(final XmlPullParser pullParser)
        throws IOException,
        XmlPullParserException {
        QuerySplashImagesResult result = new QuerySplashImagesResult();
        // 设置原始数据
        result.setXML(xmlContent);
        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // tagName is null for text events, but only start and end tags reach the comparisons,
            // and equals with a null argument returns false.
            String tagName = pullParser.getName();
            
            switch (eventType) {

            case XmlPullParser.START_TAG:
                
                // status and returndesc are matched case-sensitively, while the other tags ignore
                // case.
                if ("status".equals(tagName)) {
                    result.setStatus(XmlFieldReader.readText(pullParser, tagName));
                } else if ("returndesc".equals(tagName)) {
                    result.setReturnDesc(XmlFieldReader.readText(pullParser, tagName));
                    
                } else if ("returncode".equalsIgnoreCase(tagName)) {
                    String returncode = XmlFieldReader
                        .readText(pullParser, tagName);
                    result.setReturnCode(returncode);
                    
                } else if ("image".equalsIgnoreCase(tagName)) {
                    // SplashImageItem.parse returns on the image end tag, so the following next
                    // call moves past it and the loop carries on with later siblings.
                    SplashImageItem item = SplashImageItem.parse(pullParser, tagName);
                    result.addItem(item);
                    
                }
                break;
            case XmlPullParser.END_TAG:
                if ("result".equalsIgnoreCase(tagName)) {
                    return result;
                }
                break;
            }

            eventType = pullParser.next();
        }
        return result;
    }

}
