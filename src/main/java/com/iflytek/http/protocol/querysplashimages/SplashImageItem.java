/*
 * Describes one splash image, parsed from XML with the same pull-parser loop as the other items.
 * The picture URL also determines the local file, so getFilePath, isValid and toFileItem agree on
 * where the image is downloaded to and looked for. isInTime and isTimeout compare the current time
 * with the start and end strings using TIME_FORMAT.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.DownloadManager;
import com.iflytek.ui.helper.AppPathManager;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.xml.XmlFieldReader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <欢迎画面实体>
 */
public class SplashImageItem implements Serializable{

    private static final long serialVersionUID = -5595330877288124272L;
    
    /*
     *  xml 中日期格式
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // 图片URL
    public String mUrl;

    // 点击跳转的URL
    public String mLinkUrl;

    // 有效开始时间
    public String mStartTime;

    // 有效结束时间
    public String mEndTime;

    // 图片id
    public String mId;

    /**
     * 解析该节点内的内容,结束匹配的节点
     * 
     * @param pullParser xml 指针
     * @param root xml 中的根节点
     * @return 返回实体
     */
    public static SplashImageItem parse(XmlPullParser pullParser, String root)
        throws IOException,
        XmlPullParserException {
        SplashImageItem item = new SplashImageItem();
        int eventType = pullParser.getEventType();

        // Called with the parser on an image start tag. It returns at the matching end tag, or
        // with whatever was read if the document ends first.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = pullParser.getName();
            if (tagName == null) {
                eventType = pullParser.next();
                continue;
            }
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if ("id".equalsIgnoreCase(tagName)) {
                    item.mId = XmlFieldReader.readText(pullParser, tagName);
                } else if ("picurl".equalsIgnoreCase(tagName)) {
                    item.mUrl = XmlFieldReader.readText(pullParser, tagName);
                } else if ("linkurl".equalsIgnoreCase(tagName)) {
                    item.mLinkUrl = XmlFieldReader.readText(pullParser, tagName);
                } else if ("start".equalsIgnoreCase(tagName)) {
                    item.mStartTime = XmlFieldReader.readText(pullParser, tagName);
                } else if ("end".equalsIgnoreCase(tagName)) {
                    item.mEndTime = XmlFieldReader.readText(pullParser, tagName);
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

    /**
     * 取本地保存的路径 获取文件名(SplashImage)
     * 
     * @return
     */
    public String getFilePath() {
        // The file name comes from FileNameUtil applied to mUrl and is placed inside the splash
        // image directory.
        return AppPathManager.getInstance().getSplashImageDir() + FileNameUtil.toFileName(mUrl);
    }

    /**
     * 是否在有效期内
     * 
     * @return
     */
    public boolean isInTime() {
        boolean inTime = false;
        try {
            // Any exception, for example from a missing or unparsable time, is swallowed and
            // leaves inTime false, so a bad window counts as not in time.
            inTime = DateUtil.isNowBetween(mStartTime, mEndTime, TIME_FORMAT);
        }
        catch (Exception e) {

        }
        return inTime;
    }

    /**
     * 是否已过有效期
     * 
     * @return
     */
    public boolean isTimeout() {
        boolean timedOut = true;
        try {
            // This uses the opposite default to isInTime: if DateUtil throws, the item counts as
            // timed out.
            timedOut = DateUtil.isNowAfter(mEndTime, TIME_FORMAT);
        }
        catch (Exception e) {

        }
        return timedOut;
    }

    /**
     * 是否已下载
     * 
     * @return
     */
    public boolean isValid() {
        String filepath = getFilePath();
        if (filepath != null) {
            File file = new File(filepath);
            // True only when the downloaded file already exists at getFilePath.
            return file.exists();
        }
        return false;
    }

    /**
     * 创建一个文件下载item
     * 
     * @return
     */
    public DownloadManager.DownloadItem toFileItem() {
        // Pairs the remote URL with getFilePath, so a finished download lands where isValid looks
        // for it.
        return new DownloadManager.DownloadItem(mUrl, getFilePath());
    }

}
