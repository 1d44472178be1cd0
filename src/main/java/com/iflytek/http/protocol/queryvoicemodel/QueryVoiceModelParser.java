/*
 * Turns a voice-model query response into a QueryVoiceModelResult that carries both the parsed
 * fields and the raw response text. parse stores the whole buffer as a string, then hands the
 * stream to the base parser, which calls parseXml. parseXml attaches that stored string to the
 * result. The instance therefore keeps per-response state, and a reused instance could attach text
 * from an earlier response.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询变声模型-解析XML
 */
public class QueryVoiceModelParser extends ResultParser {
	
	/** 请求结果的XML文本 */
	private String xmlText = null;
	
	@Override
	public BaseResult parse(ByteArrayOutputStream baos) throws IOException, XmlPullParserException {
		// Decoded with the platform default charset, because ByteArrayOutputStream.toString()
		// takes no charset argument.
		xmlText = baos.toString();
		return super.parse(baos);
	}

	@Override
	public BaseResult parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
		QueryVoiceModelResult modelResult = new QueryVoiceModelResult();
		modelResult.setXML(xmlText);
		
		// Walks events until the closing result tag or the end of the document. getName is null on
		// text events, and equalsIgnoreCase(null) is false, so those events fall through. Each
		// voicerole start tag hands the parser to VoiceModelRole.parse, which consumes input up to
		// its matching end tag before this loop advances.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			String name = parser.getName();
			switch (event) {
			case XmlPullParser.START_TAG:
				if ("status".equalsIgnoreCase(name))
					modelResult.setStatus(XmlFieldReader.readText(parser, name));
				else if ("returncode".equalsIgnoreCase(name))
					modelResult.setReturnCode(XmlFieldReader.readText(parser, name));
				else if ("returndesc".equalsIgnoreCase(name))
					modelResult.setReturnDesc(XmlFieldReader.readText(parser, name));
				else if ("voicerole".equalsIgnoreCase(name))
					modelResult.addRole(QueryVoiceModelResult.VoiceModelRole.parse(parser, name));
				break;
				
			case XmlPullParser.END_TAG:
				// Returning at the closing result tag leaves any later content in the stream
				// unread.
				if ("result".equalsIgnoreCase(name))
					return modelResult;
				break;
			}
		}
		return modelResult;
	}
}
