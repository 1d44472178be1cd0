/*
 * Holds one free-flow entry: a flow type, host URLs and a list of host pairs read from XML. parse
 * walks pull events from the current position, copying element texts into fields and handing each
 * filehost element to FreeFlowHost.parse, then returns at the closing finishTag or at the end of
 * the document.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <br>
 * 免流量信息节点。
 * <p>
 */
public class FreeFlowItem implements Serializable {

    private static final long serialVersionUID = 3753921378826653213L;
    public static String FLOW_TYPE_MOBILE = "mobile";
    public static String FLOW_TYPE_MOBILE_WAP = "mobilewap";
    public static String FLOW_TYPE_TELCOM = "telcom";
    public static String FLOW_TYPE_TELCOM_WAP = "telcomwap";
    public static String FLOW_TYPE_UNICOM = "unicom";
    public static String FLOW_TYPE_UNICOM_WAP = "unicomwap";
    public static final FreeFlowItem parse(XmlPullParser parser, String finishTag) throws IOException,
            XmlPullParserException {
        FreeFlowItem freeFlowItem = new FreeFlowItem();

        int event = parser.getEventType(); // 触发第一个事件

        while (event != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (name != null) {
                switch (event) {
                    case XmlPullParser.START_TAG:

                        if ("flowtype".equalsIgnoreCase(name)) {
                            freeFlowItem.mFlowType = XmlFieldReader.readText(parser, name);
                        } else if ("hosturl".equalsIgnoreCase(name)) {
                            freeFlowItem.mHostUrl = XmlFieldReader.readText(parser, name);
                        } else if ("oldhost".equalsIgnoreCase(name)) {
                            freeFlowItem.mOldHostUrl = XmlFieldReader.readText(parser, name);
                        } else if ("newhost".equalsIgnoreCase(name)) {
                            freeFlowItem.mNewHostUrl = XmlFieldReader.readText(parser, name);
                        } else if ("filehost".equalsIgnoreCase(name)) {
                            // FreeFlowHost.parse is given the filehost name as its finish tag, so
                            // it consumes up to the closing filehost and this loop resumes after
                            // it; each filehost appends one entry in document order.
                            freeFlowItem.mHostsList.add(FreeFlowHost.parse(parser, name));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A null finishTag throws NullPointerException here on the first named end
                        // tag.
                        if (finishTag.equalsIgnoreCase(name)) {
                            return freeFlowItem;
                        }
                        break;
                    default:
                        break;
                }
            }

            event = parser.next();
        }

        return freeFlowItem;
    }

    public String mFlowType;

    /**
     * Starts empty rather than null, so callers can iterate it even when no filehost elements were
     * present.
     */
    public ArrayList<FreeFlowHost> mHostsList = new ArrayList<FreeFlowHost>();

    public String mHostUrl;

    public String mNewHostUrl;

    public String mOldHostUrl;

}
