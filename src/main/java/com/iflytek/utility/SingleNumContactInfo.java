/*
 * A contact carrying a single phone number in mNumber, which isMatch checks in place of the
 * inherited number list. Otherwise matching follows ContactInfo: a trimmed key is tested against
 * the upper-cased name, the number, the full pinyin and the word initials.
 */
package com.iflytek.utility;

/**
 * 只带一个联系人号码。<br>
 */
public class SingleNumContactInfo extends ContactInfo
{
	private static final long	serialVersionUID	= -5687435111827676992L;

	/** 联系人电话，在只有一个号码的情况下使用，其他地方多用其父类中的mNumbers */
	public String				mNumber;
	
	public String getPhoneNumber(){
		return mNumber;
	}

	@Override
	public boolean isMatch(String key)
	{
		if (key == null)
		{
			return false;
		}

		key = key.trim();
		
		if (mName != null)
		{
			String name = mName.trim().toUpperCase();

			if (name.contains(key))
			{
				return true;
			}
		}
		
		// A null or empty number is skipped, and a non-empty one is trimmed before the containment
		// test.
		if (StringUtils.isNotEmpty(mNumber)){
			String number = mNumber.trim();
			if (number.contains(key)){
				return true; 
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
	
	public void setPhoneNumber(final String number){
		mNumber = number;
	}
}
