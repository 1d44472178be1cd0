/*
 * Holds a user's public profile (caller number, nickname, level, icon URL and YouTu fields) read
 * from XML and kept serializable. parse fills a new instance from a pull parser, and the display
 * methods derive what other users see: the nickname if present, otherwise a masked caller number.
 * The icon bitmap is transient, so it lives only in memory and must be set again after
 * deserialization.
 */
package com.iflytek.http.protocol.loadconfig;

import android.graphics.Bitmap;

import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseUserInfo implements Serializable {
	/** Pinned to the value computed before mUserIcon was transient, so a config saved then still reads. */
	private static final long serialVersionUID = 860295064889142386L;

	public String mCaller;
	public String mNickName;
	public String mLevel;
	public String mLevelDesc;

	public String mIconUrl;
	private transient Bitmap mUserIcon = null;

	public String mYouTuNo;
	public String mYouTuType;

	public BaseUserInfo() {
	}

	/**
	 * Copies caller, nickname, level, level description and icon URL; the YouTu fields and the
	 * icon bitmap stay at their defaults.
	 */
	public BaseUserInfo(BaseUserInfo info) {
		this.mCaller = info.mCaller;
		this.mNickName = info.mNickName;
		this.mLevel = info.mLevel;
		this.mLevelDesc = info.mLevelDesc;
		this.mIconUrl = info.mIconUrl;
	}

	/**
	 * With a null finishTag parsing ends at the closing baseuserinfo tag; otherwise it ends at the
	 * closing finishTag, matched ignoring case. Unknown elements are passed over.
	 */
	public static final BaseUserInfo parse(XmlPullParser parser, String finishTag) throws IOException, XmlPullParserException {
		boolean isCheckEndTag = (finishTag != null);

		BaseUserInfo baseUserInfo = new BaseUserInfo();
		int event = parser.getEventType(); // 触发第一个事件

		while (event != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();

			if (name != null) {
				switch (event) {
				case XmlPullParser.START_TAG:

					if ("caller".equalsIgnoreCase(name)) {
						baseUserInfo.setCaller(XmlFieldReader.readText(parser, name));

					} else if ("nickname".equalsIgnoreCase(name)) {
						baseUserInfo.setNickName(XmlFieldReader.readText(parser, name));

					} else if ("level".equalsIgnoreCase(name)) {
						baseUserInfo.setLevel(XmlFieldReader.readText(parser, name));

					} else if ("leveldesc".equalsIgnoreCase(name)) {
						baseUserInfo.setLevelDesc(XmlFieldReader.readText(parser, name));

					} else if ("picurl".equalsIgnoreCase(name)) {
						baseUserInfo.setIconUrl(XmlFieldReader.readText(parser, name));
					}

					else if ("youtuno".equalsIgnoreCase(name)) {
						baseUserInfo.mYouTuNo = XmlFieldReader.readText(parser, name);
					}

					else if ("yoututype".equalsIgnoreCase(name)) {
						baseUserInfo.mYouTuType = XmlFieldReader.readText(parser, name);
					}

					break;
				case XmlPullParser.END_TAG:

					if ((!isCheckEndTag && "baseuserinfo".equalsIgnoreCase(name))
							|| (isCheckEndTag && finishTag.equalsIgnoreCase(name))) {
						return baseUserInfo;
					}

					break;
				default:
					break;
				}
			}

			event = parser.next();
		}

		// Reached only when the document ends before the closing tag; the partly filled object is
		// returned, not an error.
		return baseUserInfo;
	}

	public String getCaller() {
		return mCaller;
	}

	public String getDisplayAuthor() {
		// A nickname of only spaces counts as absent, so the masked caller is used, and the result
		// is null when that mask cannot be made.
		return (hasNickName() ? mNickName : getDisplayCaller());
	}

	/** 显示给其他用户（只含前3位和后4位） */
	public String getDisplayCaller() {
		String maskedCaller = null;
		// Only an 11-character trimmed caller is masked: " 13812345678" becomes "138****5678" from
		// characters 0-2 and 7-10; any other length returns null.
		if (mCaller != null && mCaller.trim().length() == 11) {
			String trimmedCaller = mCaller.trim();
			maskedCaller = trimmedCaller.substring(0, 3) + "****" + trimmedCaller.substring(7);
		}

		return maskedCaller;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public String getLevel() {
		return mLevel;
	}

	public String getLevelDesc() {
		return mLevelDesc;
	}

	public String getNickName() {
		return mNickName;
	}

	public Bitmap getUserIcon() {
		return mUserIcon;
	}

	public boolean hasNickName() {
		return mNickName != null && mNickName.trim().length() > 0;
	}

	public boolean isTheSameForYouTu(final BaseUserInfo userInfo) {
		boolean isSame = (userInfo != null);
		isSame = isSame && (mYouTuNo != null);
		isSame = isSame && (mCaller != null);
		// Needs a non-null argument and non-null mYouTuNo and mCaller on this side; the YouTu
		// number is compared ignoring case, the caller exactly, and a null field on the other side
		// gives false.
		isSame = isSame && this.mYouTuNo.equalsIgnoreCase(userInfo.mYouTuNo) && this.mCaller.equals(userInfo.mCaller);
		return isSame;
	}

	public void setCaller(String caller) {
		this.mCaller = caller;
	}

	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}

	public void setLevel(String level) {
		this.mLevel = level;
	}

	public void setLevelDesc(String levelDesc) {
		this.mLevelDesc = levelDesc;
	}

	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	public void setUserIcon(Bitmap userIcon) {
		this.mUserIcon = userIcon;
	}

}
