package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * A recommended ring, shown between its start and end time.
 */
public class KuRingResItem extends RingResItem {
	private static final long serialVersionUID = 1L;

	public String mStartTime;
	public String mEndTime;
	public String mResNo;
}
