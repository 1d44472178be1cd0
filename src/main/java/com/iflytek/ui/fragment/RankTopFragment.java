/*
 * Shows a ranking list in a pull-to-refresh list, seeded from a persistent cache when the view is
 * created and refreshed by Volley requests that RequestDispatcher sends back to this fragment as
 * the callback. Pulling down, resuming with no data or tapping the empty layout reloads the whole
 * list, while pulling up asks for the next page. Responses and timeouts are routed by request id,
 * 240 for the full list and -240 for a page. A full load replaces mResult, saves it to the cache
 * and rebuilds the adapter, and a page load is merged into mResult. A ViewStub-backed empty layout
 * takes the list's place to show error or no-data tips.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.LoadingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopListRequest;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.ui.fragment.adapter.RankTopAdapter;
import com.iflytek.ui.helper.RequestQueueHelper;
import com.iflytek.utility.DisplayUtils;

/**
 * 排行榜列表fragment
 */
public class RankTopFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, RequestDispatcher.ResponseCallback,
        RankTopAdapter.OnRankTopClickListener {
    private View mRootView;

    private PullToRefreshListView mRanktopLV;

    private RequestQueue mRequestQueue;

    /**
     * True from sending a page request until its response or tick timeout; while set,
     * requestMoreRankList refuses to send another.
     */
    private boolean mIsRequestMore = false;
    /**
     * Set when onResume starts a refresh because the shown result asks for an update; on an error
     * response it makes the handler redraw the existing rows instead of showing the error.
     */
    private boolean mIsUpdatingList = false;
    
    // marks that loading has been started
    private boolean mIsLoadingData = false;
    
    /**
     * Result currently shown; its tops list is the adapter's backing list, so rows appended to it
     * appear after notifyDataSetChanged without a new adapter.
     */
    private RankTopResult mResult;

    private RankTopAdapter mAdapter;
    
    /**
     * Cleared after the first inflate, so mEmptyLayout is the reference to test afterwards.
     */
    private ViewStub mEmptyStub;

    private View mEmptyLayout;

    private TextView mEmptyTipTv;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.tab_rank_top_layout, null);
        mRanktopLV = (PullToRefreshListView) mRootView.findViewById(R.id.rank_top_lv);
        mEmptyStub = (ViewStub) mRootView.findViewById(R.id.view_stub);
        mRanktopLV.setOnRefreshListener(this);
        // Start with pull-down only. Pull-up paging is turned on (setAdapter) when the result shown,
        // cached or fetched, says more pages exist.
        mRanktopLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The cached result is bound at once so the list has rows before any network reply.
        mResult = CacheForEverHelper.getRankTop();
        if (mResult != null) {
            setAdapter();
            if (mResult.hasMore()) {
                mRanktopLV.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mRanktopLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_layout:
                // Only the empty layout registers this fragment as its click listener, so a tap on
                // the error or no-data tip retries the full load.
                requestRankList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            RequestQueueHelper.release(mRequestQueue);
            mRequestQueue = null;
        }
        cancelRefresh();
        if (mAdapter != null) {
            // Unregisters the adapter from the shared image cache so finished loads stop calling
            // back into it.
            mAdapter.release();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always reloads the whole list, which replaces any pages merged so far.
        requestRankList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // requestMoreRankList returns false both when there is no next page and when one is already
        // loading. Only the first case ends the refresh and shows the toast.
        if (!requestMoreRankList() && !mIsRequestMore) {
            mRanktopLV.onRefreshComplete();
            toastNoMore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tab the user has not switched to yet starts no request.
        if (!mIsActivated) {
            return;
        }
        // The null check covers onResume running before createView; with no data the list is made
        // visible again and a full load starts.
        if (mResult == null || mResult.isEmpty()) {
            if (mRanktopLV != null) {
                setEmptyViewVisibility(false, null);
                requestRankList();
            }
            return;
        }
        // updateList(true) on the result decides whether shown data needs refreshing; the flag set
        // here changes how an error reply is handled.
        if (mResult.updateList(true)) {
            mIsUpdatingList = true;
            requestRankList();
        }
    }

    @Override
    public void onTickTimeout(int protocolType) {
        dismissWaitDialog();
        switch (protocolType) {
            // For -240, the next page, pending requests are only cancelled and the list shown stays.
            case -240:
                mIsRequestMore = false;
                toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                cancelAllRequest();
                break;

            case 240:
                toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                cancelAllRequest();
                // requestCompleted(null) shows the network error only when nothing is cached or
                // loaded.
                requestCompleted(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeout(LoadingDialog dialog, int protocolType) {
        // Only full-list loads show the wait dialog, so only code 240 is handled here; page
        // requests start a timer but no dialog.
        super.onTimeout(dialog, protocolType);
        dismissWaitDialog();
        switch (protocolType) {
            case 240:
                toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                cancelAllRequest();
                requestCompleted(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean error) {
        // Stops the timer started for this request so its tick timeout cannot fire after the
        // reply.
        stopTimer(requestId);
        dismissWaitDialog();
        // Ends the pull animation for every reply, whichever request it answers.
        mRanktopLV.onRefreshComplete();
        if (requestId == 240) {
            // With error set, no result is handled, only the view state is settled. A
            // background update refreshes the adapter, a foreground load that has data keeps it,
            // and no data shows the network error.
            if (error) {
                if (mIsUpdatingList) {// 后台自动更新
                    mIsUpdatingList = false;
                    if (mAdapter != null && mResult != null && !mResult.isEmpty()) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        setNetWorkErrorTip(true);
                    }
                } else {
                    if (mResult != null && !mResult.isEmpty()) {
                        return;
                    }
                    setNetWorkErrorTip(true);
                }
            } else {
                if (result != null && result.requestSuccess()) {
                    requestCompleted((RankTopResult) result);
                    analyseServerStat(mLoc, "", "", "19", "1", "成功", null, null, 0, null);
                } else {
                    mRanktopLV.onRefreshComplete();
                    if (result == null) {
                        if (mResult == null || mResult.isEmpty()) {
                            setNetWorkErrorTip(true);
                        }
                    } else {
                        // Return code "8701" drops the current result and shows the no-category
                        // tip; any other failure keeps shown rows and shows the network error only
                        // when there are none.
                        if ("8701".equals(result.getReturnCode())) {
                            if (mResult != null) {
                                mResult = null;
                            }
                            setEmptyViewVisibility(true, mActivity.getString(R.string.no_category_res_tip));
                        } else if (mResult == null || mResult.isEmpty()) {
                            setNetWorkErrorTip(true);
                        }
                        analyseServerStat(mLoc, "", "", "19", "0", result.getReturnDesc(),
                                result.getReturnCode(), null, 0, null);
                    }
                }
            }
        } else if (requestId == -240) {
            // The next page is appended to the list shown.
            mIsRequestMore = false;
            // The page is merged only into an existing result; mAdapter exists here because every
            // path that makes mResult non-null also calls setAdapter.
            if (!error && result != null && result.requestSuccess() && mResult != null) {
                RankTopResult more = (RankTopResult) result;
                mResult.merge(more);
                if (more.tops != null) {
                    mResult.tops.addAll(more.tops);
                }
                mAdapter.notifyDataSetChanged();
                // hasMore is read after the merge: when the merged page was the last one it is
                // false and pull-up is turned off by returning to PULL_FROM_START.
                mRanktopLV.setMode(mResult.hasMore() ? PullToRefreshBase.Mode.BOTH
                        : PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                toast(R.string.network_exception_retry_later);
            }
        }
    }

    @Override
    public void onClickRankTop(int position, RankTop top) {
        // The detail screen receives the tapped entry and this fragment's location tag.
        Intent intent = new Intent(mActivity, RankTopDetailActivity.class);
        intent.putExtra("ranktop", top);
        intent.putExtra("tag_loc", mLoc);
        // An AnimationActivity gets the slide-in transition; any other activity starts the detail
        // screen plainly.
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in,
                    R.anim.push_right_out);                
        } else {
            mActivity.startActivity(intent);
        }
    }

    /**
     * 检查RankTopResult，为空或列表为空则加载缓存数据，否则判断是否需要刷新
     */
    private void checkAndRefreshDataIfNecessary() {
        // Mirrors onResume, except that an empty result only marks cache loading instead of
        // sending a request.
        if (mResult == null || mResult.isEmpty()) {
            if (mRanktopLV != null) {
                setEmptyViewVisibility(false, null);
                markCacheLoading();
            }
            return;
        }
        if (mResult.updateList(true)) {
            mIsUpdatingList = true;
            requestRankList();
        }
    }
    
    /**
     * 标记开始加载缓存数据
     */
    private void markCacheLoading() {
        // The flag is set once and not reset in this class.
        if (!mIsLoadingData) {
            mIsLoadingData = true;
        }
    }

    /**
     * 取消排行榜列表刷新请求
     */
    private void cancelRefresh() {
        if (mRequestQueue != null) {
            // Cancels queued requests tagged 240; page requests use the negated code and are not
            // cancelled here.
            mRequestQueue.cancelAll(240);
        }
        // This is called from onDestroy, where mRanktopLV is null when the view was never created.
        if (mRanktopLV != null) {
            mRanktopLV.onRefreshComplete();
        }
    }

    /**
     * 加载排行榜列表信息
     */
    private void requestRankList() {
        RankTopListRequest request = new RankTopListRequest();
        // Asks for up to 1000 entries in one page.
        request.setPageSize("1000");
        if (mRequestQueue == null) {
            // The queue is created lazily and shared by full and page requests; onDestroy releases
            // it.
            mRequestQueue = Volley.newRequestQueue(mActivity);
        }
        mRequestQueue.add(RequestDispatcher.dispatch(request, this));
        // Hides the error tip first so the list is visible again under the wait dialog.
        setNetWorkErrorTip(false);
        startTimer(request.getProtocolCode(), 0);
        // 60000 ms dialog timeout; its expiry arrives in onTimeout with the request's protocol
        // code.
        showWaitDialog(true, 60000,
                request.getProtocolCode());
    }

    /**
     * 请求更多排行榜列表信息
     */
    private boolean requestMoreRankList() {
        if (mResult != null && mResult.hasMore() && !mIsRequestMore) {
            mIsRequestMore = true;
            // request data
            RankTopListRequest request = new RankTopListRequest();
            // The negated protocol code makes the reply and timeouts for this request arrive under
            // the page branches; with page index 2 shown, page 3 is requested.
            request.setProtocolCode(-request.getProtocolCode());
            request.setPage(mResult.getPageIndex() + 1);
            request.setPageId(mResult.getPageId());
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(mActivity);
            }
            mRequestQueue.add(RequestDispatcher.dispatch(request, this));
            startTimer(request.getProtocolCode(), 0);
            return true;
        }
        return false;
    }
    
    /**
     * 处理排行榜列表请求结果
     * @param result 服务器返回结果，超时时为null
     */
    private void requestCompleted(RankTopResult result) {
        // A null result comes from the timeout handlers, and the error is shown only when nothing
        // is loaded.
        if (result == null) {
            if (mResult == null) {
                setNetWorkErrorTip(true);
            }
            return;
        }
        if (result.tops == null || result.tops.isEmpty()) {
            // An empty reply either keeps shown rows, with a toast or an empty tip, or, when
            // cached data should not be shown, clears the list, the adapter and the persistent
            // cache.
            if (result.needShowCacheData()) {
                if (mResult != null && !mResult.tops.isEmpty()) {
                    toast(R.string.no_resource_try_refresh_again);
                } else {
                    setEmptyViewVisibility(true, mActivity.getString(R.string.no_resource_try_click_again));
                }
            } else {
                mResult = null;
                // With mResult null, setAdapter binds an empty adapter so stale rows vanish.
                setAdapter();
                CacheForEverHelper.clearRankTop();
                setEmptyViewVisibility(true, mActivity.getString(R.string.no_resource_try_click_again));
            }
        } else {
            mResult = result;
            // Saved so the next createView can show this list before the network answers.
            CacheForEverHelper.saveRankTop(mResult);
            if (mResult.tops != null) {
                setNetWorkErrorTip(false);
                setAdapter();
                mRanktopLV.onRefreshComplete();
            } else {
                setNetWorkErrorTip(true);
            }
        }
    }
    
    /**
     * 给列表设置adapter
     */
    private void setAdapter() {
        // With no tops an empty adapter is bound and the refresh mode is left as it was.
        if (mResult == null || mResult.tops == null) {
            mAdapter = new RankTopAdapter(mActivity, null, this);
            mRanktopLV.setAdapter(mAdapter);            
            return;
        }
        mAdapter = new RankTopAdapter(mActivity, mResult.tops, this);
        mRanktopLV.setAdapter(mAdapter);
        // Pull-up paging is enabled only when the result reports more pages.
        mRanktopLV.setMode(mResult.hasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }
    
    /**
     * 显示或隐藏网络错误提示
     */
    private void setNetWorkErrorTip(boolean show) {
        // Reuses the empty layout with the network-failure text.
        setEmptyViewVisibility(show, mActivity.getString(R.string.net_fail_tip));
    }
    
    private void setEmptyViewVisibility(boolean show, String tip) {
        if (show) {
            if (mEmptyLayout == null) {                
                // A ViewStub can be inflated only once, so the layout is created on first show,
                // given a 45 dp top padding, and the stub reference dropped.
                mEmptyLayout = mEmptyStub.inflate();
                mEmptyLayout.setPadding(0, DisplayUtils.dipToPx(45f, mActivity), 0, 0);
                mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.empty_image);
                mEmptyStub = null;
                mEmptyLayout.setOnClickListener(this);
            }
            mEmptyLayout.setVisibility(View.VISIBLE);
            // The empty layout and the list are swapped, never shown together.
            mRanktopLV.setVisibility(View.GONE);
            mEmptyTipTv.setText(tip);
        } else {
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);                
            }
            mRanktopLV.setVisibility(View.VISIBLE);
        }
    }
}
