/*
 * Holds one promoted app read from a JSON object. Each string field is set only when its key is
 * present, so a missing key leaves the field null. equals compares only id, name and desc, so a
 * fresh entry matches its cached copy even when reddot, ts or the click flag differ.
 * hasClickedReddot is never read from JSON; it starts false. toAppItem copies the shared fields
 * into the AppItem type used by the app list.
 */
package com.iflytek.http.protocol.queryapppromotion;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

/**
 * App infomation
 */
public class AppPromotion implements Serializable {
	private static final long serialVersionUID = 7812628314552515781L;

	/**
	 * 有小红点
	 */
	public static final String RED_DOT_YES = "1";

	/**
	 * 没有小红点
	 */
	public static final String RED_DOT_NO = "0";

	/**
	 * App id
	 */
	public String id;

	/**
	 * App名称
	 */
	public String name;

	/**
	 * App描述
	 */
	public String desc;

	/**
	 * 小图标
	 */
	public String simg;

	/**
	 * 宣传页图标
	 */
	public String pimg;

	/**
	 * 链接地址
	 */
	public String linkurl;

	/**
	 * 是否有小红点，0没有，1有
	 */
	public String reddot;

	/**
	 * 时间戳
	 */
	public String ts;

	/**
	 * 是否已经选择过(点击）过小红点
	 */
	public boolean hasClickedReddot;

	/**
	 * 解析json对象，创建实例
	 * 
	 * @param jo {@link JSONObject}
	 */
	public AppPromotion(JSONObject jo) {
		// jo must not be null; every field is read through it without a check.
		if (jo.containsKey("id")) {
			id = jo.getString("id");
		}
		if (jo.containsKey("name")) {
			name = jo.getString("name");
		}
		if (jo.containsKey("desc")) {
			desc = jo.getString("desc");
		}
		if (jo.containsKey("simg")) {
			simg = jo.getString("simg");
		}
		if (jo.containsKey("pimg")) {
			pimg = jo.getString("pimg");
		}
		if (jo.containsKey("linkurl")) {
			linkurl = jo.getString("linkurl");
		}
		if (jo.containsKey("reddot")) {
			reddot = jo.getString("reddot");
		}
		if (jo.containsKey("ts")) {
			ts = jo.getString("ts");
		}
	}

	/**
	 * id、名称与描述都相同时视为相等
	 */
	@Override
	public boolean equals(Object o) {
		boolean ret = true;
		if (this == o) {
			ret = true;
		} else if (null == o) {
			ret = false;
		} else {
			if (o instanceof AppPromotion) {
				AppPromotion pm = (AppPromotion) o;

				// Example: two entries with equal id, name and desc but reddot "1" and "0" are
				// still equal.
				ret = StringUtils.isEqual(id, pm.id) && StringUtils.isEqual(name, pm.name)
				        && StringUtils.isEqual(desc, pm.desc);
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 适配原来{@link AppItem}。
	 * 
	 * @return
	 */
	public AppItem toAppItem() {
		AppItem item = new AppItem();
		// Only id, simg, name, desc and linkurl are carried over; pimg, reddot, ts and the click
		// flag are dropped.
		item.mAppId = id;
		item.mAppIcon = simg;
		item.mAppName = name;
		item.mAppDesc = desc;
		item.mLinkUrl = linkurl;
		return item;
	}

}
