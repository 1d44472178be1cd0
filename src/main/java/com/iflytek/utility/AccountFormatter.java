/*
 * Masks a phone account for display by setting it on a new BaseUserInfo and reading
 * getDisplayCaller, so the masking rule lives in one place.
 */
package com.iflytek.utility;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;

/**
 * The display form of a phone account, as BaseUserInfo.getDisplayCaller gives it ("138****5678").
 */
public class AccountFormatter {

    public static String formatAccount(String account) {
        BaseUserInfo info = new BaseUserInfo();
        info.mCaller = account;
        return info.getDisplayCaller();
    }
}
