/*
 * Holds one album parsed from a fastjson object: its id, type, names, images, video link,
 * counters, author and first rings. The JSON constructor copies each field only when its key is
 * present, so absent keys leave null, 0 or false. The embedded ring list (mRingList) and the
 * later-loaded result (mRingResult) are separate sources. hasMoreRing checks the embedded list
 * against the advertised count, while hasGetAllRing and hasRingResult look only at the loaded
 * result.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryalbumres.QueryAlbumResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/************************ album type *************************/
	public final static String ALBUM_TYPE_PIC = "1";
	public final static String ALBUM_TYPE_VIDEO = "2";

	/************************ album info *************************/
	public String mAlbumNo; // 专辑号
	public String mAlbumType; // 专辑类型,1:普通专辑 2:视频专辑
	public String mAlbumName; // 专辑名
	public String mContent; // 专辑内容
	public String mImgUrl; // 专辑图片
	public String mSmallImgUrl; // 专辑小图片
	public String mVideoUrl; // 视频地址
	public long mVideoPlayTimes = 0; // 视频播放次数 默认 0
	public String mCreatedTime; // 创建时间
	public String mShareTimes; // 分享次数
	public int mCommentTimes; // 评论次数
	public int mRingCount; // 专辑下铃声数
	public String mAlbumDesc; // 专辑描述
	public String mIsNew; // 是否为新专辑 1为新专辑

	public AuthorItem mAuthor; // 专辑作者
	public List<RingResItem> mRingList; // 专辑下铃声列表
	public QueryAlbumResResult mRingResult; // 专辑下，加载后的铃声列表

	/**
	 * Never set by either constructor; it stays false until client code sets it.
	 */
	public boolean mShowAllRing = false; // 客户端设置的字段，是否展示全部铃声

	public AlbumItem() {
	}

	/**
	 * Passing a null json throws at the first containsKey call.
	 */
	public AlbumItem(JSONObject json) {
		if (json.containsKey("albumno")) {
			mAlbumNo = json.getString("albumno");
		}

		if (json.containsKey("albumtype")) {
			mAlbumType = json.getString("albumtype");
		}

		if (json.containsKey("albumname")) {
			mAlbumName = json.getString("albumname");
		}

		if (json.containsKey("content")) {
			mContent = json.getString("content");
		}

		if (json.containsKey("imgurl")) {
			mImgUrl = json.getString("imgurl");
		}
		if (json.containsKey("simgurl")) {
			mSmallImgUrl = json.getString("simgurl");
		}
		if (json.containsKey("videourl")) {
			mVideoUrl = json.getString("videourl");
		}
		if (json.containsKey("vplayttimes")) {
			// The value is read as a string and converted by IntParser, so numeric and quoted
			// numbers take the same path.
			mVideoPlayTimes = IntParser.parseLong(json.getString("vplayttimes"));
		}

		if (json.containsKey("createdtime")) {
			mCreatedTime = json.getString("createdtime");
		}

		if (json.containsKey("sharetimes")) {
			mShareTimes = json.getString("sharetimes");
		}

		if (json.containsKey("commenttimes")) {
			mCommentTimes = IntParser.parse(json.getString("commenttimes"));
		}

		if (json.containsKey("ringcount")) {
			mRingCount = IntParser.parse(json.getString("ringcount"));
		}

		if (json.containsKey("albumdesc")) {
			mAlbumDesc = json.getString("albumdesc");
		}
		if (json.containsKey("author")) {
			JSONObject obj = json.getJSONObject("author");
			if (obj != null) {
				mAuthor = new AuthorItem(obj);
			}
		}

		// mRingList stays null unless "reslist" is present and non-null; an empty array gives an
		// empty list. Each element is cast to JSONObject, so a non-object element throws
		// ClassCastException.
		if (json.containsKey("reslist")) {
			JSONArray set = json.getJSONArray("reslist");
			if (set != null) {
				Iterator<Object> itor = set.iterator();
				mRingList = new ArrayList<RingResItem>();
				while (itor.hasNext()) {
					JSONObject obj = (JSONObject) itor.next();
					RingResItem res = new RingResItem(obj);
					mRingList.add(res);
				}
			}
		}
		
		// 是否为新专辑 1为新专辑
		if (json.containsKey("isnew")) {
			mIsNew = json.getString("isnew");
		}
	}

	/**
	 * 取专辑中铃声
	 */
	public RingResItem getRingItem(int index) {
		// Returns null both when no ring list was parsed and when index is outside 0..size-1, so
		// callers cannot tell these cases apart.
		if (mRingList == null) {
			return null;
		}

		if (index < 0 || index >= mRingList.size()) {
			return null;
		}

		return mRingList.get(index);
	}

	/**
	 * 是否已经取到专辑下所有铃声
	 */
	public boolean hasGetAllRing() {
		// Compares the loaded list size with the total reported by the loaded result; with no
		// loaded result it reports false.
		if (mRingResult == null || mRingResult.mRingList == null) {
			return false;
		}

		return mRingResult.mRingList.size() >= mRingResult.getTotal();
	}

	/**
	 * 判断是否有更多铃声
	 */
	public boolean hasMoreRing() {
		// Uses the embedded list, not mRingResult: e.g. 3 items in reslist with ringcount 10 gives
		// 3 < 10, so true. A missing ring list gives false even if mRingCount is positive.
		if (mRingList == null) {
			return false;
		}

		return mRingList.size() < mRingCount;
	}

	/**
	 * 是否已有加载后的铃声结果
	 */
	public boolean hasRingResult() {
		if (mRingResult == null || mRingResult.mRingList == null) {
			return false;
		}

		return mRingResult.mRingList.size() > 0;
	}

	/**
	 * 判断是不是新专辑，为1时为新专辑
	 */
	public boolean isNewAlbum() {
		return "1".equals(mIsNew);
	}

	public boolean isPicAlbum() {
		return ALBUM_TYPE_PIC.equalsIgnoreCase(mAlbumType);
	}

	public boolean isVideoAlbum() {
		// A type "2" album with an empty or null video URL is not treated as a video album.
		return ALBUM_TYPE_VIDEO.equalsIgnoreCase(mAlbumType) && StringUtils.isNotEmpty(mVideoUrl);
	}
}
