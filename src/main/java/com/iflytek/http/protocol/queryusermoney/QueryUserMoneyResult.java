package com.iflytek.http.protocol.queryusermoney;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IntParser;

/**
 * Holds a user's balance as raw text and gives it back as an integer or as that integer's string
 * form.
 */
public class QueryUserMoneyResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public String mFreezeMoney;
    /** 用户余额 */
    private String mMoney;

    /**
     * 设置余额
     */
    public void setMoney(String money) {
        mMoney = money;
    }

    /**
     * 获取余额。经转换
     */
    public String getMoney() {
        // Goes through IntParser, so the string returned is the parsed integer's decimal form
        // rather than the raw stored text.
        return String.valueOf(IntParser.parse(mMoney));
    }

    /**
     * 获取余额数值
     */
    public int getMoneyCount() {
        return IntParser.parse(mMoney);
    }
}
