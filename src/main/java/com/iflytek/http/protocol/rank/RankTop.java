/*
 * Value object for one rank list, built from a JSON object: the scalar keys are copied as raw
 * strings, and each element of the works array becomes a RingResItem.
 */
package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A rank list: id, name, cover, listen count, display window (stime/etime) and its first rings
 * (works).
 */
public class RankTop implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String covimg;
	public String listencount;
	public String starttime;
	public String endtime;
	/**
	 * Created empty and filled only in the constructor, so after construction works is never null;
	 * it is simply empty when the works key is absent.
	 */
	public List<RingResItem> works = new ArrayList<RingResItem>();

	public RankTop(JSONObject obj) {
		id = obj.getString("id");
		name = obj.getString("name");
		covimg = obj.getString("covimg");
		listencount = obj.getString("listencount");
		starttime = obj.getString("stime");
		endtime = obj.getString("etime");
		JSONArray array = obj.getJSONArray("works");
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				works.add(new RingResItem(array.getJSONObject(i)));
			}
		}
	}
}
