/*
 * Holds the ranking tops with an overall validity window from mStartTime to mEndTime and decides
 * when cached entries have expired. updateList checks the whole window first. Only when the
 * current time falls outside it does it test each top's own window, optionally removing expired
 * tops, rewriting the permanent cache and recomputing the window with updateTime. mNeedShowCache
 * records the outcome for the UI.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 排行榜分页数据
 */
public class RankTopResult extends BasePageResult {
    private static final long serialVersionUID = -8144092495106654602L;
    /**
     * Times in the tops and in the window fields must match this pattern; anything else fails
     * SimpleDateFormat parsing.
     */
    private final String timePattern = "yyyy-MM-dd HH:mm:ss";

    /**
     * "0" marks no window. It is not empty, so checkIsResultInTime tries to parse it, fails, and
     * reports the result out of time, which sends updateList on to the per-top checks.
     */
    public String mStartTime = "0";
    public String mEndTime = "0";

    /**
     * May be null; each method here checks for null before using it.
     */
    public ArrayList<RankTop> tops ;

    private boolean mNeedShowCache = false;

    /**
     * 当前列表是否应当显示缓存数据
     */
    public boolean needShowCacheData() {
        return mNeedShowCache;
    }

    /**
     * 检测当前结果是否在时间内到达本地
     */
    private boolean checkIsResultInTime() {
        // Only empty strings count as no window here, and an empty window is treated as still in
        // time.
        if (StringUtils.isEmpty(mStartTime) || StringUtils.isEmpty(mEndTime)) {
            return true;
        }
        Date curDate = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat(timePattern,
                Locale.getDefault());
        boolean ret = true;

        try {
            Date startDate = sdf.parse(mStartTime);
            Date endDate = sdf.parse(mEndTime);
            long timeInMills = curDate.getTime();
            long startTimeInMills = startDate.getTime();
            long endTimeInMills = endDate.getTime();
            // Bounds are inclusive: a current time equal to the start or the end is in time.
            if (timeInMills < startTimeInMills || timeInMills > endTimeInMills) {
                ret = false;
            }
        } catch (ParseException e) {
            // Unparseable window times are treated as out of time, which forces the per-top check.
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * 是否仍然有效
     */
    private boolean isDataValid(RankTop top) {
        boolean ret = false;
        // A top without both times is never valid, so updateList with needDelete removes it.
        if (StringUtils.isEmpty(top.starttime) || StringUtils.isEmpty(top.endtime)) {
            return ret;
        }
        Date curDate = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat(timePattern,
                Locale.getDefault());

        try {
            Date startDate = sdf.parse(top.starttime);
            Date endDate = sdf.parse(top.endtime);
            long timeInMills = curDate.getTime();
            long startTimeInMills = startDate.getTime();
            long endTimeInMills = endDate.getTime();
            if (timeInMills >= startTimeInMills && timeInMills <= endTimeInMills) {
                ret = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean isEmpty() {
        return tops == null || tops.isEmpty();
    }

    public boolean updateList(boolean needDelete) {
        boolean anyExpired = false;
        // Nothing happens, and mNeedShowCache keeps its previous value, when the overall window
        // still contains the current time or there are no tops.
        if (!checkIsResultInTime() && tops != null && !tops.isEmpty()) {
            Iterator<RankTop> it = tops.iterator();
            while (it.hasNext()) {
                RankTop next = it.next();
                boolean inTime = isDataValid(next);

                if (!inTime) {
                    //过期，去除，并标记需要重新请求
                    if (needDelete) {
                        it.remove();
                    }
                    anyExpired = true;
                }
            }
            if (anyExpired) {
                // The cache is rewritten even when needDelete is false; in that case the saved
                // list still holds the expired tops.
                CacheForEverHelper.clearRankTop();
                CacheForEverHelper.saveRankTop(this);
                updateTime();
            }
            if (!needDelete) {
                // 仅示意需要显示缓存，但不做数据修改行为
                mNeedShowCache = true;
            } else {
                // With deletion, the cache is shown only if no top expired; for example one
                // expired top out of three gives anyExpired true and mNeedShowCache false.
                mNeedShowCache = !anyExpired;//返回给界面的信息，需要不需要显示缓存数据
            }
        }
        return anyExpired;
    }

    public void updateTime() {
        // An empty list resets the window to the "0" marker.
        if (tops == null || tops.isEmpty()) {
            mStartTime = "0";
            mEndTime = "0";
        } else {
            boolean needInit = true;
            for (int i = 0; i < tops.size(); i++) {
                RankTop top = tops.get(i);
                if (StringUtils.isEmpty(top.starttime) || StringUtils.isEmpty(top.endtime)) {
                    // Tops missing either time are dropped here; i-- keeps the element that
                    // shifted into slot i from being skipped.
                    tops.remove(top);
                    i--;
                } else {
                    // The first complete top seeds both bounds. Each later top replaces mStartTime
                    // when DateUtil.isAfter(pattern, mStartTime, its start) holds, and replaces
                    // mEndTime when DateUtil.isAfter(pattern, mEndTime, its end) does not hold.
                    if (!needInit) {
                        if (DateUtil.isAfter(timePattern,
                                mStartTime, top.starttime)) {
                            mStartTime = top.starttime;
                        }
                        if (!DateUtil.isAfter(timePattern,
                                mEndTime, top.endtime)) {
                            mEndTime = top.endtime;
                        }
                    } else {
                        mStartTime = top.starttime;
                        mEndTime = top.endtime;
                        needInit = false;
                    }
                }
            }
        }
    }
}
