/*
 * Builds one theme from a JSON object and later prunes its columns by their display window. The
 * constructor copies the fields, reading stime and etime into starttime and endtime, and keeps at
 * most the first six entries of cols as Column objects. updateDataList checks each stored column
 * against the current clock and records in mNeedShowCache whether the cached data can still be
 * shown. needShowCacheData reads that flag back, so it only means something after updateDataList
 * has run on a non-empty list.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class Category implements Serializable {

    private static final long serialVersionUID = -1791481219240020345L;
    /**
     * 主题ID
     */
    public String id;
    /**
     * 主题名称
     */
    public String name;
    /**
     * 主题下专题数量
     */
    public int colnum;
    /**
     * 显示截止时间，在此期间内数据都是有效
     */
    public String endtime;
    /**
     * 显示起始时间，在此时间前的数据是无效的
     */
    public String starttime;
    /**
     * 该主题下专题列表
     */
    public ArrayList<Column> cols;
    /**
     * 主题时间的时间格式
     */
    private final String timePattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Stays false until updateDataList runs on a non-empty cols list.
     */
    private boolean mNeedShowCache = false;

    /**
     * Keys that are absent leave their field at the Java default: null, or 0 for colnum.
     */
    public Category(JSONObject obj) {
        if (obj.containsKey("id")) {
            id = obj.getString("id");
        }

        if (obj.containsKey("name")) {
            name = obj.getString("name");
        }

        if (obj.containsKey("colnum")) {
            colnum = IntParser.parse(obj
                    .getString("colnum"));
        }

        if (obj.containsKey("stime")) {
            starttime = obj.getString("stime");
        }

        if (obj.containsKey("etime")) {
            endtime = obj.getString("etime");
        }

        // cols stays null, not empty, when the key is missing or maps to null.
        if (obj.containsKey("cols")) {
            JSONArray colArray = obj
                    .getJSONArray("cols");
            if (colArray != null) {
                cols = new ArrayList<Column>();

                // 最多保留6个专题
                Iterator<Object> it = colArray.iterator();
                while (it.hasNext()) {
                    JSONObject column = (JSONObject) it.next();
                    Column col = new Column(column);
                    cols.add(col);
                    // Checked after the add, so with ten entries the loop stops once the sixth is
                    // stored.
                    if (cols.size() >= 6) {
                        break;
                    }
                }


            }


        }
    }

    /**
     * 判断结果是否在展示时间内，未设置展示时间的视为有效
     */
    private boolean checkIsResultInTime(Column column) {
        // A column missing either time counts as always visible. Both ends of the window are
        // inclusive and are parsed in the default locale and time zone.
        if (StringUtils.isEmpty(column.starttime) || StringUtils.isEmpty(column.endtime)) {
            return true;
        }
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern, Locale
                .getDefault());
        boolean isInTime = false;
        try {
            Date startTime = sdf.parse(column.starttime);
            Date endTime = sdf.parse(column.endtime);
            long curTime = date.getTime();
            if (curTime >= startTime.getTime()
                    && curTime <= endTime.getTime()) {
                isInTime = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isInTime;
    }

    public boolean needShowCacheData() {
        return mNeedShowCache;
    }

    /**
     * Example: three columns with one expired. With isRemove true, two columns remain, the method
     * returns true and mNeedShowCache becomes false. With isRemove false, nothing is removed, the
     * method still returns true and the flag becomes true.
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
            if (isRemove) {
                mNeedShowCache = !isUpdated;
            } else {
                mNeedShowCache = true;
            }

        }
        return isUpdated;
    }

}
