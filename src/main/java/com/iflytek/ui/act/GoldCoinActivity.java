/*
 * Builds the gold-coin page from the coin count that the caller put in the intent.
 */
package com.iflytek.ui.act;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.GoldCoinEntity;

/**
 * 我的金币: the gold-coin page (GoldCoinEntity) for the coin count of extra KEY_COIN_COUNT, opened
 * from the Mine tab.
 */
public class GoldCoinActivity extends BasePH20Activity {
    /**
     * The extra holds the count as a string. A missing extra passes null on to the entity.
     */
    public static final String KEY_COIN_COUNT = "coin_count";

    @Override
    protected BaseViewEntity initViewEntity() {
        return new GoldCoinEntity(this, getApplication(), this, getIntent().getStringExtra(KEY_COIN_COUNT));
    }
}
