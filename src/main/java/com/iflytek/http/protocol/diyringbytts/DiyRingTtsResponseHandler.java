/*
 * Handles the TTS ring reply. buildUrl routes the request to the diyringbytts .aspx page through
 * the application's UrlBuilder, and parseStream reads the body with DiyRingTtsResultParser.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class DiyRingTtsResponseHandler extends BaseHttpRequest
{
    @Override
    protected BaseResult parseStream(ByteArrayOutputStream data)
    {
        // Returns null when the XML is malformed or cannot be read; the exception is only printed.
        BaseResult result = null;
        try
        {
            DiyRingTtsResultParser parser = new DiyRingTtsResultParser();
            result = parser.parse(data);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String buildUrl(BaseProtocol protocol, String key,
            boolean compress, boolean crypt)
    {
        // key is passed as the t= value of the URL.
        String url = AppContext.getInstance().getUrlBuilder().buildDiyRingByTtsUrl(key, compress, crypt);
        // compress and crypt become zipup and zipdown, in that order, before the URL is logged.
        Logger.error("********url**********", url);
        return url;
    }
}
