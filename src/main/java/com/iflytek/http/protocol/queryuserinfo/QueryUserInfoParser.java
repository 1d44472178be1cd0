/*
 * Reads a user-info XML reply into a QueryUserInfoResult by stepping through pull-parser events.
 * Status, return code and description are read as text, and the user business info, account info
 * and free-tips elements are each passed to their own type's parse method. The loop ends at the
 * closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.loadconfig.UserBusinessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询用户信息的结果处理
 */
public class QueryUserInfoParser extends ResultParser {

    @Override
    public BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        QueryUserInfoResult result = new QueryUserInfoResult();
        int parserEvent;
        while ((parserEvent = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
            // Taken before the switch, so on END_TAG it holds the closing tag's name that the
            // result check compares.
            String name = parser.getName();
            switch (parserEvent) {
            case XmlPullParser.START_TAG:
                // Every tag name here is matched without regard to case.
                if ("status".equalsIgnoreCase(name)) {
                    result.setStatus(XmlFieldReader.readText(parser, name));
                } else if ("returncode".equalsIgnoreCase(name)) {
                    result.setReturnCode(XmlFieldReader.readText(parser, name));
                } else if ("returndesc".equalsIgnoreCase(name)) {
                    result.setReturnDesc(XmlFieldReader.readText(parser, name));
                } else if ("userbussnessinfo".equalsIgnoreCase(name)) {
                    // Unlike the other two nested readers, UserBusinessInfo.parse is given only
                    // the parser and not the tag name.
                    result.setUserBusinessInfo(UserBusinessInfo.parse(parser));
                } else if ("accountinfo".equalsIgnoreCase(name)) {
                    result.setAccountInfo(AccountInfo.parse(parser, name));
                } else if ("freetips".equalsIgnoreCase(name)) {
                    result.setFreeTips(FreeTips.parse(parser, name));
                }
                break;
            // Events other than START_TAG and END_TAG fall through the switch untouched and are
            // simply skipped by the next call.
            case XmlPullParser.END_TAG:
                if ("result".equalsIgnoreCase(name)) {
                    return result;
                }
                break;
            }
            // Runs after every event, including after a nested reader has returned, so each loop
            // pass moves one event forward.
            parser.next();
        }
        return result;
    }
}
