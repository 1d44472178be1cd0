/*
 * Holds an author's profile and builds it either from a fastjson object or by pulling XML events.
 * Both parsers set fields only for tags or keys they recognize. "isuserlike" and "diyringstatus"
 * become booleans that are true only for the value "1". toAccountInfo and toBindInfo copy the id,
 * picture and name into other account types and leave account and account type null.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AuthorItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/************************ user type *************************/
	public final static String USERTYPE_NORMAL = "0";
	public final static String USERTYPE_EXCLUSIVE = "1";
	/**
	 * isNormalAuthor accepts this value as well as USERTYPE_NORMAL.
	 */
	public final static String USERTYPE_ADMIN = "3"; // 当成0处理。

	/************************ author info *************************/
	public String mUserId; // 用户id
	public String mUserType; // 0:普通 1独家
	public String mUserName; // 用户名称
	public String mUserPic; // 用户头像地址
	public String mUserDesc; // 用户描述
	public boolean mIsUserLiked; // 用户是否喜欢了用户 1表示是 0表示不是 null作为0
	public boolean mIsDiyRingUser = false; // 是否为DIY铃声用户，1表示是
	public String mWorkCount; // 作品数
	public String mFansCount; // 粉丝数

	public AuthorItem() {

	}

	public AuthorItem(JSONObject json) {
		if (json.containsKey("userid")) {
			mUserId = json.getString("userid");
		}

		if (json.containsKey("usertype")) {
			mUserType = json.getString("usertype");
		}

		if (json.containsKey("username")) {
			mUserName = json.getString("username");
		}

		if (json.containsKey("userpic")) {
			mUserPic = json.getString("userpic");
		}

		if (json.containsKey("userdesc")) {
			mUserDesc = json.getString("userdesc");
		}

		if (json.containsKey("diyringstatus")) {
			String temp = json.getString("diyringstatus");
			// Any value other than exactly "1", including null, gives false.
			mIsDiyRingUser = "1".equals(temp);
		}

		if (json.containsKey("isuserlike")) {
			String temp = json.getString("isuserlike");
			mIsUserLiked = "1".equals(temp);
		}

		if (json.containsKey("workcount")) {
			mWorkCount = json.getString("workcount");
		}

		if (json.containsKey("fanscount")) {
			mFansCount = json.getString("fanscount");
		}
	}

	/**
	 * Starts at the parser's current event and stops after the END_TAG whose name matches endTag
	 * ignoring case, or at END_DOCUMENT. Tags it does not recognize are skipped, and endTag must
	 * be non-null when an end tag is reached.
	 */
	public static final AuthorItem parse(XmlPullParser parser, final String endTag) throws IOException, XmlPullParserException {
		AuthorItem item = new AuthorItem();
		int evtType = parser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			// Text and other events with no name are passed over here and only advanced.
			if (tag != null) {
				if (evtType == XmlPullParser.START_TAG) {
					if ("userid".equalsIgnoreCase(tag)) {
						item.mUserId = XmlFieldReader.readText(parser, tag);
					} else if ("usertype".equalsIgnoreCase(tag)) {
						item.mUserType = XmlFieldReader.readText(parser, tag);
					} else if ("username".equalsIgnoreCase(tag)) {
						item.mUserName = XmlFieldReader.readText(parser, tag);
					} else if ("userpic".equalsIgnoreCase(tag)) {
						item.mUserPic = XmlFieldReader.readText(parser, tag);
					} else if ("userdesc".equalsIgnoreCase(tag)) {
						item.mUserDesc = XmlFieldReader.readText(parser, tag);
					} else if ("isuserlike".equalsIgnoreCase(tag)) {
						String temp = XmlFieldReader.readText(parser, tag);
						item.mIsUserLiked = "1".equals(temp);
					} else if ("diyringstatus".equalsIgnoreCase(tag)) {
						String temp = XmlFieldReader.readText(parser, tag);
						// Uses equalsIgnoreCase where the JSON path uses equals; for the value "1"
						// both give the same result.
						item.mIsDiyRingUser = "1".equalsIgnoreCase(temp);
					} else if ("workcount".equalsIgnoreCase(tag)) {
						item.mWorkCount = XmlFieldReader.readText(parser, tag);
					} else if ("fanscount".equalsIgnoreCase(tag)) {
						item.mFansCount = XmlFieldReader.readText(parser, tag);
					}
				} else if (evtType == XmlPullParser.END_TAG) {
					if (endTag.equalsIgnoreCase(tag)) {
						break;
					}
				}
			}

			// The loop ends on the next event, so the item is returned with the parser positioned
			// on the matching end tag.
			evtType = parser.next();
		}
		return item;
	}

	/**
	 * 是否为独家作者
	 */
	public boolean isExclusiveAuthor() {
		return USERTYPE_EXCLUSIVE.equals(mUserType);
	}

	public boolean isNormalAuthor() {
		return USERTYPE_NORMAL.equals(mUserType) || USERTYPE_ADMIN.equals(mUserType);
	}

	public AccountInfo toAccountInfo() {
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.mId = mUserId;
		// Only id, picture and nickname are known from an author; the other fields are set to null
		// on purpose.
		accountInfo.mAccount = null;
		accountInfo.mAccType = null;
		accountInfo.mHeadPicUrl = mUserPic;
		accountInfo.mNickName = mUserName;
		return accountInfo;
	}

	public BindInfo toBindInfo() {
		BindInfo bindInfo = new BindInfo();
		bindInfo.mId = mUserId;
		bindInfo.mAccount = null;
		bindInfo.mAccType = null;
		bindInfo.mHeadPicUrl = mUserPic;
		bindInfo.mNickName = mUserName;
		return bindInfo;
	}
}
