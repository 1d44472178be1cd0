/*
 * Shows search results for a key taken from the launching intent: a serialized SearchKey, replaced
 * by a "key" URI parameter when one exists, or else built from a voice search result.
 * initViewEntity builds the SearchResultViewEntity that renders the page and sets up the nav bar
 * to suit voice or typed search. Ring events are logged through StatHelper, together with whether
 * the key is one of the cached hot keywords.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.bussness.SceneHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SearchResultViewEntity;
import com.iflytek.utility.StringUtils;

public class SearchResultActivity extends BasePH20Activity
{
	public static final String KEY_SEARCHKEY = "search_key";
	public static final String KEY_VOICE_SEARCH_RESULT = "keyvoicesearchresult";
	public static final String KEY_IS_VOICE = "key_is_voice";
	/**
	 * Values of the KEY_FROM_TYPE extra, which is handed to SearchResultViewEntity; a missing
	 * extra counts as KEY_FROM_INPUT.
	 */
	public static final int KEY_FROM_HOT = 0;

	public static final int KEY_FROM_INPUT = 1;

	public static final int KEY_FROM_ASSOCIATE = 2;
	public static final int KEY_FROM_RINGLABEL = 3;
	public static final String KEY_FROM_TYPE = "from_type";

	private QueryKeywordsResult mKeyWordsResult;
	private String mKeyWord;
	private boolean mIsVoiceSearch = false;
	private SearchResultViewEntity mSearchEntity;
	private SearchRingAndSuitResult mSearchResult;

	@Override
	protected String getScene()
	{
		return SceneHelper.getScene();
	}

	/**
	 * 分析点击的结果，并输出日志
	 */
	private void analyseRingEvent(RingResItem item, String behaviour, int trackId)
	{
		// Logs nothing while no search result is held; the hot-key flag is sent as "1" or "0".
		if (mSearchResult != null)
		{
			StatHelper.getInstance().recordRingEvent(mSearchResult, wordFrom(),
					isHotKey(mKeyWord)?"1":"0", item, String.valueOf(trackId), behaviour);
		}
	}

	@Override
	protected BaseViewEntity initViewEntity()
	{
		Intent data = getIntent();
		SearchKey searchKey = (SearchKey) data.getSerializableExtra(KEY_SEARCHKEY);
		// A non-empty "key" parameter in the intent URI gives the search key, replacing one passed.
		if (data.getData() != null)
		{
			String keyword = parseKeyWordFromUrl(data.getData());
			if (StringUtils.isNotEmpty(keyword))
			{
				searchKey = new SearchKey(keyword);
			}
		}
		// 语音槽获取语音搜索结果
		SearchRingAndSuitResult result;

		// If the voice result extra fails its cast, or there is neither a key nor a voice result,
		// page setup ends with null.
		try
		{
			result = (SearchRingAndSuitResult) data.getSerializableExtra(KEY_VOICE_SEARCH_RESULT);
			if (searchKey == null)
			{
				if (result == null || !(result instanceof SearchRingAndSuitResult))
				{
					return null;
				}
				searchKey = new SearchKey(result.mKeyWord, result.mSinger, result.mSong);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			return null;
		}

		mIsVoiceSearch = data.getBooleanExtra(KEY_IS_VOICE, false);

		// Voice searches replace the right nav button with a text button labeled "分享"; other
		// searches hide the right buttons.
		if (mIsVoiceSearch)
		{
			mDiyView.setVisibility(View.VISIBLE);
			mRightNavBtn.setVisibility(View.GONE);
			mDiyView.setText("分享");
			mDiyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		else
		{
			hideRightBtns();
		}

		int fromType = data.getIntExtra(KEY_FROM_TYPE, KEY_FROM_INPUT);
		mSearchEntity = new SearchResultViewEntity(this, getApplication(), this, searchKey, fromType,
				result);
		return mSearchEntity;
	}

	@Override
	public void onBackBtnClick()
	{
		if (mSearchEntity != null)
		{
			// Playback stops before the base back handling runs.
			mSearchEntity.stopPlay();
		}
		super.onBackBtnClick();
	}

	private String wordFrom()
	{
		return "1";
	}

	private boolean isHotKey(String keyWord)
	{
		// Matches the key case-insensitively against the cached keyword list, which is loaded once
		// and kept in mKeyWordsResult. An empty key, a missing list or an empty list all give
		// false.
		if (StringUtils.isEmpty(keyWord))
		{
			return false;
		}
		if (mKeyWordsResult == null)
		{
			mKeyWordsResult = CacheForEverHelper.getKeywords();
		}
		if (mKeyWordsResult != null && !mKeyWordsResult.isEmpty())
		{
			for (String key : mKeyWordsResult.getList())
			{
				if (keyWord.equalsIgnoreCase(key))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Ends the page statistics period that onResume starts.
		flowerCollectorPageEnd();
	}

	private String parseKeyWordFromUrl(Uri uri)
	{
		String keyword = null;
		if (uri == null)
		{
			return keyword;
		}

		keyword = uri.getQueryParameter("key");

		if (StringUtils.isEmpty(keyword))
		{
			String prefix = uri.getScheme() + "://";
			String queryUrl = prefix + "query?"
					+ uri.toString().substring(prefix.length());
			Uri queryUri = Uri.parse(queryUrl);
			keyword = queryUri.getQueryParameter("key");
		}

		return keyword;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	public void onRightNav()
	{
		super.onRightNav();

		// 添加统计日志
		analyseRingEvent(null, "30", 0);

	}
}
