/*
 * Adds the ring list to BasePageResult's paging; the list is null until a parser sets it.
 */
package com.iflytek.http.protocol.queryalbumres;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.List;

/**
 * The loaded rings of an album.
 */
public class QueryAlbumResResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public List<RingResItem> mRingList;
}
