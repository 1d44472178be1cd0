/*
 * Holds the ringtone-library settings from configuration XML: whether ring setting and DIY rings
 * are enabled, how the ringback service is opened, fee and prompt texts, free-flow APN support and
 * a nested BusinessPermission. parse fills a new instance from pull events, routing most fields
 * through setters, two of which replace values other than "0" and "1" with a default; writeXML
 * writes the fields back as tags. The boolean queries read the stored strings, so they depend on
 * what parse or the setters left behind.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.utility.Logger;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** 该节点用于配置铃音库的一些信息 */
public class RingBusinessInfo implements Serializable {
	
	/**
	 * Log tag for the invalid-value messages in the setters.
	 */
	public static final String TAG = "RingBussnessInfo";
	/**
	 * Stays null unless a permission element is parsed or setPermission is called; writeXML then
	 * writes an empty permission element.
	 */
	private BusinessPermission mPermission;

	private static final String OPEN_RING_TYPE_INTERFACE = "1";

	/**
	 * 0 表示需要在官网上开通回铃功能<br/>
	 * 1 表示需要在铃音设置界面上开通回铃功能
	 * */
	private static final String OPEN_RING_TYPE_OFFICE_WEBSITE = "0";
	/**
	 * 是否可以对铃音库做任何操作(铃音设置界面点击任何按钮), 0不可以，1可以
	 */
	private static final String RING_SET_DISABLED = "0";

	private static final String RING_SET_ENABLED = "1";

	private String mCRingFree;

	private String mDiyFee;
	private String mFreeFlowDiyFee;
	private String mFreeFlowApn;
	/** 铃音库中用 openringtoneprompt 标识的 */
	private String mOpenRingtonePrompt;
	/** 铃音库中用 opendiyringtoneprompt 标识的 */
	private String mOpenDiyRingPrompt;
	private String mOpenDiyRingFeeInfo;
	private String mOpenRingFeeInfo;
	/**
	 * Defaults to "1", so isCanOpenDiyRing is true when no diyopenable element was read; parse
	 * assigns it directly, without the 0/1 check the other flags get.
	 */
	public String mIsCanOpenDiyRing = "1";

	/**
	 * 回铃开通类型 分为两种：1 在本地铃音设置界面点“开通”按钮 0 在官网上开通
	 * <p>
	 * 对应铃音库字段openringtonetype，字段值为0/1
	 */
	private String mOpenRingtoneType;

	/** 铃音库中用 openringtonetypedesc 标识的 */
	private String mOpenRingtoneTypeDesc;

	private String mOrderdiyconf;

	private String mProvince;

	private String mRingFee;

	/**
	 * Defaults to disabled, so isRingSetable is false until a "1" arrives.
	 */
	private String mRingSetAble = RING_SET_DISABLED;

	/**
	 * Always false; mCRingFree is not consulted.
	 */
	public boolean isCRingFree() {
		return false;
	}

	/**
	 * 是否在铃音设置界面上开通回铃（openringtonetype 为 1）
	 */
	public boolean canOpenRingOnInterface() {
		// Calling equals on the constant keeps this false, not a NullPointerException, when no
		// openringtonetype was set.
		return OPEN_RING_TYPE_INTERFACE.equals(mOpenRingtoneType);
	}

	public String getCRingFree() {
		return mCRingFree;
	}

	public String getDiyFee() {
		return mDiyFee;
	}

	/**
	 * 对应铃音库字段 diyfee2
	 */
	public String getFreeFlowFee() {
		return mFreeFlowDiyFee;
	}

	public String getOpenDiyRingFeeInfo() {
		return mOpenDiyRingFeeInfo;
	}

	/**
	 * 对应铃音库字段 opendiyringtoneprompt
	 */
	public String getOpenDiyRingPrompt() {
		return mOpenDiyRingPrompt;
	}

	public String getOpenRingFeeInfo() {
		return mOpenRingFeeInfo;
	}

