/*
 * A recommended ring read from JSON; the RingResItem constructor fills the ring fields, and this
 * class adds the display window and the resource number as raw strings.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * A recommended ring, shown between its start and end time.
 */
public class KuRingResItem extends RingResItem {
	private static final long serialVersionUID = 1L;

	public String mStartTime;
	public String mEndTime;
	public String mResNo;

	/** A ring of the reply, with its window (stime, etime) and its resource number (resno). */
	public KuRingResItem(JSONObject json) {
		super(json);
		mStartTime = json.getString("stime");
		mEndTime = json.getString("etime");
		mResNo = json.getString("resno");
	}
}
