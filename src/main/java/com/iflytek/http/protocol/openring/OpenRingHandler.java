/*
 * Resolves the open-ring endpoint address from the AppContext URL builder and parses the buffered
 * reply with OpenRingResultParser.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class OpenRingHandler extends BaseHttpRequest {

	/**
	 * Returns null if the reply cannot be parsed or read. The exception is printed and not
	 * rethrown.
	 */
	@Override
	protected BaseResult parseStream(ByteArrayOutputStream outputStream) {
		BaseResult result = null;

		try {
			result = new OpenRingResultParser().parse(outputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only key, compress and crypt shape the address; the protocol argument is not used.
	 */
	@Override
	protected String buildUrl(BaseProtocol baseProtocol, String key, boolean compress,
			boolean crypt) {
		String url = AppContext.getInstance().getUrlBuilder().buildOpenRingUrl(key, compress, crypt);
	    Logger.error("********url**********", url);
		return url;
	}


}
