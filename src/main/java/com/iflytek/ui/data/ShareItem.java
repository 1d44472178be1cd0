/*
 * Holds one share target's details, its linked account and two int states, select and bind, which
 * isSelected and isBindAccount compare with the constants below. Four drawable names given through
 * the setters turn into resource ids only when loadImage runs, and until then the image getters
 * return 0.
 */
package com.iflytek.ui.data;

import android.content.Context;

import com.iflytek.utility.ResourceUtil;

import java.io.Serializable;

/**
 * 分享项
 */
public class ShareItem implements Serializable {

	/**
	 * UNBIND and UNSELECT are 0, the default value of an int field, so a new item reads as unbound
	 * and unselected until a setter changes it.
	 */
	public static final int UNBIND = 0;
	public static final int BOUND = 1;
	public static final int UNSELECT = 0;
	public static final int SELECTED = 1;

	private String mId;
	private String mMinPlatForm;
	private int mMinAPILevel;
	private String mShareName;
	private String mIconUrl;
	private String mSelectedPicName;
	private String mUnSelectPicName;
	private String mBoundPicName;
	private String mUnBindPicName;

	private String mUserName;
	private String mUsid;

	/**
	 * Any value other than SELECTED makes isSelected return false, and likewise any value other
	 * than BOUND for isBindAccount.
	 */
	private int mSelectState;// 是否被选中
	private int mBindState;// 是否已绑定

	/**
	 * Resource ids filled by loadImage from the matching picture names; 0 until then.
	 */
	private int mSelectImage;
	private int mUnSelectImage;
	private int mBindImage;
	private int mUnBindImage;

	public int getBindImage() {
		return mBindImage;
	}

	public int getBindState() {
		return mBindState;
	}

	public String getBoundPicName() {
		return mBoundPicName;
	}

	public String getIconUrl() {
		return this.mIconUrl;
	}

	public String getId() {
		return this.mId;
	}

	public int getMinAPILevel() {
		return this.mMinAPILevel;
	}

	public String getMinPlatForm() {
		return this.mMinPlatForm;
	}

	public int getSelectImage() {
		return mSelectImage;
	}

	public int getSelectState() {
		return mSelectState;
	}

	public String getSelectedPicName() {
		return this.mSelectedPicName;
	}

	public String getShareName() {
		return this.mShareName;
	}

	public int getUnBindImage() {
		return mUnBindImage;
	}

	public String getUnBindPicName() {
		return mUnBindPicName;
	}

	public int getUnSelectImage() {
		return mUnSelectImage;
	}

	public String getUnSelectPicName() {
		return this.mUnSelectPicName;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getUsid() {
		return mUsid;
	}

	public boolean isBindAccount() {
		return mBindState == BOUND;
	}

	public boolean isSelected() {
		return this.mSelectState == SELECTED;
	}

	/**
	 * 加载资源
	 */
	public void loadImage(Context context) {
		// The lookups run in order. If one throws an Exception or OutOfMemoryError, it is
		// swallowed, and the fields after it keep their earlier values.
		try {
			mSelectImage = ResourceUtil.getDrawableId(context, mSelectedPicName);
			mUnSelectImage = ResourceUtil.getDrawableId(context, mUnSelectPicName);
			mBindImage = ResourceUtil.getDrawableId(context, mBoundPicName);
			mUnBindImage = ResourceUtil.getDrawableId(context, mUnBindPicName);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}

	public void setBindState(int bindState) {
		this.mBindState = bindState;
	}

	public void setBoundPicName(String boundPicName) {
		this.mBoundPicName = boundPicName;
	}

	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public void setMinAPILevel(int minAPILevel) {
		this.mMinAPILevel = minAPILevel;
	}

	public void setMinPlatForm(String minPlatForm) {
		this.mMinPlatForm = minPlatForm;
	}

	public void setSelectState(int selectState) {
		this.mSelectState = selectState;
	}

	public void setSelectedPicName(String selectedPicName) {
		this.mSelectedPicName = selectedPicName;
	}

	public void setShareName(String shareName) {
		this.mShareName = shareName;
	}

	public void setUnBindPicName(String unBindPicName) {
		this.mUnBindPicName = unBindPicName;
	}

	public void setUnSelectPicName(String unSelectPicName) {
		this.mUnSelectPicName = unSelectPicName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public void setUsid(String usid) {
		this.mUsid = usid;
	}
}
