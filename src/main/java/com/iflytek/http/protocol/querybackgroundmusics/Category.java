/*
 * Holds one background-music category read from XML. Category.parse and BgAudio.parse share one
 * pattern: they start at the parser's current event and read events until the end tag named
 * endTag. Along the way they copy recognised child tags through XmlFieldReader.readText. Each
 * bgaudio element becomes a BgAudio appended to mBgMusicList in document order. On return the
 * parser sits on that end tag, and the caller's next() moves past it.
 */
package com.iflytek.http.protocol.querybackgroundmusics;

import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Category implements Serializable{

	private static final long serialVersionUID = -4865715533872755805L;
	@Deprecated
	public String mId;
	@Deprecated
	public String mTitle;
	/**
	 * Starts as an empty list so parse can append without a null check. isEmpty still treats null
	 * as empty because the field is public and can be reassigned.
	 */
	public List<BgAudio> mBgMusicList = new ArrayList<BgAudio>();
	
	public String mTypeId;
	public String mTypeName;

	public static class BgAudio implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		public String mName;
		public String mAudioUrl;
		public String mAudioUrl2;
		/**
		 * Neither parse method sets this, so it stays false unless a caller changes it.
		 */
		public boolean mNeedResample = false;

		/**
		 * Parse
		 * 
		 * @param parser
		 * @param endTag
		 * @return
		 * @throws IOException
		 * @throws XmlPullParserException
		 */
		public static final BgAudio parse(XmlPullParser parser, String endTag)
				throws IOException, XmlPullParserException {
			BgAudio audio = new BgAudio();
			String name = "";

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				name = parser.getName();
				// Events without a name, such as text, skip both the switch and the end check.
				if (null != name) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("name".equalsIgnoreCase(name)) {
							audio.mName = XmlFieldReader.readText(parser, name);
						} else if ("audiourl".equalsIgnoreCase(name)) {
							audio.mAudioUrl = XmlFieldReader.readText(parser, name);
						} else if ("audiourl2".equalsIgnoreCase(name)) {
							audio.mAudioUrl2 = XmlFieldReader.readText(parser, name);
						}
						break;
					default:
						break;
					}

					// An end tag whose name differs from endTag, such as that of a child, does not
					// stop the loop.
					if (eventType == XmlPullParser.END_TAG && endTag.equalsIgnoreCase(name)) {
						break;
					}
				}

				eventType = parser.next();
			}
			return audio;
		}
	}

	/**
	 * Parse
	 * 
	 * @param parser
	 * @param endTag
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static final Category parse(XmlPullParser parser, String endTag)
			throws IOException, XmlPullParserException {
		Category category = new Category();
		String name = "";

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			name = parser.getName();
			if (null != name) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("id".equalsIgnoreCase(name)) {
						category.mId = XmlFieldReader.readText(parser, name);
					} else if ("title".equalsIgnoreCase(name)) {
						category.mTitle = XmlFieldReader.readText(parser, name);
					} else if ("typeid".equalsIgnoreCase(name)) {
						category.mTypeId = XmlFieldReader.readText(parser, name);
					} else if ("typename".equalsIgnoreCase(name)) {
						category.mTypeName = XmlFieldReader.readText(parser, name);
					} else if ("bgaudio".equalsIgnoreCase(name)) {
						// BgAudio.parse returns on the bgaudio end tag. That name is not this
						// category's endTag, so this loop keeps reading the remaining siblings.
						category.mBgMusicList.add(BgAudio
								.parse(parser, name));
					} 
					break;
				default:
					break;
				}

				if (eventType == XmlPullParser.END_TAG && endTag.equalsIgnoreCase(name)) {
					break;
				}
			}

			eventType = parser.next();
		}
		return category;
	}

	public boolean isEmpty() {
		return mBgMusicList == null || mBgMusicList.isEmpty();
	}
	
}
