/*
 * Serves as the request object for UserAdviceProtocol, overriding the base request's URL building
 * and stream parsing. Parse and I/O failures are only logged, and parseStream then returns null.
 */
package com.iflytek.http.protocol.useradvice;

import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles the user advice reply: the URL comes from buildUserAdviceUrl and the body is parsed by
 * UserAdviceParser.
 */
public class UserAdviceResponseHandler extends BaseHttpRequest {

    @Override
    protected BaseResult parseStream(ByteArrayOutputStream stream) {
        UserAdviceParser parser = new UserAdviceParser();
        BaseResult result = null;
        try {
            result = parser.parse(stream);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String buildUrl(BaseProtocol protocol, String key, boolean bCompress, boolean bCrypt) {
        String requestString = AppContext.getInstance().getUrlBuilder().buildUserAdviceUrl(key, bCompress, bCrypt);
        Logger.error("****url****", requestString);
        return requestString;
    }
}
