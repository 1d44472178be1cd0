/*
 * Sends a request to the V5 URL for its serviceName and parses the reply with the ResultParser
 * given at construction. moduleName is used only when a query URL is built through
 * buildUrlWithParams.
 */
package com.iflytek.http.protocol;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.ui.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SimpleHttpRequest extends BaseHttpRequest
{
	protected ResultParser parser;

	protected String serviceName;
	protected String moduleName;
	/**
	 * At -1, execute sets no timeout; nothing in this class changes it.
	 */
	protected long timeoutMillis = -1;

	public SimpleHttpRequest(String moduleName, String serviceName, ResultParser parser)
	{
		this.moduleName = moduleName;
		this.serviceName = serviceName;
		this.parser = parser;
	
	}

	@Override
	protected BaseResult parseStream(ByteArrayOutputStream outputStream)
	{
		// XML and I/O failures return null, and onComplete still delivers that null to the
		// listener.
		try
		{
			return parser.parse(outputStream);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	protected String buildUrlWithParams(ProtocolParams params)
	{
		return AppContext.getInstance().getUrlBuilder().buildUrlWithParams(moduleName, serviceName, params);
	}

	/**
	 * The protocol argument is ignored; the URL depends only on the serviceName from construction
	 * and the given flags.
	 */
	@Override
	protected String buildUrl(BaseProtocol protocol, String key, boolean compress, boolean crypt)
	{
		return AppContext.getInstance().getUrlBuilder().buildV5Url(serviceName, key, compress, crypt);
	}

	@Override
	public long getTimeout()
	{
		return timeoutMillis;
	}
}
