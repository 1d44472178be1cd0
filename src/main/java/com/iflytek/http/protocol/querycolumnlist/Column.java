/*
 * Value object for one column, copied field by field from a JSON object; the times are kept as raw
 * strings and are not parsed.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A column (专题): id, name, cover image and its display window (stime/etime,
 * yyyy-MM-dd HH:mm:ss). Absent keys leave the fields null.
 */
public class Column implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String covimg;
	public String starttime;
	public String endtime;

	/**
	 * stime and etime go into starttime and endtime; the other keys fill the fields of the same
	 * name.
	 */
	public Column(JSONObject obj) {
		id = obj.getString("id");
		name = obj.getString("name");
		covimg = obj.getString("covimg");
		starttime = obj.getString("stime");
		endtime = obj.getString("etime");
	}
}
