/*
 * Shows the signed-in account's nickname, account and coins, and reads them again on each resume
 * and after a phone sign-in. When nobody is signed in, the name line shows a sign-in prompt, and
 * the account, coins and both action views are hidden. Clicks sign in from the name line, open the
 * nickname editor for a result, or open the gold-coin page with the current coin count. The tab
 * plays nothing, so its player hooks return null or false.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayableItem;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.ModifyNickNameActivity;
import com.iflytek.ui.act.GoldCoinActivity;

/**
 * 我的: the home screen's tab of the signed-in account (nickname, account, coins), with the ways
 * to change the nickname and to the gold-coin page. Nobody signed in: tapping the name line signs
 * in. The tab reads the account again whenever it resumes (also after the nickname screen's
 * result), so a new nickname or sign-in shows.
 */
public class MineTabFragment extends BaseBLIVFragment implements View.OnClickListener {
    /**
     * The result of this request is not read here; the onResume that follows the return refreshes
     * the name.
     */
    private static final int REQUEST_MODIFY_NICKNAME = 1;

    private TextView mNickName;
    private TextView mAccount;
    private TextView mCoins;
    private View mModifyNickName;
    private View mGoldCoin;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_tab_layout, container, false);
        mNickName = (TextView) view.findViewById(R.id.mine_nickname);
        mAccount = (TextView) view.findViewById(R.id.mine_account);
        mCoins = (TextView) view.findViewById(R.id.mine_coins);
        mModifyNickName = view.findViewById(R.id.mine_modify_nickname);
        mGoldCoin = view.findViewById(R.id.mine_goldcoin);
        mNickName.setOnClickListener(this);
        mModifyNickName.setOnClickListener(this);
        mGoldCoin.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showAccount();
    }

    @Override
    protected void onPhoneLoginSuccess() {
        showAccount();
    }

    private void showAccount() {
        // Does nothing until createView has made the views.
        if (mNickName == null) {
            return;
        }
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        // The account is read before the sign-in check but used only when signed in.
        AccountInfo account = config.getAccountInfo();
        boolean login = config.isLogin();
        mNickName.setText(login ? account.formatNickName() : getString(R.string.mine_login));
        mAccount.setText(login ? getString(R.string.mine_account, account.mAccount) : "");
        mCoins.setText(login ? getString(R.string.mine_coins, coins(account)) : "");
        // One visibility for all four views: shown when signed in, gone otherwise.
        int visibility = login ? View.VISIBLE : View.GONE;
        mAccount.setVisibility(visibility);
        mCoins.setVisibility(visibility);
        mModifyNickName.setVisibility(visibility);
        mGoldCoin.setVisibility(visibility);
    }

    private static String coins(AccountInfo account) {
        // A missing balance shows as "0", both in the tab and in the count passed to the gold-coin
        // page.
        return account.mMoney == null ? "0" : account.mMoney;
    }

    @Override
    public void onClick(View v) {
        if (v == mNickName) {
            // Tapping the name while signed in does nothing.
            if (AppContext.getInstance().getConfigInfo().isNotLogin()) {
                loginWithCaller(-1, getString(R.string.mine_login_title));
            }
        } else if (v == mModifyNickName) {
            startActivityForResult(new Intent(mActivity, ModifyNickNameActivity.class), REQUEST_MODIFY_NICKNAME);
        } else if (v == mGoldCoin) {
            Intent intent = new Intent(mActivity, GoldCoinActivity.class);
            intent.putExtra(GoldCoinActivity.KEY_COIN_COUNT,
                    coins(AppContext.getInstance().getConfigInfo().getAccountInfo()));
            startActivity(intent);
        }
    }

    // The tab plays no rings.

    @Override
    protected PlayableItem createPlayableItem(Object item, String playFrom) {
        // Nothing in this tab is playable, so the player gets no item, cache name or match.
        return null;
    }

    @Override
    protected String formatAudioCacheFileName(Object item) {
        return null;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int index1, int index2) {
        return false;
    }
}
