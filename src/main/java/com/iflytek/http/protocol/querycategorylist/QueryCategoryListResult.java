/*
 * Holds the theme list of a paged query and keeps it usable as a long-lived cache. addList appends
 * pages of categories. updateList checks the stored window, each category's window and each
 * category's columns against the current time, and removes what has expired when asked. When
 * anything changed, it recomputes the window through updateTime and writes the result back through
 * CacheForEverHelper. needShowCacheData reports the outcome of the last updateList call on a
 * non-empty list.
 */
package com.iflytek.http.protocol.querycategorylist;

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

public class QueryCategoryListResult extends BasePageResult {

    private static final long serialVersionUID = -2008071638819578369L;

    /**
     * 当前查询到的主题列表
     */
    public ArrayList<Category> cats;

    /**
     * 展示起始时间，若当前时间在此起始时间之后，与endtime之前，则说明本次查询到的数据全部有效
     */
    public String mStartTime = "0";

    /**
     * 展示截止时间，若当前时间在此截止时间之前，与startime之后，则说明本次查询到的数据全部有效
     */
    public String mEndTime = "0";

    private final String timePattern = "yyyy-MM-dd HH:mm:ss";
    private boolean mNeedShowCache = false;

    public void addList(ArrayList<Category> t) {
        if (t != null){
            // cats is created lazily, so it stays null until a non-null list is added.
            if (this.cats == null) this.cats = new ArrayList<Category>();
            this.cats.addAll(t);
        }
    }

    public boolean isEmpty() {
        return cats == null || cats.isEmpty();
    }

    public boolean needShowCacheData() {
        return mNeedShowCache;
    }

    public int size() {
        return cats == null ? 0 : cats.size();
    }

    /**
     * 检查缓存的有效性
     *
     * @param isRemove 是否删除失效的缓存
     */
    public boolean updateList(boolean isRemove) {
        boolean isUpdated = false;
        Category category;
        if (cats != null && !cats.isEmpty()) {
            // An unset or unparsable window counts as out of time. A result still holding the
            // default "0" times is therefore reported as updated and saved again.
            isUpdated = !checkIsResultInTime();
            Iterator<Category> it = cats.iterator();
            while (it.hasNext()) {
                category = it.next();
                // A category without both times fails isDataValid, whereas its columns without
                // times count as visible.
                if (!isDataValid(category)) {
                    isUpdated = true;
                    if (isRemove) {
                        it.remove();
                    }
                } else {
                    if (category.updateDataList(isRemove)) {
                        isUpdated = true;
                        // This branch is only reached with isRemove true, because updateDataList
                        // returns true only for a non-empty list and removes nothing otherwise.
                        // The category is then dropped when all its shown columns expired and
                        // colnum is at most six; one whose colnum is higher is kept with an empty
                        // list.
                        if ((category.cols == null || category.cols.isEmpty())
                                && category.colnum <= 6) {
                            it.remove();
                        }
                    }
                }
            }
            // updateTime recomputes the window, and may drop categories that lack times, before
            // the cache is cleared and saved.
            if (isUpdated) {
                updateTime();
                // 需要更新主题缓存
                CacheForEverHelper.clearCategoryResult();
                CacheForEverHelper.saveCategoryList(this);
            }
            // With isRemove true, the flag says that nothing had to change. With false, cached
            // data is shown regardless.
            if (isRemove) {
                mNeedShowCache = !isUpdated;
            } else {
                mNeedShowCache = true;
            }
        }
        return isUpdated;
    }

    /**
     * 检查时间有效缓存的有效性
     */
    private boolean checkIsResultInTime() {
        if (StringUtils.isEmpty(mStartTime) || StringUtils.isEmpty(mEndTime)) {
            return false;
        }
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern, Locale
                .getDefault());
        boolean isInTime = false;
        try {
            // The default "0" does not match the pattern, so it ends in the catch block and yields
            // false.
            Date st = sdf.parse(mStartTime);
            Date et = sdf.parse(mEndTime);
            long time = date.getTime();
            if (time >= st.getTime() && time <= et.getTime()) {
                isInTime = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isInTime;
    }

    /**
     * 判断数据是否有效
     */
    private boolean isDataValid(Category category) {
        if (StringUtils.isEmpty(category.starttime)
                || StringUtils.isEmpty(category.endtime)) {
            return false;
        }
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern, Locale
                .getDefault());
        boolean isInTime = false;
        try {
            Date st = sdf.parse(category.starttime);
            Date et = sdf.parse(category.endtime);
            long time = date.getTime();
            if (time >= st.getTime() && time <= et.getTime()) {
                isInTime = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isInTime;
    }

    // 更新本地缓存的主题的时效性
    public void updateTime() {
        // The first category with both times seeds the window, and later ones may replace either
        // bound depending on DateUtil.isAfter.
        if (cats != null && !cats.isEmpty()) {
            boolean isFirst = true;
            Category locCate;
            for (int i = 0; i < cats.size(); i++) {
                locCate = cats.get(i);
                if (StringUtils.isEmpty(locCate.starttime)
                        || StringUtils.isEmpty(locCate.endtime)) {
                    // remove shifts later elements left, so i steps back to read the element that
                    // moved into this slot. With [A without times, B], A is removed at 0 and B is
                    // then read at 0. If every category is dropped here, the previous window is
                    // left unchanged.
                    cats.remove(locCate);
                    i--;
                    continue;
                }
                if (isFirst) {
                    mStartTime = locCate.starttime;
                    mEndTime = locCate.endtime;
                    isFirst = !isFirst;
                } else {
                    if (DateUtil.isAfter(timePattern, mStartTime,
                            locCate.starttime)) {
                        mStartTime = locCate.starttime;
                    }
                    if (!DateUtil.isAfter(timePattern, mEndTime,
                            locCate.endtime)) {
                        mEndTime = locCate.endtime;
                    }
                }
            }
        } else {
            // An empty list resets the window to "0", which checkIsResultInTime then treats as out
            // of time.
            mStartTime = "0";
            mEndTime = "0";
        }
    }
}
