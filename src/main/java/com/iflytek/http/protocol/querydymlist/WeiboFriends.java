/*
 * Collects the friends of one account type in a list and reads them from an XML pull parser. parse
 * reads the acctype text and hands each friend element to WeiboFriend.parse, which reads id,
 * account and nickname until that friend's end tag; parse then adds the result to the list. The
 * outer loop goes on past that end tag and continues until the end tag named tag. WeiboFriend also
 * carries a name and a registration status, which parse never sets.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeiboFriends implements Serializable {

	private String mAccType;
	/**
	 * Starts as an empty list and is null only if setFriendsList is given null. getFriendsList
	 * returns this same list, so any change made through it shows up here.
	 */
	private List<WeiboFriend> mFriendsList = new ArrayList<WeiboFriend>();

	/**
	 * 构造方法
	 */
	public WeiboFriends() {

	}

	/**
	 * 构造方法
	 * 
	 * @param accType
	 *            账号类型
	 */
	public WeiboFriends(String accType) {
		mAccType = accType;
	}

	/**
	 * 解析
	 * 
	 * @param parser
	 * @param tag
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static WeiboFriends parse(XmlPullParser parser, String tag)
			throws IOException, XmlPullParserException {

		WeiboFriends weiboFriends = new WeiboFriends();

		int event = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != event) {
			String name = parser.getName();
			if (name == null) {
				event = parser.next();
				continue;
			}

			if (XmlPullParser.START_TAG == event) {
				if ("acctype".equalsIgnoreCase(name)) {
					weiboFriends.setAccType(XmlFieldReader.readText(parser, name));
				} else if ("friend".equalsIgnoreCase(name)) {
					// WeiboFriend.parse returns while the parser sits on the friend's closing tag,
					// so the friend's id, account and nickname children never reach this loop. The
					// next() call below then steps past that closing tag.
					WeiboFriend friend = WeiboFriend.parse(parser, name);
					weiboFriends.addFriend(friend);
				}
			} else if (XmlPullParser.END_TAG == event) {
				if (tag.equalsIgnoreCase(name)) {
					break;
				}
			}

			event = parser.next();
		}

		return weiboFriends;
	}

	public void addFriendsList(List<WeiboFriend> friendsList) {
		// addAll copies the elements and not the list, so later changes to friendsList do not
		// affect this one. Passing null throws NullPointerException.
		mFriendsList.addAll(friendsList);
	}

	public void addFriend(WeiboFriend friend) {
		mFriendsList.add(friend);
	}

	public void clearFriendsList() {
		mFriendsList.clear();
	}

	/**
	 * @return the accType
	 */
	public String getAccType() {
		return mAccType;
	}

	/**
	 * @return the friendsList
	 */
	public List<WeiboFriend> getFriendsList() {
		return mFriendsList;
	}

	public int getListSize() {
		return mFriendsList.size();
	}

	public boolean hasFriendsList() {
		return mFriendsList.size() > 0;
	}

	/**
	 * @param accType
	 *            the accType to set
	 */
	public void setAccType(String accType) {
		mAccType = accType;
	}

	/**
	 * @param friendsList
	 *            the friendsList to set
	 */
	public void setFriendsList(List<WeiboFriend> friendsList) {
		// Stores the given list itself and not a copy, so later addFriend or clearFriendsList
		// calls change the caller's list too.
		mFriendsList = friendsList;
	}

	/**
	 * 微博好友类
	 */
	public static class WeiboFriend implements Serializable {

		/**
		 * 普通状态
		 */
		public static final int STATUS_NORMAL = 0;
		/**
		 * 已经注册过
		 */
		public static final int STATUS_REGISTER = 1;
		/**
		 * 新注册
		 */
		public static final int STATUS_NEW_REGISTER = 2;
		/**
		 * 已发送邀请好友
		 */
		public static final int STATUS_HAS_INVITE = 3;

		private String mUserId;
		private String mAccount;
		private String mName;
		private String mNickName;
		// 0 未注册 1 已经注册过 2 新注册 3 已发送邀请
		private int mStatus;

		/**
		 * 构造方法
		 */
		public WeiboFriend() {
			// A parsed friend therefore starts as STATUS_NORMAL, since parse reads no status
			// element.
			mStatus = STATUS_NORMAL;
		}

		/**
		 * 构造方法
		 * 
		 * @param friend
		 */
		public WeiboFriend(WeiboFriend friend) {

			// A null source leaves every field at its default. For mStatus that default is 0, the
			// same value as STATUS_NORMAL.
			if (friend != null) {
				setAccount(friend.getAccount());
				setUserId(friend.getUserId());
				setName(friend.getName());
				setNickName(friend.getNickName());
				setStatus(friend.getStatus());
			}

		}

		/**
		 * @param parser
		 * @param tag
		 * @return
		 * @throws IOException
		 * @throws XmlPullParserException
		 */
		public static WeiboFriend parse(XmlPullParser parser, String tag)
				throws IOException, XmlPullParserException {

			WeiboFriend weiboFriend = new WeiboFriend();

			int event = parser.getEventType();
			while (XmlPullParser.END_DOCUMENT != event) {
				String name = parser.getName();
				if (name == null) {
					event = parser.next();
					continue;
				}

				if (XmlPullParser.START_TAG == event) {
					// Only id, account and nickname are read here. The name and status keep their
					// defaults of null and STATUS_NORMAL.
					if ("id".equalsIgnoreCase(name)) {
						weiboFriend.setUserId(XmlFieldReader.readText(parser, name));
					} else if ("account".equalsIgnoreCase(name)) {
						weiboFriend.setAccount(XmlFieldReader.readText(parser, name));
					} else if ("nickname".equalsIgnoreCase(name)) {
						weiboFriend.setNickName(XmlFieldReader.readText(parser, name));
					}
				} else if (XmlPullParser.END_TAG == event) {
					if (tag.equalsIgnoreCase(name)) {
						break;
					}
				}

				event = parser.next();
			}

			return weiboFriend;
		}

		/**
		 * @return the account
		 */
		public String getAccount() {
			return mAccount;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return mName;
		}

		/**
		 * @return the nickName
		 */
		public String getNickName() {
			return mNickName;
		}

		/**
		 * @return the status
		 */
		public int getStatus() {
			return mStatus;
		}

		/**
		 * @return the userId
		 */
		public String getUserId() {
			return mUserId;
		}

		/**
		 * @return true-已注册（包括新注册），false-未注册
		 */
		public boolean hasRegister() {
			// STATUS_HAS_INVITE and STATUS_NORMAL both count as not registered, so a status of 3
			// gives false.
			return mStatus == STATUS_REGISTER || mStatus == STATUS_NEW_REGISTER;
		}

		/**
		 * @param account
		 *            the account to set
		 */
		public void setAccount(String account) {
			mAccount = account;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			mName = name;
		}

		/**
		 * @param nickName
		 *            the nickName to set
		 */
		public void setNickName(String nickName) {
			mNickName = nickName;
		}

		/**
		 * @param status
		 *            the status to set
		 */
		public void setStatus(int status) {
			mStatus = status;
		}

		/**
		 * @param userId
		 *            the userId to set
		 */
		public void setUserId(String userId) {
			mUserId = userId;
		}

	}

}
