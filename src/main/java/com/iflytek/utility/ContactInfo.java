/*
 * A phone contact used in lists that sort and filter by name. The PinYinSortable setters receive
 * the full pinyin, name initials and word initials. compareTo orders by full pinyin, and isMatch
 * tests a typed key against the name, every number, the full pinyin and the word initials. Public
 * fields also carry list state such as the chosen ring and the selection.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 联系人。<br>
 */
@SuppressLint("DefaultLocale")
public class ContactInfo implements PinYinHelper.PinYinSortable, Serializable, Comparable<ContactInfo>
{
	/**
	 * Operator codes. mOptType below starts at 0, the same value as UNKNOWN.
	 */
	public static final int		UNKNOWN				= 0;
	public static final int		MOBILE				= 1;
	public static final int		UNICOM				= 2;
	public static final int		TELECOM				= 3;

	/**
	 * 联系人姓名拼音首字母。
	 */
	public String				mNamePinYinPrefix;

	/**
	 * 联系人拼音全拼。
	 */
	public String				mFullPinYin;
	/**
	 * 序列号。
	 */
	private static final long	serialVersionUID	= -3389924975965251201L;

	/**
	 * used for sort contacts
	 */
	private String				mSortNameKey;

	private String				mId;

	// UI needed
	public String				mRingName;

	public String				mRingPath;

	public boolean				mHasSetRing			= false;

	public Boolean				mChecked;

	public boolean				mSelected			= false;

	/** 联系人姓名。 */
	public String				mName;

	/** 联系人电话。 */
	public String				mDisplayNumber;

	public int					mOptType			= 0;

	public String				mWordPinYinPrefix;

	/**
	 * getUserNumbers returns this same list, so changes made by a caller change the contact.
	 * addUserNumber appends without checking for duplicates.
	 */
	private List<String>		mNumbers			= new ArrayList<String>();

	public void addUserNumber(final String number)
	{
		mNumbers.add(number);
	}

	/**
	 * 比较函数，根据拼音全拼比较大小。
	 */
	@Override
	public int compareTo(ContactInfo another)
	{
		if (another == null)
			return 1;

		// Contacts with no full pinyin sort before those that have one, and two such contacts
		// compare equal.
		if (StringUtils.isEmpty(mFullPinYin))
		{
			return StringUtils.isEmpty(another.mFullPinYin) ? 0 : -1;
		}

		if (StringUtils.isEmpty(another.mFullPinYin))
		{
			return 1;
		}

		return mFullPinYin.trim().compareTo(another.mFullPinYin.trim());

	}

	/**
	 * 获得联系人姓名。
	 * 
	 * @return 联系人姓名。
	 */
	public String getContactName()
	{
		return mName;
	}

	public String getId()
	{
		return mId;
	}

	/**
	 * @return the mChecked
	 */
	public Boolean getIsChecked()
	{
		return mChecked;
	}

	public List<String> getUserNumbers()
	{
		return mNumbers;
	}

	public boolean isMatch(String key)
	{
		if (key == null)
		{
			return false;
		}

		// Only the key is trimmed. Name matching needs an upper-case key, while numbers are
		// compared as stored, so ' 12 ' becomes '12' and matches the number '0123'.
		key = key.trim();

		if (mName != null)
		{
			String name = mName.trim().toUpperCase();

			if (name.contains(key))
			{
				return true;
			}
		}

		if (mNumbers != null && !mNumbers.isEmpty())// 逐个匹配电话号码
		{
			int size = mNumbers.size();
			for (int i = 0; i < size; i++)
			{
				String number = mNumbers.get(i).trim();
				if (number.contains(key))
				{
					return true;
				}
			}
		}

		if (mFullPinYin != null && mFullPinYin.trim().toUpperCase().contains(key))
		{
			return true;
		}

		if (mWordPinYinPrefix != null && mWordPinYinPrefix.trim().toUpperCase().contains(key))
		{
			return true;
		}

		return false;
	}

	@Override
	public void setAllWordsPrefix(String prefix)
	{
		mWordPinYinPrefix = prefix;
	}

	/**
	 * 设置联系人姓名。
	 * 
	 * @param name
	 *            联系人姓名。
	 */
	public void setContactName(String name)
	{
		mName = name;

		// Also derives a lower-case sort key from the name's pinyin; compareTo does not read it
		// and uses mFullPinYin instead.
		mSortNameKey = PinYinHelper.toPinYin(mName, "").toLowerCase(Locale.getDefault());
	}

	@Override
	public void setFullPinYin(String py)
	{
		mFullPinYin = py;
	}

	public void setId(String id)
	{
		mId = id;
	}

	/**
	 * @param mChecked
	 *            the mChecked to set
	 */
	public void setIsChecked(Boolean mChecked)
	{
		this.mChecked = mChecked;
	}

	@Override
	public void setPrefix(String prefix)
	{
		mNamePinYinPrefix = prefix;
	}
}
