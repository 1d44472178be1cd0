/*
 * Hosts the search result list as a fragment inside a FrameLayout with a fixed id. createView
 * reuses a ResultListFragment that the fragment manager already holds under that id, or adds a new
 * one whose arguments carry the key, the source type and any voice result. The fragment fetches
 * the first page under REQUEST_SEARCH and later pages under REQUEST_MORE. Each send starts a timer
 * under the same code, and onVolleyResponse or onTimeout settles it. mResult gathers the pages and
 * decides the search sid, the next page and whether pull-up is offered.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.iflytek.control.LoadingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.VolleyHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.fragment.BaseRingListFragment;
import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.ui.search.SearchRingListAdapter;

/**
 * 搜索结果: the rings found for a search key (a keyword, or a singer and a song), page by page in
 * SearchRingListAdapter rows with the ring lists' actions (play, like, download and set as ring,
 * colour ring). The list is a BaseRingListFragment, which carries those actions, placed in this
 * page's view. A voice search hands in its first page. An empty result shows the empty tip and a
 * failed one the network tip; a tap on either searches again.
 */
public class SearchResultViewEntity extends BaseViewEntity {
    private final SearchKey mSearchKey;
    /**
     * The search's source type, which is sent with each request and compared with KEY_FROM_HOT.
     */
    private final int mFromType;
    /**
     * The first page a voice search has already fetched, or null when the list must request it.
     */
    private final SearchRingAndSuitResult mVoiceResult;
    private ResultListFragment mList;

    public SearchResultViewEntity(Context context, Application application, AnimationActivity activity,
            SearchKey searchKey, int fromType, SearchRingAndSuitResult voiceResult) {
        super(context, application, activity);
        mSearchKey = searchKey;
        mFromType = fromType;
        mVoiceResult = voiceResult;
    }

    @Override
    protected View createView() {
        FrameLayout view = new FrameLayout(mContext);
        // The fragment is both added under this id and looked up by it, so the two must match.
        view.setId(R.id.search_result_content);
        FragmentManager manager = mActivity.getSupportFragmentManager();
        // A list the host kept through a restart goes back in its place.
        mList = (ResultListFragment) manager.findFragmentById(R.id.search_result_content);
        if (mList == null) {
            Bundle args = new Bundle();
            // The key travels as a fragment argument, which is kept with the fragment when the
            // host is recreated.
            args.putSerializable(SearchResultActivity.KEY_SEARCHKEY, mSearchKey);
            args.putInt(SearchResultActivity.KEY_FROM_TYPE, mFromType);
            args.putSerializable(SearchResultActivity.KEY_VOICE_SEARCH_RESULT, mVoiceResult);
            mList = new ResultListFragment();
            mList.setArguments(args);
            // Added once the host has set this view in its layout.
            manager.beginTransaction().add(R.id.search_result_content, mList).commit();
        }
        return view;
    }

    @Override
    public CharSequence getTitle() {
        return mSearchKey.mFmtedName;
    }

    /** Stops the ring that this page plays. */
    public void stopPlay() {
        if (mList != null) {
            mList.stopPlayer();
        }
    }

    /** The result list. */
    public static class ResultListFragment extends BaseRingListFragment {
        /** The first page; later pages go under REQUEST_MORE. */
        private static final int REQUEST_SEARCH = 196;
        /**
         * A code distinct from REQUEST_SEARCH, so replies and timeouts can be routed by code
         * alone.
         */
        private static final int REQUEST_MORE = -1;

        private SearchKey mKey;
        private int mFromType;
        /**
         * Every ring received so far. It is set by a successful first page, extended by each later
         * page, and stays null until then. Its search sid, page index and page id feed the next
         * request.
         */
        private SearchRingAndSuitResult mResult;

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();
            mKey = (SearchKey) args.getSerializable(SearchResultActivity.KEY_SEARCHKEY);
            mFromType = args.getInt(SearchResultActivity.KEY_FROM_TYPE);
            View view = inflateList(inflater, container);
            SearchRingAndSuitResult voiceResult = (SearchRingAndSuitResult) args
                    .getSerializable(SearchResultActivity.KEY_VOICE_SEARCH_RESULT);
            // A voice result is shown at once without any request. Otherwise setRefreshing shows
            // the refresh state, and the pull-down handler sends the first page.
            if (voiceResult != null) {
                onSearchResult(voiceResult);
            } else {
                mListView.setRefreshing();
            }
            return view;
        }

