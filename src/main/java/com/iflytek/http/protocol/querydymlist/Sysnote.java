/*
 * Holds a system note made of a type, a format string and author account info, filled either from
 * a fastjson object or from an XML pull parser. format and formatNoClick both build display text
 * by putting a name in place of the "{0}" placeholder. That name is the author's nickname, a
 * formatted 11-character phone account, or a default given by the caller. format also colors the
 * name and, except on the models listed in SYSNOTE_BUG_MODELS, makes it clickable. Both methods
 * return null when the type is unset.
 */
package com.iflytek.http.protocol.querydymlist;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.diytransform7.R;
import com.iflytek.utility.AccountFormatter;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 系统信息类
 */
public class Sysnote implements Serializable {

	private static final long serialVersionUID = -3484085788771978883L;

	/**
	 * These are type codes kept as strings. The methods shown here never compare mType against
	 * them; they only check it for null.
	 */
	public static final String TYPE_01 = "1";
	public static final String TYPE_02 = "2";
	public static final String TYPE_03 = "3";
	public static final String TYPE_04 = "4";
	public static final String TYPE_05 = "5";
	public static final String TYPE_06 = "6";
	public static final String TYPE_07 = "7";
	public static final String TYPE_08 = "8";
	public static final String TYPE_09 = "9";
	public static final String TYPE_10 = "10";

	/**
	 * 屏蔽这些机型在sysnote中的点击事件
	 */
	public static final String[] SYSNOTE_BUG_MODELS = { "U8832D", "TCL_W969" };

	private AccountInfo mAuthorInfo;
	private String mFormat;
	private String mType;

	/**
	 * 构造方法
	 */
	public Sysnote() {

	}

	/**
	 * 构造方法
	 * 
	 * @param json
	 */
	public Sysnote(JSONObject json) {

		// Each key is read only when it is present. An object without "type" leaves mType null,
		// and format then returns null.
		if (json.containsKey("type")) {
			mType = json.getString("type");
		}
		if (json.containsKey("format")) {
			mFormat = json.getString("format");
		}
		if (json.containsKey("param")) {
			mAuthorInfo = new AccountInfo(json.getJSONObject("param"));
		}

	}

	/**
	 * 检查是否是存在sysnote列表点击事件异常的手机型号
	 * 
	 * @return
	 */
	public static final boolean isSysnoteBugModel() {

		boolean hasBug = false;

		int count = SYSNOTE_BUG_MODELS.length;
		for (int i = 0; i < count; ++i) {
			// The match ignores case and calls equalsIgnoreCase on the list entry, so a null
			// Build.MODEL gives false and does not throw.
			if (SYSNOTE_BUG_MODELS[i].equalsIgnoreCase(Build.MODEL)) {
				hasBug = true;
				break;
			}
		}

		return hasBug;

	}

