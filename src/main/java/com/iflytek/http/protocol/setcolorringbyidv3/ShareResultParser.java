/*
 * Reads an XML response carrying share and payment details into a ShareResult. parseXml walks
 * pull-parser events from the current position until the closing result tag or the end of the
 * document. The text of each known start tag goes into a result field, and unknown tags are passed
 * over. shareformat is stored under the share kind fixed at construction, and freetips is handed
 * to FreeTips.parse.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.utility.IntParser;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *  分享结果的协议解析类
 */
public class ShareResultParser extends ResultParser {

	/**
	 * The kind of share (see ShareResult.setShareFormat) the parsed shareformat text is saved as.
	 * It is applied only when that tag appears.
	 */
	private int shareKind;

	public ShareResultParser(int shareKind) {
		super();
		// The kind is fixed for the life of the parser, so every shareformat it reads is stored
		// under this one kind.
		this.shareKind = shareKind;
	}

	@Override
	protected BaseResult parseXml(XmlPullParser parser) 
			throws IOException, XmlPullParserException{
		ShareResult result = new ShareResult();        
		int eventType = parser.getEventType();  
		String tag;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			tag = parser.getName();			
			if (eventType == XmlPullParser.START_TAG) {
				// Only "status" and "returndesc" are matched case-sensitively; every other tag
				// ignores case, so "Status" would be skipped.
				if("status".equals(tag))
					result.setStatus(XmlFieldReader.readText(parser, tag));
				else if("returndesc".equals(tag))
					result.setReturnDesc(XmlFieldReader.readText(parser, tag));
				else if("returncode".equalsIgnoreCase(tag))
					result.setReturnCode(XmlFieldReader.readText(parser, tag));
				else if("shareurl".equalsIgnoreCase(tag))
					result.mShareUrl = XmlFieldReader.readText(parser, tag);
				else if("shareformat".equalsIgnoreCase(tag))
					result.setShareFormat(shareKind, XmlFieldReader.readText(parser, tag));
				else if("dymid".equalsIgnoreCase(tag))
					result.mDymId = XmlFieldReader.readText(parser, tag);
				else if("workid".equalsIgnoreCase(tag))
					result.mWorkId = XmlFieldReader.readText(parser, tag);
				else if("worktype".equalsIgnoreCase(tag))
					result.mWorkType = XmlFieldReader.readText(parser, tag);
				else if("audiourl".equalsIgnoreCase(tag))
					result.mAudioUrl = XmlFieldReader.readText(parser, tag);
				else if("freetips".equalsIgnoreCase(tag)) {
					// FreeTips.parse reads the nested freetips element, and a later freetips tag
					// replaces the earlier value.
					result.mFreeTips = FreeTips.parse(parser, tag);
				} else if("addmoney".equalsIgnoreCase(tag)) {
					// addmoney arrives as text and is stored as an int through IntParser.
					result.mAddMoney = IntParser.parse(XmlFieldReader.readText(parser, tag));
				} else if("effecttimetips".equalsIgnoreCase(tag)) {
					result.mEffecttimetips = XmlFieldReader.readText(parser, tag);
				} else if("effecttime".equalsIgnoreCase(tag)) {
					result.mEffecttime = XmlFieldReader.readText(parser, tag);
				}
			}
			// Stopping at the closing result tag leaves anything after it unread; without that tag
			// the loop runs to END_DOCUMENT.
			if ( (eventType == XmlPullParser.END_TAG) && "result".equalsIgnoreCase(tag)) {
				break;
			}
			eventType = parser.next();
		}
		return result;
	}
}
