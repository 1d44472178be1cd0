/*
 * Holds a daily no-disturb window as public fields and checks whether the current local time falls
 * inside it, wrapping across midnight when the end comes before the start.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 免打扰设置：a daily period (start and end hour and minute; an end before the start runs past
 * midnight) and whether it is switched on.
 */
public class PhoneNoDisturb implements Serializable {
	private static final long serialVersionUID = 1L;

	public int mStartHour;
	public int mStartMinute;
	public int mEndHour;
	public int mEndMinute;
	public boolean mWorking;

	/** The hours and minutes are real clock times. */
	public boolean isValid() {
		return mStartHour >= 0 && mStartHour < 24 && mEndHour >= 0 && mEndHour < 24
				&& mStartMinute >= 0 && mStartMinute < 60 && mEndMinute >= 0 && mEndMinute < 60;
	}

	/** Switched on, valid, and the current minute lies in the period (both ends included). */
	public boolean isNowInPeriod() {
		if (!mWorking || !isValid()) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int start = mStartHour * 60 + mStartMinute;
		int end = mEndHour * 60 + mEndMinute;
		// Times are minutes since midnight. For 22:00 to 07:00, start is 1320 and end is 420, so
		// 23:30 (1410) and 06:00 (360) are inside and 12:00 (720) is not. Equal start and end
		// cover only that one minute.
		if (start <= end) {
			return minute >= start && minute <= end;
		}
		return minute >= start || minute <= end;
	}
}
