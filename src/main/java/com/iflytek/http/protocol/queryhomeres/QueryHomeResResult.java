/*
 * Holds one page of recommended rings and the shared time window in which the whole page is valid.
 * updateTime narrows mStartTime/mEndTime from the items' windows, and it drops items that lack a
 * start or end. updateList uses that shared window first. Only when the current time is outside it
 * does updateList check each item's own window, optionally remove expired items, rewrite the cache
 * and recompute the window. merge appends another page's items, and needShowCacheData reports the
 * flag set by the last updateList call that passed its early exit.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 获取推荐页数据结果类
 */
public class QueryHomeResResult extends BasePageResult {
	public List<KuRingResItem> mKuRingResList; // 推荐铃声列表
	
	/**
	 * The "0" defaults do not fit timePattern, so parsing them throws ParseException and
	 * checkIsResultInTime reports false until updateTime sets real values.
	 */
	private String mStartTime = "0"; // 开始时间
	private String mEndTime = "0";  // 结束时间
	
	// 时间格式
	private final String timePattern = "yyyy-MM-dd HH:mm:ss";

	private boolean mNeedShowCache = false;

	/**
	 * Returns true only when the current time lies between the parsed start and end, both ends
	 * included. An empty or unparsable value gives false.
	 */
	private boolean checkIsResultInTime() {
		boolean result = false;
		if (StringUtils.isEmpty(mStartTime) || StringUtils.isEmpty(mEndTime)) {
			return result;
		}

		Date curDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat(timePattern, Locale.getDefault());
		try {
			Date startDate = format.parse(mStartTime);
			Date endDate = format.parse(mEndTime);
			long curTime = curDate.getTime();
			if (curTime >= startDate.getTime() && curTime <= endDate.getTime()) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 判断时间结果是否有效
	 */
	private boolean isDataValid(KuRingResItem item) {
		// Same check as checkIsResultInTime, but on one item's own start and end strings.
		boolean result = false;
		if(StringUtils.isEmpty(item.mStartTime) || StringUtils.isEmpty(item.mEndTime)){
			return result;
		}
		
		Date curDate = new Date(); 
		SimpleDateFormat format = new SimpleDateFormat(timePattern, Locale.getDefault());
		try {
			Date startDate = format.parse(item.mStartTime);
			Date endDate = format.parse(item.mEndTime);
			long curTime = curDate.getTime();
			if(curTime >= startDate.getTime() && curTime <= endDate.getTime()){
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public final KuRingResItem getItem(final int index) {
		return mKuRingResList != null && index >= 0 && index < mKuRingResList.size() ? mKuRingResList.get(index) : null;
	}

	/**
	 * Returns the first non-null item whose mResNo equals resno, or null for an empty resno, an
	 * empty list or no match.
	 */
	public final KuRingResItem getItem(final String resno) {
		if (StringUtils.isEmpty(resno)) {
			return null;
		}

		if (mKuRingResList != null && mKuRingResList.size() > 0) {
			for (KuRingResItem kuRingResItem : mKuRingResList) {
				if (kuRingResItem == null) {
					continue;
				}

				if (resno.equals(kuRingResItem.mResNo)) {
					return kuRingResItem;
				}
			}

			return null;
		} else {
			return null;
		}
	}

	public final boolean isEmpty() {
		return mKuRingResList == null || mKuRingResList.isEmpty();
	}

	@Override
	public void merge(BasePageResult other) {
		super.merge(other);
		// Items are appended only when this page already has a list; otherwise only the base merge
		// runs.
		if (mKuRingResList != null && other instanceof QueryHomeResResult) {
			mKuRingResList.addAll(((QueryHomeResResult) other).mKuRingResList);
		}
	}
	
	/**
	 *  将过期数据删除并更新时间
	 */
	public boolean updateList(boolean needRemove) {
		// While the whole page is still inside its shared window, nothing is checked or saved and
		// mNeedShowCache keeps its previous value.
		if(checkIsResultInTime() || mKuRingResList == null || mKuRingResList.isEmpty()){
			return false;
		}
		
		boolean result = false;
		for (Iterator<KuRingResItem> iterator = mKuRingResList.iterator(); iterator.hasNext();) {
			KuRingResItem resItem = iterator.next();
			if(!isDataValid(resItem)){
				// With needRemove false, expired items are only detected and stay in the list, but
				// the cache is still rewritten.
				if(needRemove) {
					iterator.remove();
					
				}
				result = true;
			}
		}
		
		if(result)
		{
			// The cache is cleared and this result saved before updateTime recomputes the window
			// and drops items missing times.
			CacheForEverHelper.clearKuringTab(); 
			CacheForEverHelper.saveHomeRes(this); 
			updateTime();
		}

		if(needRemove) {
			// With removal, cached data is shown only when nothing expired; without removal it is
			// always shown.
			mNeedShowCache = !result;
		} else {
			mNeedShowCache = true;
		}
		return result;
	}
	
	/**
	 *  更新时间，保证是最大的startTime和最小的endTime
	 */
	public void updateTime(){
		if(mKuRingResList == null || mKuRingResList.isEmpty()){
			mStartTime = "0";
			mEndTime = "0";
			return ;
		}
		
		boolean isFirst = true;
		for (int i = 0; i < mKuRingResList.size(); i++) {
			KuRingResItem kuRingResItem = mKuRingResList.get(i);
			// Removing an item shifts the next one into index i, so i-- makes the loop re-examine
			// that index. For example, with [A, B without times, C], B is removed at i=1, i
			// becomes 0 and then 1, and C is checked.
			if(StringUtils.isEmpty(kuRingResItem.mStartTime) || StringUtils.isEmpty(kuRingResItem.mEndTime)){
				mKuRingResList.remove(kuRingResItem);
				i--;
			}else{
				if(isFirst){
					mStartTime = kuRingResItem.mStartTime;
					mEndTime = kuRingResItem.mEndTime;
					isFirst = false;
				}else{
					// Per the method comment, the page window becomes the overlap of all item
					// windows. The stored start moves to an item's start when DateUtil.isBefore
					// reports the stored start as earlier.
					if(DateUtil.isBefore(timePattern, mStartTime, kuRingResItem.mStartTime)){
						mStartTime = kuRingResItem.mStartTime;
					}
					
					if(!DateUtil.isBefore(timePattern, mEndTime, kuRingResItem.mEndTime)){
						mEndTime = kuRingResItem.mEndTime;
					}
				}
			}
		}
	}

	public final int size() {
		return mKuRingResList != null ? mKuRingResList.size() : 0;
	}

	public QueryHomeResResult() {
	}

	public boolean needShowCacheData() {
		return mNeedShowCache;
	}
}
