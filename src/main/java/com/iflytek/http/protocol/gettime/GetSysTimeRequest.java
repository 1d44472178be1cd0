package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class GetSysTimeRequest extends BaseHttpRequest {

	/**
	 * Returns null when parsing throws. The exception is only printed, so callers must handle a
	 * null result.
	 */
	@Override
	protected BaseResult parseStream(ByteArrayOutputStream baos) {
		GetSysTimeResultParser resultParser = new GetSysTimeResultParser();
		BaseResult result = null;
		try {
			result = resultParser.parse(baos);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected String buildUrl(BaseProtocol protocol, String key,
			boolean compress, boolean crypt) {

		// The URL is resolved from the key and the compress and crypt flags alone. It is logged
		// at error level on every call.
		String url = AppContext.getInstance().getUrlBuilder()
				.buildGetTimeUrl(key, compress, crypt);
		Logger.error("********url**********", url);

		return url;
	}
}
