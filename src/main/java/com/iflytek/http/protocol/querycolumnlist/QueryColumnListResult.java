/*
 * Holds the columns of one theme as paged results and prunes those outside their display window.
 * addList appends pages and creates the list lazily. updateDataList checks each column against the
 * current time, removing it only when isRemove is true, and its return value says whether any
 * column was out of time.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class QueryColumnListResult extends BasePageResult {

    private static final long serialVersionUID = -1503409631214342041L;

    public ArrayList<Column> cols;

    private final String timePattern = "yyyy-MM-dd HH:mm:ss";

    public void addList(ArrayList<Column> t) {
        if (t != null){
            if (this.cols == null) this.cols = new ArrayList<Column>();
            this.cols.addAll(t);
        }
    }

    public boolean isEmpty() {
        return cols == null || cols.isEmpty();
    }

    public int size() {
        return (cols == null) ? 0 : cols.size();
    }

    /**
     * 移除已过期的数据
     */
    public boolean updateDataList(boolean isRemove) {
        boolean isUpdated = false;
        if (cols != null && !cols.isEmpty()) {
            Column column;
            Iterator<Column> it = cols.iterator();
            while (it.hasNext()) {
                column = it.next();
                if (!checkIsResultInTime(column)) {
                    isUpdated = true;
                    if (isRemove) {
                        it.remove();
                    }
                }
            }

        }
        return isUpdated;
    }

    private boolean checkIsResultInTime(Column column) {
        // Here a column missing either time counts as expired, so with isRemove true it is
        // dropped. Both bounds are inclusive and are parsed in the default locale.
        if (StringUtils.isEmpty(column.starttime) || StringUtils.isEmpty(column.endtime)) {
            return false;
        }
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern, Locale
                .getDefault());
        boolean isInTime = false;
        try {
            Date st = sdf.parse(column.starttime);
            Date et = sdf.parse(column.endtime);
            long time = date.getTime();
            if (time >= st.getTime() && time <= et.getTime()) {
                isInTime = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isInTime;
    }

}
