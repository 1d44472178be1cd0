/*
 * Holds a song's name and path for a selection list and derives pinyin keys from the name for
 * sorting and search. Only setName with allPolyphony true fills the full pinyin, first character
 * and sort key. The constructors and setAudioNameAndPath copy just name and path. Items built that
 * way keep empty keys, so compareTo treats them all as equal and isMatch can match only on the
 * name.
 */
package com.iflytek.utility;

import com.iflytek.ui.viewentity.SelectMusicAdapter;

import java.io.Serializable;
import java.util.Locale;

/**
 * 音频信息对象。<br>
 * 
 * <br>
 */
public class AudioInfo implements SelectMusicAdapter.SelectAudioDataModel, Serializable, Comparable<AudioInfo>
{
	/**
	 * 序列号。
	 */
	private static final long	serialVersionUID	= 1L;

	/** 音频名。 */
	public String				mName;
	/** 音频路径。 */
	public String				mPath;

	/** 首字母,只取首字的首字母。 */
	private String				mFirstChar			= "";
	/** 全拼。 */
	private String				mFullPY				= "";
	/** 各字拼音的首字母。 */
	private String				mPrefixPY			= "";
	/** 排序字符串,如果首字不是字母或汉字, 则改为#开头. */
	private String				mSortPy				= "";

	public String				mSinger				=null;
	public AudioInfo()
	{
		super();
	}

	/**
	 * 构造函数。
	 */
	public AudioInfo(AudioItem info)
	{
		if(info!=null){
			this.mName=info.name;
			this.mPath=info.path;
			}
	}

	/**
	 * 比较函数，根据排序拼音比较大小。
	 */
	@Override
	public int compareTo(AudioInfo another)
	{
		// A null other object orders last and a null own key orders first. Keys are trimmed and
		// compared as plain strings, so '#'-prefixed keys come before digits and letters.
		if (this == another)
		{
			return 0;
		}
		else if (another == null)
		{
			return 1;
		}
		else if (mSortPy == null)
		{
			return -1;
		}
		else if (another.mSortPy == null)
		{
			return 1;
		}
		return mSortPy.trim().compareTo(another.mSortPy.trim());
	}

	/**
	 * 获得首字的首字母。
	 * 
	 * @return 首字的首字母。
	 */
	public String getFirstChar()
	{
		return mFirstChar;
	}

	/**
	 * 获得全拼。
	 * 
	 * @return 全拼。
	 */
	public String getFullPinYin()
	{
		return mFullPY;
	}

	/**
	 * 获取排序关键字.
	 * 
	 * @return 如果首字不是字母或汉字, 则以#开头.
	 */
	public String getSortPy()
	{
		return mSortPy;
	}

	@Override
	public String getTitle()
	{
		return mName;
	}

	/**
	 * 是否匹配。
	 * 
	 * @param key
	 *            关键字。
	 * @return 如果匹配返回true，否则返回false。
	 */
	public boolean isMatch(String key)
	{
		if (key == null)
		{
			return false;
		}

		// Only trimming is applied to the key, so it must already be upper case to match the
		// upper-cased name or pinyin; key 'ab' never matches the name 'AB'.
		key = key.trim();

		if (mName != null)
		{
			String name = mName.trim().toUpperCase();

			if (name.contains(key))
			{
				return true;
			}
		}

		if (mFullPY != null && mFullPY.trim().toUpperCase().contains(key))
		{
			return true;
		}

		return false;
	}

	/**
	 * 设置名称，并计算拼音。
	 * 
	 * @param name
	 *            名称。
	 * @param allPolyphony
	 *            是否计算拼音。
	 */
	public void setName(String name, boolean allPolyphony)
	{
		mName = name;
		if (mName != null && allPolyphony)
		{
			// 按照汉字长度处理
			int length = mName.length();

			// 取全拼
			mFullPY = PinYinHelper.toPinYin(mName, "");
			if (mFullPY != null)
			{
				mFullPY = mFullPY.toUpperCase(Locale.getDefault());
				mSortPy = mFullPY;

				// When the pinyin comes back empty, both the sort key and the first character
				// become '#'.
				if (mSortPy.length() == 0)
				{
					mSortPy = "#";
					mFirstChar = "#";
				}
				else
				{
					// 取首字
					char first = mSortPy.substring(0, 1).charAt(0);

					mFirstChar = String.valueOf(first);

					// 首字不是字母也不是汉字,改为#开头
					if (!PinYinHelper.isLetter(first) && !PinYinHelper.isHanzi(first))
					{
						// A pinyin such as '1ABC' becomes sort key '#ABC', so such names group
						// under '#', while mFirstChar still keeps '1'.
						mSortPy = mSortPy.substring(1);
						mSortPy = "#" + mSortPy;
					}
				}
			}

			// 取每个字拼音的首字母
			mPrefixPY = "";
			// Initials are built one char at a time from each char's own pinyin; a char whose
			// pinyin is empty or null adds nothing.
			for (int i = 0; i < length; i++)
			{
				String py = PinYinHelper.toPinYin(mName.substring(i, i + 1), "");

				if (py != null && py.length() >= 1)
				{
					mPrefixPY += py.substring(0, 1);
				}
			}

			if (mPrefixPY != null)
			{
				mPrefixPY = mPrefixPY.toUpperCase(Locale.getDefault());
			}
		}
	}

	/**
	 * Same copy as the AudioItem constructor. The pinyin keys are left as they were, so they may
	 * still describe an earlier name.
	 */
	public void setAudioNameAndPath(AudioItem info)
	{
		if(info!=null){
			this.mName=info.name;
			this.mPath=info.path;
			}
		
	}

}