        /** Sends the request for the key's page; searchsid carries on the search the first page began. */
        private SearchRingAndSuitRequest sendRequest(int page, String pageId, int code) {
            // Once a page has arrived, its search sid goes with every request, including a
            // repeated first-page search. The boolean is true only for searches from the hot list.
            SearchRingAndSuitRequest request = new SearchRingAndSuitRequest(mKey.keyword, mKey.singer, mKey.song,
                    "1", mResult != null ? mResult.mSearchSid : null, mFromType == SearchResultActivity.KEY_FROM_HOT,
                    String.valueOf(mFromType));
            request.setPage(page);
            request.setPageId(pageId);
            request.setProtocolCode(code);
            RequestDispatcher.dispatch(request, this).submit();
            // The timer runs under the same code as the request, so the reply handler or the
            // timeout handler can stop or cancel the matching one.
            startTimer(code);
            return request;
        }

        private void onSearchResult(SearchRingAndSuitResult result) {
            mListView.onRefreshComplete();
            if (result == null || !result.requestSuccess()) {
                // A failure with no rings listed shows the empty view. If rings are already listed
                // they stay and only a toast appears. For example, a failed pull-down over 20
                // listed rings keeps the 20 and toasts the server's description, or the retry tip
                // when the reply is null.
                if (mResult == null || mResult.ringSize() == 0) {
                    showEmpty(result == null ? getString(R.string.net_fail_tip) : result.getReturnDesc());
                } else {
                    toast(result == null ? getString(R.string.network_exception_retry_later) : result.getReturnDesc());
                }
                return;
            }
            // A ring playing from the old rows is stopped before the adapter over those rows is
            // replaced.
            stopPlayer();
            mResult = result;
            // A new adapter is made for each first page, so a repeated search replaces the list
            // instead of appending to it.
            mAdapter = new SearchRingListAdapter(mActivity, mResult.mRingList, mListView.getRefreshableView(),
                    mResult, mFromType, 0, this);
            mListView.setAdapter(mAdapter);
            if (mResult.ringSize() == 0) {
                showEmpty(getString(R.string.no_resource_try_click_again));
            } else {
                showList();
            }
            updateMode();
        }

        private void onMoreResult(SearchRingAndSuitResult result) {
            mListView.onRefreshComplete();
            // Only a successful page changes mResult. On failure the listed rows stay and a toast
            // explains.
            if (result != null && result.requestSuccess()) {
                mResult.merge(result);
                mResult.addRingList(result.mRingList);
                mAdapter.notifyDataSetChanged();
            } else {
                toast(result == null ? getString(R.string.network_exception_retry_later) : result.getReturnDesc());
            }
            updateMode();
        }

        /** Pull-up asks for more while the server has rings beyond those listed. */
        private void updateMode() {
            // BOTH allows pull-up. When mResult is null or has no more rings, only pull-down
            // remains.
            mListView.setMode(mResult != null && mResult.hasMore(mResult.ringSize()) ? Mode.BOTH
                    : Mode.PULL_FROM_START);
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            sendRequest(0, null, REQUEST_SEARCH);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The condition is checked again here. With nothing more to load, the refresh is
            // closed at once so the footer does not keep spinning.
            if (mResult != null && mResult.hasMore(mResult.ringSize())) {
                // For example, after page index 2 this asks for page 3, using the page id held in
                // mResult.
                sendRequest(mResult.getPageIndex() + 1, mResult.getPageId(), REQUEST_MORE);
            } else {
                mListView.onRefreshComplete();
            }
        }

        @Override
        public void onVolleyResponse(BaseResult result, int requestCode, boolean error) {
            // Stopping the timer first keeps onTimeout from firing after this reply has come.
            stopTimer(requestCode);
            // A failed reply becomes null, which both handlers treat as a network failure.
            SearchRingAndSuitResult reply = error ? null : (SearchRingAndSuitResult) result;
            if (requestCode == REQUEST_MORE) {
                onMoreResult(reply);
            } else if (requestCode == REQUEST_SEARCH) {
                onSearchResult(reply);
            }
        }

        @Override
        public void onTimeout(LoadingDialog dialog, int requestCode) {
            // Cancels the request under this code, so a late reply cannot follow the timeout tip.
            VolleyHelper.cancelByTag(requestCode);
            mListView.onRefreshComplete();
            // Only a first search with no result yet shows the empty view. Loading more pages, or
            // a repeated search over listed rings, gets a toast instead.
            if (requestCode == REQUEST_SEARCH && mResult == null) {
                showEmpty(getString(R.string.network_timeout));
            } else {
                toast(R.string.network_timeout);
            }
        }

        @Override
        public void onDestroy() {
            // Requests under either code are cancelled before teardown, so no reply reaches the
            // destroyed list.
            VolleyHelper.cancelByTags(REQUEST_SEARCH, REQUEST_MORE);
            super.onDestroy();
        }

        @Override
        public void stopPlayer() {
            // Declared public here so the enclosing page's stopPlay can call it on this fragment.
            super.stopPlayer();
        }
    }
}
