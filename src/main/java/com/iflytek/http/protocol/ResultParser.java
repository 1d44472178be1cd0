/*
 * Reads an XML reply into a BaseResult. The byte stream is fed to a namespace-aware pull parser
 * decoding UTF-8. parseXml walks the events and fills status, returndesc, returncode and addmoney
 * into the object from newResult. Subclasses extend it by overriding newResult or parseXml.
 */
package com.iflytek.http.protocol;

import com.iflytek.utility.IntParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResultParser {

	public BaseResult parse(ByteArrayOutputStream outputStream) throws IOException, XmlPullParserException {
		final ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
		return this.parse(inputStream);
	}

	public BaseResult parse(InputStream inputStream) throws XmlPullParserException, IOException {
		final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		final XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, "utf-8");
		return parseXml(parser);
	}
	
	/**
	 * The result object parseXml fills; subclasses give their own type.
	 */
	protected BaseResult newResult() {
		return new BaseResult();
	}

	protected BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
		final BaseResult result = newResult();

		int eventType = parser.getEventType();
		// Stops at the first closing result tag or at the end of the document. Example:
		// <result><status>success</status><returncode>0000</returncode></result> sets status and
		// returnCode, then breaks at </result>.
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
				// getName is null for text and other non-tag events, which match none of the names
				// below.
				String name = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					// status and returndesc match case-sensitively; returncode, addmoney and
					// result ignore case.
					if ("status".equals(name)) {
						result.setStatus(XmlFieldReader.readText(parser, name));
					} else if ("returndesc".equals(name)) {
						result.setReturnDesc(XmlFieldReader.readText(parser, name));
					} else if ("returncode".equalsIgnoreCase(name)) {
						result.setReturnCode(XmlFieldReader.readText(parser, name));
					} else if ("addmoney".equalsIgnoreCase(name)) {
						result.mAddMoney = IntParser.parse(XmlFieldReader
								.readText(parser, name));
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if ("result".equalsIgnoreCase(name)) {
						break;
					}
				}
				eventType = parser.next();
		}
		return result;
	}
}
