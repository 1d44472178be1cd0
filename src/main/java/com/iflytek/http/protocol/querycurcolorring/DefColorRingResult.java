/*
 * Holds the default colour ring as a single RingResItem; the field starts null and has no setter,
 * so the code reading the reply assigns it directly.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * Reply of querydefaultring: the user's default colour ring.
 */
public class DefColorRingResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public RingResItem mDefColorRingItem;
}
