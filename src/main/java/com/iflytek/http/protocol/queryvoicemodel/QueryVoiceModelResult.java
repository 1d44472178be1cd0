/*
 * Holds the parsed voice-model list: roles, each with an id, name, picture URL and a list of
 * processing items, plus the raw XML they came from. QueryVoiceModelParser fills it by calling
 * VoiceModelRole.parse for each voicerole element, which in turn calls VoiceModelItem.parse for
 * each voiceitem. Roles reach the voice-change adapter through the VoiceChangeDataInterface
 * methods. Each item's action code is tested by the is* predicates to decide which audio step
 * applies.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.create.VoiceChangeAdapter;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询变声模型返回数据
 */
public class QueryVoiceModelResult extends BaseResult {

	private static final long serialVersionUID = -1862389312808379672L;

	/**
	 * Action codes compared against VoiceModelItem.mAction; they are plain strings, so matching is
	 * by text equality.
	 */
	public static String ACTION_NONE = "0";
	public static String ACTION_VOICE_CHANGE = "1";
	public static String ACTION_ADD_BACKGROUND = "2";
	public static String ACTION_ADD_PREFIX = "3";
	public static String ACTION_ADD_TAIL = "4";
	public static String ACTION_ADD_NEED_RESAMPLE_BG = "5";
	public static String ACTION_ADD_LOCAL_AUDIO = "6";
	
	/** 【必填】返回角色列表 */
	List<VoiceModelRole> mModelRoleList;
	
	/** 原始XML文档 */
	private String mXML;
	
	/**
	 * 角色类
	 */
	public static class VoiceModelRole implements VoiceChangeAdapter.VoiceChangeDataInterface, Serializable {
		/** Pinned to the value computed before mBitmap was transient, so voices saved then still read. */
		private static final long serialVersionUID = -7652213425650653357L;
		
		/** 【必填】返回角色ID */
		public String mId;
		/** 【必填】返回角色名称 */
		public String mName;
		/** 返回角色图片URL */
		public String mPicUrl;
		/**
		 * One entry per voiceitem element, in document order; created empty in the constructor, so
		 * it is non-null after construction.
		 */
		public ArrayList<VoiceModelItem> mParams;
		
		/**
		 * Transient, so it is null again after deserialization and must be set anew through
		 * setBitmap.
		 */
		private transient Bitmap mBitmap;
		
		public VoiceModelRole() {
			super();
			mParams = new ArrayList<QueryVoiceModelResult.VoiceModelItem>();
		}
		
