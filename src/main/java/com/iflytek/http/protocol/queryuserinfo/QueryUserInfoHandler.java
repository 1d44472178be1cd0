/*
 * Serves the query-user-info HTTP call: the URL comes from the app's URL builder, and the response
 * bytes are handed to QueryUserInfoParser.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询用户信息的返回结果请求处理的handler
 */
public class QueryUserInfoHandler extends BaseHttpRequest {
    @Override
    protected BaseResult parseStream(ByteArrayOutputStream outputStream) {
        BaseResult result = null;
        try {
            result = new QueryUserInfoParser().parse(outputStream);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String buildUrl(BaseProtocol protocol, String key, boolean bCompress, boolean bCrypt) {
        // The URL comes from the app-wide builder and depends only on key and the two flags.
        String strUrl = AppContext.getInstance().getUrlBuilder().buildQueryUserInfoUrl(key, bCompress, bCrypt);
        // Logs the built URL at debug level before it is returned.
        Logger.debug("********url**********", strUrl);
        return strUrl;
    }
}
