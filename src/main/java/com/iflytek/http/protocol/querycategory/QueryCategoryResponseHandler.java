/*
 * Parses the category reply with QueryCategoryXmlParser and stores the raw reply text on the
 * result, so toXml can return it later. The request URL comes from the application's URL builder
 * for the given key and compression and encryption flags.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询分类HTTP请求
 * 
 */
public class QueryCategoryResponseHandler extends BaseHttpRequest {

    @Override
    protected BaseResult parseStream(ByteArrayOutputStream bos) {

        BaseResult result = null;
        try {
            result = new QueryCategoryXmlParser().parse(bos);
            // The bytes are decoded with the platform default charset.
            String xml = new String(bos.toByteArray());
            QueryCategoryResult queryCategoryResult = (QueryCategoryResult) result;
            queryCategoryResult.setXml(xml);

        } catch (XmlPullParserException e) {
            // Parse errors are only printed; result is still null at that point, so null is
            // returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected String buildUrl(BaseProtocol protocol, String key, boolean compress,
                              boolean crypt) {
        // The URL is the querycategory URL for this key; the protocol argument is not used.
        String url = AppContext.getInstance().getUrlBuilder().buildQueryCategoryUrl(key, compress, crypt);
        // The URL is logged at error level on every request.
        Logger.error("****url****", url);
        return url;
    }
}