		/**
		 * Reads from the parser's current event until the end tag named endTag, which is matched
		 * case-insensitively. Missing fields stay null, and a repeated field keeps its last value.
		 * Hitting end of document first returns the partial role.
		 */
		public static VoiceModelRole parse(XmlPullParser parser, String endTag)
				throws IOException, XmlPullParserException {
			VoiceModelRole modelRole = new VoiceModelRole();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String name = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("id".equalsIgnoreCase(name))
						modelRole.mId = XmlFieldReader.readText(parser, name);
					else if ("name".equalsIgnoreCase(name))
						modelRole.mName = XmlFieldReader.readText(parser, name);
					else if ("picurl".equalsIgnoreCase(name))
						modelRole.mPicUrl = XmlFieldReader.readText(parser, name);
					else if ("voiceitem".equalsIgnoreCase(name))
						modelRole.mParams.add(VoiceModelItem.parse(parser, name));
					break;

				case XmlPullParser.END_TAG:
					// endTag must be non-null.
					if (endTag.equalsIgnoreCase(name))
						return modelRole;
					break;
				}
			}
			return modelRole;
		}

		@Override
		public String getTitle() {
			return mName;
		}

		@Override
		public int getId() {
			// Throws NumberFormatException when mId is null or not a decimal integer, for example
			// for a role whose id element was missing.
			return Integer.parseInt(mId);
		}

		@Override
		public String getPicName() {
			return mPicUrl;
		}

		@Override
		public int getPicType() {
			return 1;
		}
		
		/**
		 * Matches by id only: false when another is null or this role has no id, and two roles
		 * with equal ids match even if their names differ.
		 */
		public boolean isTheSame(VoiceModelRole another) {
			if (another == null || this.mId == null)
				return false;
			return this.mId.equals(another.mId);
		}

		@Override
		public Bitmap getBitmap() {
			return mBitmap;
		}
		
		@Override
		public void setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
		}
	}
	
	public static class VoiceModelItem implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		/** 【必填】 处理动作，0：无处理，1：需要进行变声处理，2：需要添加背景音乐，3：需要添加片头*/
		public String mAction;

		/** 背景音或音频下载地址 */
		public String mAudioUrl;
		
		/** 尾音或多加音频下载地址 */
		public String mAudioUrl2;
		
		/** 变声参数 */
		public String mVCParam;
		
		/**
		 * Same contract as VoiceModelRole.parse: starts at the current event and stops at the end
		 * tag endTag, matched case-insensitively, which must be non-null. Missing fields stay
		 * null, and a repeated field keeps its last value.
		 */
		public static VoiceModelItem parse(XmlPullParser parser, String endTag)
				throws IOException, XmlPullParserException {
			VoiceModelItem modelItem = new VoiceModelItem();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String name = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("action".equalsIgnoreCase(name))
						modelItem.mAction = XmlFieldReader.readText(parser, name);
					else if ("audiourl".equalsIgnoreCase(name))
						modelItem.mAudioUrl = XmlFieldReader.readText(parser, name);
					else if ("audiourl2".equalsIgnoreCase(name))
						modelItem.mAudioUrl2 = XmlFieldReader.readText(parser, name);
					else if ("vcparam".equalsIgnoreCase(name))
						modelItem.mVCParam = XmlFieldReader.readText(parser, name);
					break;

				case XmlPullParser.END_TAG:
					if (endTag.equalsIgnoreCase(name))
						return modelItem;
					break;
				}
			}
			return modelItem;
		}
		
		public boolean isNull() {
			// Constant-first equals, so a null mAction gives false here and in the other
			// predicates rather than throwing.
			return ACTION_NONE.equals(mAction);
		}
		
		public boolean isVoiceChange() {
			// Both conditions must hold: action "1" with mVCParam "3" is true, while action "1"
			// with "9" or with a missing param is false.
			return ACTION_VOICE_CHANGE.equals(mAction) && isVoiceChangeParamsValid();
		}
		
		public boolean isAddBG() {
            return ACTION_ADD_BACKGROUND.equals(mAction);
        }
		
		public boolean isAddPrefix() {
            return ACTION_ADD_PREFIX.equals(mAction);
        }
		
		public boolean isAddTail() {
            return ACTION_ADD_TAIL.equals(mAction);
        }
		
		/**
		 * 判断变声参数有效性（1~8)
		 * @return 判断结果
		 */
		private boolean isVoiceChangeParamsValid() {
            int param = -1;
            // Any parse failure, including a null mVCParam, leaves param at -1, which then fails
            // the range check; for example "abc" gives false and "8" gives true.
            try {param = Integer.parseInt(mVCParam);} catch (Exception e) {}
            boolean isParamValid = true;
            if (param < 1 || param > 8) {
                // 变声参数有误，放弃变声了
                isParamValid = false;
            }
            return isParamValid;
		}
	}
	
	/**
	 * 构造函数
	 */
	public QueryVoiceModelResult() {
		super();
		// Created here and never replaced, so the list is non-null; addRole keeps null roles out
		// of it.
		mModelRoleList = new ArrayList<QueryVoiceModelResult.VoiceModelRole>();
	}
	
	/**
	 * 添加角色
	 * @param role 角色
	 */
	public void addRole(VoiceModelRole role) {
		// 这样的角色不能加进去
		if (role != null)
			mModelRoleList.add(role);
	}
	
	/**
	 * 返回角色数目 
	 * @return 数字
	 */
	public int getRoleCount() {
		return mModelRoleList.size();
	}
	
	/**
	 * 返回角色列表
	 * @return 角色列表
	 */
	public List<VoiceModelRole> getRoleList() {
		// Returns the live list, so callers that modify it change this result.
		return mModelRoleList;
	}
	
	/**
	 * 获取原始XML文档
	 * @return 原始XML文档
	 */
	public String getXML() {
		return mXML;
	}

	public void setXML(String xml) {
		this.mXML = xml;
	}
}