	/**
	 * 解析sysnote
	 * 
	 * @param parser
	 * @param tag
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static Sysnote parse(XmlPullParser parser, String tag)
			throws IOException, XmlPullParserException {

		Sysnote sysnote = new Sysnote();

		int event = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != event) {
			String name = parser.getName();
			if (name == null) {
				event = parser.next();
				continue;
			}

			if (XmlPullParser.START_TAG == event) {
				if ("type".equalsIgnoreCase(name)) {
					sysnote.setType(XmlFieldReader.readText(parser, name));
				} else if ("format".equalsIgnoreCase(name)) {
					sysnote.mFormat = XmlFieldReader.readText(parser, name);
				} else if ("param".equalsIgnoreCase(name)) {
					sysnote.setAuthorInfo(AccountInfo.parse(parser, name));
				}
			} else if (XmlPullParser.END_TAG == event) {
				if (tag.equalsIgnoreCase(name)) {
					break;
				}
			}

			event = parser.next();
		}
		return sysnote;
	}

	/**
	 * 获取Sysnote要显示的文本
	 * 
	 * @param context
	 * @param defaultNickName
	 *            当服务返回的信息中没有昵称时使用的默认昵称
	 * @param clickListener
	 * @param clickView
	 * @return
	 */
	public CharSequence format(Context context, String defaultNickName,
			final View.OnClickListener clickListener, final View clickView) {

		CharSequence text = null;
		// sysnote不带主体内容
		if (mType == null) {
			return null;
		}

		String nickNameOrPhoneNum = null;
		if (mAuthorInfo != null) {
			// 接口返回了昵称信息
			nickNameOrPhoneNum = mAuthorInfo.mNickName;

			// A phone account is used as the fallback only when mAccType is ACCTYPE_PHONE and
			// mAccount has exactly 11 characters.
			if (nickNameOrPhoneNum == null) {
				// 接口没有返回昵称信息，但是帐号类型为手机号则用帐号生成显示名
				if (BindInfo.ACCTYPE_PHONE.equals(mAuthorInfo.mAccType)
						&& mAuthorInfo.mAccount != null
						&& mAuthorInfo.mAccount.length() == 11) {
					nickNameOrPhoneNum = AccountFormatter.formatAccount(mAuthorInfo.mAccount);
				}
			}
		}

		if (mFormat != null) {

			// Only the first "{0}" sets the span position, while replace substitutes every
			// occurrence, so the spans cover just the first name. Example: format "{0} liked it"
			// with the name "Tom" gives formatIndex 0, endIndex 3 and the text "Tom liked it",
			// with both spans on characters 0 to 3.
			final int formatIndex = mFormat.indexOf("{0}");
			if (formatIndex >= 0) {

				// If there is no nickname, no qualifying phone account and a null default, the
				// name becomes "" and both spans are empty, since start equals end.
				if (nickNameOrPhoneNum == null) {
					nickNameOrPhoneNum = defaultNickName != null ? defaultNickName
							: "";
				}

				final int nickNameLength = nickNameOrPhoneNum.length();
				final int endIndex = formatIndex + nickNameLength;

				String textString = mFormat.replace("{0}", nickNameOrPhoneNum);

				SpannableString spannableString = new SpannableString(
						textString);

				// On the listed models the click span is left out, but the color span below is
				// still applied.
				if (!Sysnote.isSysnoteBugModel()) {
					spannableString.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View v) {
							// Passes on clickView, which the caller supplied, and not v, the view
							// that received the click.
							clickListener.onClick(clickView);
						}
					}, formatIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				int spanColor = context.getResources().getColor(
						R.color.dym_workauthor_nick);
				spannableString.setSpan(new ForegroundColorSpan(spanColor),
						formatIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				text = spannableString;

			} else {
				// A format without "{0}" is returned unchanged as plain text, with no spans.
				text = mFormat;
			}

		}

		return text;
	}

	/**
	 * 获取Sysnode要显示的文本,没有点击事件
	 * 
	 * @param context
	 * @param defaultNickName
	 * @return
	 */
	public String formatNoClick(Context context, String defaultNickName) {

		String text = null;

		// Uses the same null rules and the same choice of name as format, but returns a plain
		// String with no spans, so context is not used.
		if (mType == null) {
			return null;
		}

		String nickNameOrPhoneNum = null;
		if (mAuthorInfo != null) {
			// 接口返回了昵称信息
			nickNameOrPhoneNum = mAuthorInfo.mNickName;

			if (nickNameOrPhoneNum == null) {
				// 接口没有返回昵称信息，但是帐号类型为手机号则用帐号生成显示名
				if (BindInfo.ACCTYPE_PHONE.equals(mAuthorInfo.mAccType)
						&& mAuthorInfo.mAccount != null
						&& mAuthorInfo.mAccount.length() == 11) {
					nickNameOrPhoneNum = AccountFormatter.formatAccount(mAuthorInfo.mAccount);
				}
			}
		}
		if (mFormat != null) {
			final int formatIndex = mFormat.indexOf("{0}");
			if (formatIndex >= 0) {
				if (nickNameOrPhoneNum == null) {
					nickNameOrPhoneNum = defaultNickName != null ? defaultNickName
							: "";
				}
				text = mFormat.replace("{0}", nickNameOrPhoneNum);
			} else {
				text = mFormat;
			}
		}
		return text;
	}

	/**
	 * 获取 mAuthorInfo 变量
	 * 
	 * @return mAuthorInfo mAuthorInfo 的值
	 */
	public AccountInfo getAuthorInfo() {
		return mAuthorInfo;
	}

	/**
	 * 获取 mFormat 变量
	 * 
	 * @return mFormat mFormat 的值
	 */
	public String getFormat() {
		return mFormat;
	}

	/**
	 * 获取 mType 变量
	 * 
	 * @return mType mType 的值
	 */
	public String getType() {
		return mType;
	}

	/**
	 * 设置 mAuthorInfo 变量
	 * 
	 * @param authorInfo
	 *            mAuthorInfo 的新值
	 */
	public void setAuthorInfo(AccountInfo authorInfo) {
		this.mAuthorInfo = authorInfo;
	}

	/**
	 * 设置 mType 变量
	 * 
	 * @param type
	 *            mType 的新值
	 */
	public void setType(String type) {
		this.mType = type;
	}

}
