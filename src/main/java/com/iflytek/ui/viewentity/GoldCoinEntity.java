/*
 * Shows two web pages in a ViewPager, each reached through a tab header at the top. createView
 * builds both pages as WebViewEntity objects, puts their views in the pager and marks tab 0 as
 * selected. A tap on a header and a swipe of the pager both lead to setCurTab, which colors the
 * selected header's text and underline; a tap also moves the pager. onDestroy passes the teardown
 * on to both pages.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.LoadingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoldCoinEntity extends BaseViewEntity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    private View mTab0;
    private View mTab1;
    private TextView mTabTv0;
    private TextView mTabTv1;
    private View mTabLine0;
    private View mTabLine1;
    private ViewPager mPager;
    private MyPagerAdapter mPagerAdapter;
    private WebViewEntity mEarnPage;
    private WebViewEntity mMarketPage;
    private String mCoinCount;

    public GoldCoinEntity(Context context, Application application, AnimationActivity activity, String coinCount)
    {
        super(context, application, activity);
        mCoinCount = coinCount;
    }

    /**
     * Index 0 gives the first header the selected text color and the line color and makes the
     * second's line transparent; index 1 does the reverse. Any other index changes nothing.
     */
    private void setCurTab(int index)
    {
        int normalColor = mContext.getResources().getColor(R.color.seekringtab_nor);
        int selectColor = mContext.getResources().getColor(R.color.seekringtab_sel);
        int lineColor = mContext.getResources().getColor(R.color.seek_ring_tab_line);
        int transparentColor = mContext.getResources().getColor(R.color.transparent);

        switch (index)
        {
            case 0:
                mTabTv0.setTextColor(selectColor);
                mTabTv1.setTextColor(normalColor);

                mTabLine0.setBackgroundColor(lineColor);
                mTabLine1.setBackgroundColor(transparentColor);
                break;
            case 1:
                mTabTv0.setTextColor(normalColor);
                mTabTv1.setTextColor(selectColor);

                mTabLine0.setBackgroundColor(transparentColor);
                mTabLine1.setBackgroundColor(lineColor);
                break;
        }
    }

    @Override
    protected View createView()
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.goldcoin_layout, null);

        mTab0 = view.findViewById(R.id.seek_ring_tab1);
        mTab1 = view.findViewById(R.id.seek_ring_tab2);

        mTabTv0 = (TextView) view.findViewById(R.id.seek_ring_tabt_tv1);
        mTabTv1 = (TextView) view.findViewById(R.id.seek_ring_tabt_tv2);

        mTabLine0 = view.findViewById(R.id.seek_ring_tabt_line1);
        mTabLine1 = view.findViewById(R.id.seek_ring_tabt_line2);

        mTab0.setOnClickListener(this);
        mTab1.setOnClickListener(this);

        mPager = (ViewPager) view.findViewById(R.id.seekring_pager);

        mPager.setOnPageChangeListener(this);

        // The order the pages are added ties page 0 to the earn URL and page 1 to the market URL,
        // matching tab 0 and tab 1.
        String marketUrl = mContext.getResources().getString(R.string.goldcoin_market_url);
        String earnUrl = mContext.getResources().getString(R.string.goldcoin_earn_url);

        mEarnPage = new WebViewEntity(mContext, mApplication, mActivity, earnUrl, "");
        mMarketPage = new WebViewEntity(mContext, mApplication, mActivity, marketUrl, "");
        List<View> pages = new ArrayList<View>();

        pages.add(mEarnPage.getView());
        pages.add(mMarketPage.getView());
        mPagerAdapter = new MyPagerAdapter(pages);

        mPager.setAdapter(mPagerAdapter);

        // The pager opens on page 0, so the headers are set to match it.
        setCurTab(0);
        return view;
    }

    @Override
    public CharSequence getTitle()
    {
        return "我的金币";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public void onCancel(DialogInterface dialog)
    {

    }

    @Override
    public void onClick(View v)
    {
        // A tap sets the headers at once and moves the pager; when the page actually changes,
        // onPageSelected sets the same tab again.
        if (v == mTab0)
        {
            setCurTab(0);
            mPager.setCurrentItem(0);
        }
        else if (v == mTab1)
        {
            setCurTab(1);
            mPager.setCurrentItem(1);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Checked for null because the pages are created only in createView.
        if (mEarnPage != null)
        {
            mEarnPage.onDestroy();
        }
        if (mMarketPage != null)
        {
            mMarketPage.onDestroy();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Keeps the headers in step when the user swipes between pages.
        setCurTab(position);
    }

    @Override
    public void onTimeout(LoadingDialog dialog, int protocolCode)
    {

    }
}
