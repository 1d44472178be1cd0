/*
 * Represents one sound effect read from an XML response. parse walks the pull parser from its
 * current position, fills fields from child tags whose names match case-insensitively, and returns
 * once it reaches the end tag named root. mBitmap is transient and parse never fills it, so it
 * does not survive serialization.
 */
package com.iflytek.http.protocol.querysoundlist;

import android.graphics.Bitmap;

import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 音效实体
 */
public class SoundEffectItem implements Serializable{
    // 音频ID
    public String mId;
    // 音频名称
    public String mName;
    // 音频url
    public String mAudioUrl;
    //音频url2 
    public String mAudioUrl2;
    // 图片url
    public String mPicUrl;
    // 图片bitmap
    public transient Bitmap mBitmap;
    // 下载量
    public int mTotal;


    /**
     * 解析该节点内的内容,遇到与root匹配的结束节点时返回 SoundEffectItem 音效实体
     * 
     * @param pullParser xml 指针
     * @param root xml 中的根节点
     * @return 返回实体
     */
    public static final SoundEffectItem parse(XmlPullParser pullParser,
        String root) throws IOException, XmlPullParserException {

        SoundEffectItem item = new SoundEffectItem();
        int eventType = pullParser.getEventType();

        // If the document ends before the root end tag, the partly filled item is still returned.
        while (eventType != XmlPullParser.END_DOCUMENT) {

            String tagName = pullParser.getName();
            // Events whose getName is null, such as text, are skipped here, so the switch only
            // sees named tags.
            if (tagName == null) {
                eventType = pullParser.next();
                continue;
            }

            switch (eventType) {
            case XmlPullParser.START_TAG:
                if ("id".equalsIgnoreCase(tagName)) {
                    item.mId = XmlFieldReader.readText(pullParser, tagName);
                } else if ("name".equalsIgnoreCase(tagName)) {
                    item.mName = XmlFieldReader.readText(pullParser, tagName);
                } else if ("audiourl".equalsIgnoreCase(tagName)) {
                    item.mAudioUrl = XmlFieldReader.readText(pullParser, tagName);
                } else if ("picurl".equalsIgnoreCase(tagName)) {
                    item.mPicUrl = XmlFieldReader.readText(pullParser, tagName);
                } else if ("total".equalsIgnoreCase(tagName)) {
                    String total = XmlFieldReader.readText(pullParser, tagName);
                    // Total text that is not a decimal int makes parseInt throw
                    // NumberFormatException out of parse. If there is no total element, mTotal
                    // stays 0.
                    item.mTotal = Integer.parseInt(total);                
                } else if ("audiourl2".equalsIgnoreCase(tagName)) {
                    item.mAudioUrl2 = XmlFieldReader.readText(pullParser, tagName);
                }
                break;

            case XmlPullParser.END_TAG:
                if (root.equalsIgnoreCase(tagName)) {
                    return item;
                }
                break;
            }

            eventType = pullParser.next();
        }
        return item;
    }
}
