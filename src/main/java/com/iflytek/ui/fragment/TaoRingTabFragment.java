/*
 * Shows the recommended rings page by page in the shared ring list. On its first show it loads the
 * cached result and shows it if needShowCacheData allows, otherwise it starts a refresh. The
 * refresh asks for page 0 under REQUEST_HOME, and pull-up asks for the next page under
 * REQUEST_MORE. Each reply stops that code's timer and ends the refresh; then a failure keeps the
 * current rings or shows the tip, a later page merges in, and a new first page replaces mResult,
 * is cached and gets a fresh adapter. A timeout cancels the request by its code and is handled as
 * a failure.
 */
package com.iflytek.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.LoadingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.VolleyHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResRequest;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.ui.search.SearchRingListAdapter;

/**
 * 淘铃声: the home screen's first tab, the recommended rings page by page. On its first show the
 * cached rings are shown when updateList(true) leaves them to be shown; else the server is asked,
 * and its first page is saved and shown. A failed request leaves the rings the cache still holds,
 * or the network tip when it holds none.
 */
public class TaoRingTabFragment extends BaseRingListFragment {
    /** The first page; later pages go under REQUEST_MORE. */
    private static final int REQUEST_HOME = 245;
    /**
     * Used both as the protocol code and as the cancel tag.
     */
    private static final int REQUEST_MORE = -1;

    /**
     * The rings held, possibly cached ones not yet shown; null until the first load.
     */
    private QueryHomeResResult mResult;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateList(inflater, container);
    }

    /** Each switch to the tab comes here; the rings are loaded while none are. */
    @Override
    protected void onHandleInitLogic() {
        // Once anything is held, later switches to the tab reuse it without reloading.
        if (mResult != null) {
            return;
        }
        mResult = CacheForEverHelper.getHomeRes();
        if (mResult != null) {
            mResult.updateList(true);
        }
        if (mResult != null && mResult.needShowCacheData()) {
            showResult();
        } else {
            // Starts the pull-down refresh, which requests the first page.
            mListView.setRefreshing();
        }
    }

    private void showResult() {
        // The player stops because the rows it refers to are being replaced.
        stopPlayer();
        // The adapter is built on mResult's ring list, so merged pages show after
        // notifyDataSetChanged.
        mAdapter = new SearchRingListAdapter(mActivity, mResult.mKuRingResList, mListView.getRefreshableView(),
                mResult, 0, 0, this);
        mListView.setAdapter(mAdapter);
        showList();
        updateMode();
    }

    private void updateMode() {
        // Pull-up for more is enabled only while more pages exist; otherwise the list can only be
        // pulled down.
        mListView.setMode(mResult.hasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void request(int page, String pageId, int code) {
        QueryHomeResRequest request = new QueryHomeResRequest();
        request.setPage(page);
        request.setPageId(pageId);
        request.setProtocolCode(code);
        RequestDispatcher.dispatch(request, this).submit();
        // The timer is keyed by the protocol code; if it runs out, onTimeout gets that code.
        startTimer(code);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        request(0, null, REQUEST_HOME);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mResult != null && mResult.hasMore()) {
            // Example: with page 2 held, page 3 is requested with the page id the last result
            // carried.
            request(mResult.getPageIndex() + 1, mResult.getPageId(), REQUEST_MORE);
        } else {
            // Nothing more to load, so the pull-up ends at once.
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean error) {
        stopTimer(requestCode);
        mListView.onRefreshComplete();
        // An error reply is treated as null, and the server's description is then unavailable.
        QueryHomeResResult reply = error ? null : (QueryHomeResResult) result;
        if (reply == null || !reply.requestSuccess()) {
            // With nothing held, the tip replaces the list, showing the server's description or
            // the network-failure text.
            if (mResult == null || mResult.isEmpty()) {
                showEmpty(reply == null ? getString(R.string.net_fail_tip) : reply.getReturnDesc());
                return;
            }
            toast(reply == null ? getString(R.string.network_exception_retry_later) : reply.getReturnDesc());
            // A null adapter means cached rings were loaded but not shown; on failure they are
            // shown after all.
            if (mAdapter == null) {
                showResult();
            }
        } else if (requestCode == REQUEST_MORE) {
            // The new page is merged into mResult, and the mode is rechecked in case it was the
            // last page.
            mResult.merge(reply);
            mAdapter.notifyDataSetChanged();
            updateMode();
        } else if (reply.isEmpty()) {
            // An empty first page hides the list behind the tip but keeps the earlier mResult.
            showEmpty(getString(R.string.no_resource_try_click_again));
        } else {
            mResult = reply;
            // Only a successful, non-empty first page is cached.
            CacheForEverHelper.saveHomeRes(mResult);
            showResult();
        }
    }

    @Override
    public void onTimeout(LoadingDialog dialog, int requestCode) {
        // The request is cancelled by its code as tag, then handled as an error reply.
        VolleyHelper.cancelByTag(requestCode);
        onVolleyResponse(null, requestCode, true);
    }

    @Override
    public void onDestroy() {
        // Both pending requests are cancelled before the superclass tears down.
        VolleyHelper.cancelByTags(REQUEST_HOME, REQUEST_MORE);
        super.onDestroy();
    }
}
