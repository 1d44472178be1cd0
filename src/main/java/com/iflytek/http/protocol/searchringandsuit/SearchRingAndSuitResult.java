/*
 * Holds one page of ring and suit search results, plus the search context the server returns,
 * filled by SearchRingAndSuitParser. Both lists start empty and the add methods append to them.
 * hasMore, isKeyWord and isSameKeyStr let callers compare this page with a later request.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索铃音套装响应结果
 */
public class SearchRingAndSuitResult extends BasePageResult {

	private static final long serialVersionUID = -7411058955504407249L;
	
	public int mRingCount;
	public int mSuitCount;
	public List<RingResItem> mRingList = new ArrayList<RingResItem>();
	public List<SuitItem> mSuitList = new ArrayList<SuitItem>();
	

	//搜索过程ID
    public String mSearchSid;
    //用户搜索类型
    public String mSearchType;
    //查询关键字
    public String mKeyWord;
    //歌手
    public String mSinger;
    //歌名
    public String mSong;
    //虚拟服务ID
    public String mVssid;
    //虚拟服务日志
    public String mVslog;
    //是否为精准搜索
    public String mFine;
    
    public boolean hasMore(int pageIndex) {
    	// This is true if the base flag is set or if the remaining non-suit count exceeds
    	// pageIndex. For example, total 25, mSuitCount 5 and pageIndex 15 give 20 > 15, so true.
    	return super.hasMore() || (getTotal() - mSuitCount) > pageIndex;
    }
    
    public int ringSize() {
    	// The lists are public and can be reassigned, so a null list counts as size 0 here, unlike
    	// getRingListSize.
    	return null == mRingList ? 0 : mRingList.size();
    }
    
    public int suitSize() {
    	return null == mSuitList ? 0 : mSuitList.size();
    }
    
    public void addRingList(List<RingResItem> list) {
		// The items are appended after the existing ones; a null list argument makes addAll throw.
		mRingList.addAll(list);
	}
    
    public void addRing(RingResItem item) {
		mRingList.add(item);
	}
    
    public void addSuit(SuitItem item) {
		mSuitList.add(item);
	}
    
    public void addSuitList(List<SuitItem> list) {
		mSuitList.addAll(list);
	}

    public int getRingListSize() {
		return mRingList.size();
    }

    
    public boolean isSameKeyStr(String keyStr) {
        // This is false if either side is null; otherwise the keys are compared ignoring case.
        return keyStr != null && mKeyStr !=  null && keyStr.equalsIgnoreCase(mKeyStr);
    }
    
    //关键字词组，用来判断是否为相同的搜索关键字
    public String mKeyStr;
    public boolean isKeyWord(String key, String singer, String song) {
    	// All three of keyword, singer and song must match by StringUtils.isEqual.
    	return StringUtils.isEqual(mKeyWord, key)
    			&& StringUtils.isEqual(mSinger, singer)
    			&& StringUtils.isEqual(mSong, song);
    }
    public void setKeyWord(String keyword) {
    	mKeyWord = keyword;
    }

}