	/**
	 * 对应铃音库字段 openringtoneprompt
	 */
	public String getOpenRingPrompt() {
		return mOpenRingtonePrompt;
	}

	/**
	 * 对应铃音库字段 openringtonetypedesc
	 * */
	public String getOpenRingTypeDesc() {
		return mOpenRingtoneTypeDesc;
	}

	/**
	 * 回铃开通类型，分为两种：
	 * <p>
	 * “1”表示在本地铃音设置界面点“开通”按钮
	 * <p>
	 * “0”表示在官网上开通。
	 */
	public String getOpenRingtoneType() {
		return mOpenRingtoneType;
	}

	public String getOrderdiyconf() {
		return mOrderdiyconf;
	}

	public BusinessPermission getPermission() {
		return mPermission;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getRingFee() {
		return mRingFee;
	}

	public boolean isCanOpenDiyRing() {
		return RING_SET_ENABLED.equals(mIsCanOpenDiyRing);
	}

	public boolean isNeedOpenRingOnOfficeWebsite() {
		// Also false when openringtonetype never arrived, since setOpenRingType, which defaults to
		// "0", runs only when that element is parsed.
		return OPEN_RING_TYPE_OFFICE_WEBSITE.equalsIgnoreCase(mOpenRingtoneType);
	}

	// 是否只支持云中网 ，1：只支持云中网
	public boolean isOnlySupFreeFlowNet() {
		return "1".equals(mFreeFlowApn);
	}

	/**
	 * Together with the methods around it, freeapn "1", "2" and "3" each select one mode; any
	 * other value, including null, selects none.
	 */
	public boolean isOnlySupFreeFlowWap() {
		return "2".equals(mFreeFlowApn);
	}

	public boolean isRingSetable() {
		return RING_SET_ENABLED.equals(mRingSetAble);
	}

	public boolean isSupFreeFlowAllApn() {
		return "3".equals(mFreeFlowApn);
	}

	/**
	 * 根据freeapn和diyfee2判断是否支持免流量
	 * 
	 * @return true:表示支持免流量 false:表示不支持免流量
	 */
	public boolean isSupportFreeFlowFee() {
		// Example: freeapn "3" with diyfee2 "5" passes the APN check and then depends on
		// StringUtils.isNotEmpty for the fee; freeapn "4" gives false whatever the fee.
		boolean result = (isOnlySupFreeFlowNet() || isOnlySupFreeFlowWap() || isSupFreeFlowAllApn());
		// 同时要求 diyfee2 非空
		result = result && StringUtils.isNotEmpty(mFreeFlowDiyFee);
		return result;
	}

	/**
	 * A null finishTag makes the closing ringbussnessinfo tag end parsing; otherwise the closing
	 * finishTag does, matched ignoring case. Elements not listed are passed over.
	 */
	public static final RingBusinessInfo parse(XmlPullParser parser, String finishTag) throws IOException,
			XmlPullParserException {
		boolean isCheckEndTag = finishTag != null;

		RingBusinessInfo ringBusinessInfo = new RingBusinessInfo();
		int event = parser.getEventType(); // 触发第一个事件

		while (event != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();

			if (name != null) {
				switch (event) {
				case XmlPullParser.START_TAG:

					if ("ringsetable".equalsIgnoreCase(name)) {
						ringBusinessInfo.setRingSetable(XmlFieldReader.readText(parser, name));
					} else if ("diyopenable".equalsIgnoreCase(name)) {
						ringBusinessInfo.mIsCanOpenDiyRing = XmlFieldReader.readText(parser, name);
					} else if ("openringtoneprompt".equalsIgnoreCase(name)) {
						ringBusinessInfo.setOpenRingPrompt(XmlFieldReader.readText(parser, name));
					} else if ("opendiyringtoneprompt".equalsIgnoreCase(name)) {
						ringBusinessInfo.setOpenDiyRingPrompt(XmlFieldReader.readText(parser, name));
					} else if ("permission".equalsIgnoreCase(name)) {
						// BusinessPermission.parsePermission reads up to the closing permission
						// tag, so this loop resumes after the nested block.
						ringBusinessInfo.setPermission(BusinessPermission.parsePermission(parser));
					} else if ("openringtonetype".equalsIgnoreCase(name)) {
						// Goes through the setter, so an unexpected value is replaced by "0" and
						// logged.
						ringBusinessInfo.setOpenRingType(XmlFieldReader.readText(parser, name));
					}
					else if ("openringtonetypedesc".equalsIgnoreCase(name)) {
						ringBusinessInfo.setOpenRingTypeDesc(XmlFieldReader.readText(parser, name));
					}
					else if ("opendiyringfeeinfo".equalsIgnoreCase(name)) {
						ringBusinessInfo.setOpenDiyRingFeeInfo(XmlFieldReader.readText(parser, name));
					}
					else if ("openringfeeinfo".equalsIgnoreCase(name)) {
						ringBusinessInfo.setOpenRingFeeInfo(XmlFieldReader.readText(parser, name));
					}
					else if ("ringfee".equalsIgnoreCase(name)) {
						ringBusinessInfo.setRingFee(XmlFieldReader.readText(parser, name));
					} else if ("diyfee".equalsIgnoreCase(name)) {
						ringBusinessInfo.setDiyFee(XmlFieldReader.readText(parser, name));
					}
					else if ("diyfee2".equalsIgnoreCase(name)) {
						ringBusinessInfo.setFreeFlowFee(XmlFieldReader.readText(parser, name));
					}
					else if ("freeapn".equalsIgnoreCase(name)) {
						ringBusinessInfo.setFreeFlowApn(XmlFieldReader.readText(parser, name));
					}
					break;
				case XmlPullParser.END_TAG:

					if ((!isCheckEndTag && "ringbussnessinfo".equalsIgnoreCase(name))
							|| (isCheckEndTag && finishTag.equalsIgnoreCase(name))) {
						return ringBusinessInfo;
					}

					break;
				default:
					break;
				}
			}

			event = parser.next();
		}
		// Reached only if the document ends before the closing tag; the partly filled object is
		// returned.
		return ringBusinessInfo;
	}

	public void setCRingFree(String aCRingFree) {
		this.mCRingFree = aCRingFree;
	}

	public void setDiyFee(String aDiyFee) {
		this.mDiyFee = aDiyFee;
	}

	public void setFreeFlowApn(String aFreeFlowApn) {
		mFreeFlowApn = aFreeFlowApn;
	}

	public void setFreeFlowFee(String aFreeFlowFee) {
		mFreeFlowDiyFee = aFreeFlowFee;
	}

	public void setOpenDiyRingFeeInfo(String aOpenDiyRingFeeInfo) {
		this.mOpenDiyRingFeeInfo = aOpenDiyRingFeeInfo;
	}

	public void setOpenDiyRingPrompt(String aOpenDiyRingPrompt) {
		this.mOpenDiyRingPrompt = aOpenDiyRingPrompt;
	}

	public void setOpenRingFeeInfo(String aOpenRingFeeInfo) {
		this.mOpenRingFeeInfo = aOpenRingFeeInfo;
	}

	public void setOpenRingPrompt(String aOpenRingPrompt) {
		this.mOpenRingtonePrompt = aOpenRingPrompt;
	}

	/**
	 * 回铃开通类型，分为两种：
	 * <p>
	 * “1”表示在本地铃音设置界面点“开通”按钮
	 * <p>
	 * “0”表示在官网上开通。
	 */
	public void setOpenRingType(String aOpenRingType) {
		// Example: "2" or null is logged and stored as "0", so isNeedOpenRingOnOfficeWebsite turns
		// true and canOpenRingOnInterface false; "1" is kept.
		this.mOpenRingtoneType = aOpenRingType;
		if (!OPEN_RING_TYPE_OFFICE_WEBSITE.equals(aOpenRingType) && !OPEN_RING_TYPE_INTERFACE.equals(aOpenRingType)) {
			Logger.error(TAG, "openringtype: 字段值不合法");
			// 如果脚本配置为其他值，或者为空，默认为在官网上开通。
			this.mOpenRingtoneType = OPEN_RING_TYPE_OFFICE_WEBSITE;
		}
	}

	public void setOpenRingTypeDesc(String aOpenRingTypeDesc) {
		this.mOpenRingtoneTypeDesc = aOpenRingTypeDesc;
	}

	public void setOrderdiyconf(String aOrderdiyconf) {
		this.mOrderdiyconf = aOrderdiyconf;
	}

	/**
	 * @see BusinessPermission
	 */
	public void setPermission(BusinessPermission permission) {
		this.mPermission = permission;
	}

	public void setProvince(String aProvince) {
		this.mProvince = aProvince;
	}

	public void setRingFee(String aRingFee) {
		this.mRingFee = aRingFee;
	}

	/**
	 * 对应铃音库字段 ringsetable，字段值为0/1
	 */
	public void setRingSetable(String aRingSetAble) {
		// Same pattern as setOpenRingType: anything but "0" or "1", null included, is logged and
		// stored as "0", leaving ring setting disabled.
		this.mRingSetAble = aRingSetAble;

		if (!RING_SET_DISABLED.equals(aRingSetAble) && !RING_SET_ENABLED.equals(aRingSetAble)) {
			Logger.error(TAG, "ringsetable: 不合法");
			// 如果脚本配置为其他值，或者为空，默认为不开通
			this.mRingSetAble = RING_SET_DISABLED;
		}
	}

	/**
	 * Writes the fields in a fixed order with the tag names parse reads, except ringfress,
	 * province and orderdiyconf, which parse does not read, so mCRingFree, mProvince and
	 * mOrderdiyconf are not restored from this output.
	 */
	public void writeXML(XmlSerializer serialize) throws IOException {

		XmlTagWriter.writeTag(serialize, this.mRingSetAble, "ringsetable");
		XmlTagWriter.writeTag(serialize, this.mIsCanOpenDiyRing, "diyopenable");
		XmlTagWriter.writeTag(serialize, this.mOpenRingtonePrompt, "openringtoneprompt");
		XmlTagWriter.writeTag(serialize, this.mOpenDiyRingPrompt, "opendiyringtoneprompt");
		// The permission element is written even when mPermission is null, leaving it empty;
		// parsing that gives a BusinessPermission with all values -1.
		serialize.startTag("", "permission");
		if (mPermission != null) {
			mPermission.writeXML(serialize);
		}
		serialize.endTag("", "permission");
		XmlTagWriter.writeTag(serialize, this.mOpenRingtoneType, "openringtonetype");
		XmlTagWriter.writeTag(serialize, this.mOpenRingtoneTypeDesc, "openringtonetypedesc");
		XmlTagWriter.writeTag(serialize, this.mOpenDiyRingFeeInfo, "opendiyringfeeinfo");
		XmlTagWriter.writeTag(serialize, this.mOpenRingFeeInfo, "openringfeeinfo");
		XmlTagWriter.writeTag(serialize, this.mRingFee, "ringfee");
		XmlTagWriter.writeTag(serialize, this.mDiyFee, "diyfee");
		XmlTagWriter.writeTag(serialize, this.mFreeFlowDiyFee, "diyfee2");
		XmlTagWriter.writeTag(serialize, this.mFreeFlowApn, "freeapn");
		XmlTagWriter.writeTag(serialize, this.mCRingFree, "ringfress");
		XmlTagWriter.writeTag(serialize, this.mProvince, "province");
		XmlTagWriter.writeTag(serialize, this.mOrderdiyconf, "orderdiyconf");
	}

}
