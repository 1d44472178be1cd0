package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.LoadingDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.VolleyHelper;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRingRequest;
import com.iflytek.player.PlayableItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.AppPathManager;
import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.ui.search.SearchRingListAdapter;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.StorageUtils;

import java.io.File;

/**
 * 搜索结果: the rings found for a search key (a keyword, or a singer and a song), page by page in
 * SearchRingListAdapter rows with the ring lists' actions (play, like, download and set as ring,
 * colour ring). The list is a BaseBLIVFragment, which those actions need, placed in this page's
 * view. A voice search hands in its first page. An empty result shows the empty tip and a failed
 * one the network tip; a tap on either searches again.
 */
public class SearchResultViewEntity extends BaseViewEntity {
    private final SearchKey mSearchKey;
    private final int mFromType;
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
        view.setId(R.id.search_result_content);
        FragmentManager manager = mActivity.getSupportFragmentManager();
        // A list the host kept through a restart goes back in its place.
        mList = (ResultListFragment) manager.findFragmentById(R.id.search_result_content);
        if (mList == null) {
            Bundle args = new Bundle();
            args.putSerializable(SearchResultActivity.KEY_SEATCHKEY, mSearchKey);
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
    public static class ResultListFragment extends BaseBLIVFragment implements View.OnClickListener,
            PullToRefreshBase.OnRefreshListener2<ListView>, RequestDispatcher.ResponseCallback,
            SearchRingListAdapter.OnSearchRingClickListener, DownloadTask.DownloadCallback,
            BackgroundRequestPool.OnRequestListener {
        /** The first page; later pages go under REQUEST_MORE. */
        private static final int REQUEST_SEARCH = 196;
        private static final int REQUEST_MORE = -1;
        /** The like that waits for sign-in. */
        private static final int CMD_LIKE = 14;
        /** The contact picked for a ring. */
        private static final int REQUEST_CONTACT = 102;

        private SearchKey mKey;
        private int mFromType;
        private PullToRefreshListView mListView;
        private ViewStub mEmptyStub;
        private View mEmptyLayout;
        private SearchRingListAdapter mAdapter;
        private SearchRingAndSuitResult mResult;
        private RingResItem mEnjoyRingMark;
        private RingResItem mDownloadingItem;
        private boolean mOnlyDownload;
        private WebMusicItem mMusicItem;
        private DownloadTask mWebDownload;
        private SetLocalRingDialog mSetLocalRingDlg;

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();
            mKey = (SearchKey) args.getSerializable(SearchResultActivity.KEY_SEATCHKEY);
            mFromType = args.getInt(SearchResultActivity.KEY_FROM_TYPE);
            View view = inflater.inflate(R.layout.search_result_layout, container, false);
            mEmptyStub = (ViewStub) view.findViewById(R.id.search_result_empty_stub);
            mListView = (PullToRefreshListView) view.findViewById(R.id.search_result_list);
            mListView.setHeaderDefaultSize(DisplayUtil.dipToPx(50, mActivity));
            mListView.setOnRefreshListener(this);
            SearchRingAndSuitResult voiceResult = (SearchRingAndSuitResult) args
                    .getSerializable(SearchResultActivity.KEY_VOICE_SEARCH_RESULT);
            if (voiceResult != null) {
                onSearchResult(voiceResult);
            } else {
                mListView.setRefreshing();
            }
            return view;
        }

        /** The request for the key's page; searchsid carries on the search the first page began. */
        private SearchRingAndSuitRequest createRequest(int page, String pageId, int code) {
            SearchRingAndSuitRequest request = new SearchRingAndSuitRequest(mKey.keyword, mKey.singer, mKey.song,
                    "1", mResult != null ? mResult.mSearchSid : null, mFromType == SearchResultActivity.KEY_FROM_HOT,
                    String.valueOf(mFromType));
            request.setPage(page);
            request.setPageId(pageId);
            request.setProtocolCode(code);
            RequestDispatcher.dispatch(request, this).submit();
            startTimer(code);
            return request;
        }

        private void onSearchResult(SearchRingAndSuitResult result) {
            mListView.onRefreshComplete();
            if (result == null || !result.requestSuccess()) {
                if (mResult == null || mResult.ringSize() == 0) {
                    showEmpty(result == null ? getString(R.string.net_fail_tip) : result.getReturnDesc());
                } else {
                    toast(result == null ? getString(R.string.network_exception_retry_later) : result.getReturnDesc());
                }
                return;
            }
            stopPlayer();
            mResult = result;
            mAdapter = new SearchRingListAdapter(mActivity, mResult.mRingList, mListView.getRefreshableView(),
                    mResult, mFromType, 0, this);
            mListView.setAdapter(mAdapter);
            if (mResult.ringSize() == 0) {
                showEmpty(getString(R.string.no_resource_try_click_again));
            } else {
                mListView.setVisibility(View.VISIBLE);
                if (mEmptyLayout != null) {
                    mEmptyLayout.setVisibility(View.GONE);
                }
            }
            updateMode();
        }

        private void onMoreResult(SearchRingAndSuitResult result) {
            mListView.onRefreshComplete();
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
            mListView.setMode(mResult != null && mResult.hasMore(mResult.ringSize()) ? Mode.BOTH
                    : Mode.PULL_FROM_START);
        }

        private void showEmpty(String tip) {
            if (mEmptyLayout == null) {
                mEmptyLayout = mEmptyStub.inflate();
                mEmptyLayout.setOnClickListener(this);
            }
            ((TextView) mEmptyLayout.findViewById(R.id.empty_image)).setText(tip);
            mEmptyLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (v == mEmptyLayout) {
                mEmptyLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListView.setRefreshing();
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            createRequest(0, null, REQUEST_SEARCH);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (mResult != null && mResult.hasMore(mResult.ringSize())) {
                createRequest(mResult.getPageIndex() + 1, mResult.getPageId(), REQUEST_MORE);
            } else {
                mListView.onRefreshComplete();
            }
        }

        @Override
        public void onVolleyResponse(BaseResult result, int requestCode, boolean error) {
            stopTimer(requestCode);
            SearchRingAndSuitResult reply = error ? null : (SearchRingAndSuitResult) result;
            if (requestCode == REQUEST_MORE) {
                onMoreResult(reply);
            } else if (requestCode == REQUEST_SEARCH) {
                onSearchResult(reply);
            }
        }

        @Override
        public void onTimeout(LoadingDialog dialog, int requestCode) {
            VolleyHelper.cancelByTag(requestCode);
            mListView.onRefreshComplete();
            if (requestCode == REQUEST_SEARCH && mResult == null) {
                showEmpty(getString(R.string.network_timeout));
            } else {
                toast(R.string.network_timeout);
            }
        }

        @Override
        public void onDestroy() {
            VolleyHelper.cancelByTags(REQUEST_SEARCH, REQUEST_MORE);
            stopDownload();
            super.onDestroy();
        }

        // ---- the ring-list actions ----

        @Override
        public void stopPlayer() {
            super.stopPlayer();
        }

        @Override
        protected PlayableItem createPlayableItem(Object item, String playFrom) {
            return item == null ? null : createPlayableItemByRingItem((RingResItem) item, playFrom);
        }

        @Override
        protected String formatAudioCacheFileName(Object item) {
            return item == null ? null : formatPlayCacheFileByRingItem((RingResItem) item);
        }

        @Override
        protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int index1, int index2) {
            return item1 == item2 && index2 == mCurPlayIndex;
        }

        @Override
        public void onClickPlay(int position, RingResItem item) {
            mCurPlayRingResItem = item;
            if (playOrStop(item, position) == 1) {
                mAdapter.setPlayingIndex(position);
                // Playing another row than the open one stops that row's download.
                if (mAdapter.getOpenIndex() != position) {
                    stopDownload();
                    mAdapter.setDownloadState(0);
                }
                mAdapter.setPlayItem(mCurPlayItem);
                mAdapter.addPlayCount(position);
            }
        }

        @Override
        public void onClickRingItem(int position, RingResItem item) {
            onClickPlay(position, item);
        }

        @Override
        public void onClickOpen(int position, RingResItem item) {
            stopDownload();
            mAdapter.setDownloadState(0);
            mAdapter.setOpenIndex(mAdapter.getOpenIndex() != position ? position : -1);
        }

        @Override
        public void onClickDetail(int position, RingResItem item) {
        }

        @Override
        public void onClickShare(int position, RingResItem item) {
        }

        @Override
        public void onClickSetColorRing(int position, RingResItem item) {
            setColorRing(item, item.isUnCheck());
        }

        @Override
        public void onClickLike(int position, RingResItem item) {
            mEnjoyRingMark = item;
            ConfigInfo config = AppContext.getInstance().getConfigInfo();
            if (config == null || config.isNotLogin()) {
                loginWithCaller(CMD_LIKE, getString(R.string.store_ring_login_title));
            } else {
                enjoyRing();
            }
        }

        /** Turns the like over at once; a failed request turns it back. */
        private void enjoyRing() {
            boolean liked = mEnjoyRingMark.isLike();
            mEnjoyRingMark.setLike(!liked);
            mEnjoyRingMark.addLikeCount(liked ? -1 : 1);
            mAdapter.notifyDataSetChanged();
            String failMsg = String.format(liked ? "由于网络原因，取消喜欢\"%s\"失败" : "由于网络原因，喜欢\"%s\"失败",
                    mEnjoyRingMark.getTitle());
            MyApplication.getInstance().getBackgroundRequestPool().addRequest(new SetOrCancelLikeRingRequest(
                    AppContext.getInstance().getConfigInfo().getUserId(), mEnjoyRingMark.getId(), "5", !liked),
                    failMsg, mEnjoyRingMark, this);
        }

        @Override
        protected void handleOtherCommand(int cmd) {
            super.handleOtherCommand(cmd);
            if (cmd == CMD_LIKE) {
                enjoyRing();
            }
        }

        @Override
        public void onBackgroundPoolRequestCompleted(BaseResult result, int requestCode, String actionKey,
                Object reserved) {
            if (result == null || result.requestFailed()) {
                onBackgroundPoolRequestError(-1, requestCode, actionKey, reserved);
            }
        }

        @Override
        public void onBackgroundPoolRequestError(int errorCode, int requestCode, final String actionKey,
                final Object reserved) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RingResItem item = (RingResItem) reserved;
                    item.addLikeCount(item.isLike() ? -1 : 1);
                    item.setLike(!item.isLike());
                    mAdapter.notifyDataSetChanged();
                    toast(actionKey);
                }
            });
        }

        @Override
        public void onClickDownload(int position, RingResItem item, boolean onlyDownload) {
            mOnlyDownload = onlyDownload;
            stopDownload();
            if (StorageUtils.checkStorageAvailable(mActivity)) {
                mDownloadingItem = item;
                setLocalRing("4", item);
            }
        }

        @Override
        public void onClickDownloadCtrl(int position, RingResItem item) {
            if (mAdapter.getDownloadState() == 1) {
                stopDownload();
                mAdapter.setDownloadState(2);
            } else {
                startDownload();
                mAdapter.setDownloadState(1);
            }
        }

        @Override
        protected void onDownloadRingring(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (url == null || url.trim().length() == 0) {
                        toast("设置失败，请稍后再试");
                    } else if (StorageUtils.checkStorageAvailable(mActivity)) {
                        startDownload();
                    }
                }
            });
        }

        private void startDownload() {
            String url = getDownloadUrl(mDownloadingItem);
            if (url != null) {
                mMusicItem = new WebMusicItem();
                mMusicItem.setFileDownloadUrl(url);
                mMusicItem.setFileName(getRingTitle(mDownloadingItem, url));
                mWebDownload = new DownloadTask(mMusicItem, mActivity, AppPathManager.getInstance()
                        .getRingDownloadDir(), true);
                mWebDownload.setListener(this);
                mWebDownload.enqueue();
            }
        }

        private void stopDownload() {
            if (mWebDownload != null) {
                mWebDownload.cancel();
                mWebDownload = null;
            }
        }

        /** Resets the open row's download, with a toast when there is one. */
        private void downloadFailed(final int tip) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.updateDownloadProgress(0, 0);
                        mAdapter.setDownloadState(0);
                    }
                    if (tip != 0) {
                        toast(tip);
                    }
                }
            });
        }

        @Override
        public void onSdcardInvalid() {
            downloadFailed(R.string.please_check_sd);
        }

        @Override
        public void onSdcardSpaceError() {
            downloadFailed(R.string.sd_no_storage_tips);
        }

        @Override
        public void onError(boolean isNet) {
            downloadFailed(isNet ? 0 : R.string.network_disable_please_check_it);
        }

        @Override
        public void onDownloadStarted(WebMusicItem file) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateDownloadProgress(0, 0);
                    mAdapter.setDownloadState(1);
                }
            });
        }

        @Override
        public void onProgress(WebMusicItem file) {
            final int current = file.getCurrentDownloadingSize();
            final int total = file.getFileLength();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter.getDownloadState() != 2) {
                        mAdapter.updateDownloadProgress(current, total);
                    }
                }
            });
        }

        @Override
        public void onProgressMax() {
        }

        /** A plain download ends with a toast; a ring to set opens the set dialog on the saved file. */
        @Override
        public void onDownloadCompleted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setDownloadState(0);
                    if (mOnlyDownload) {
                        toastAfterDownloadComplete();
                        return;
                    }
                    String fileName = mMusicItem.getFileName();
                    String path = AppPathManager.getInstance().getRingDownloadDir() + fileName;
                    if (new File(path).exists()) {
                        mSetLocalRingDlg = new SetLocalRingDialog(mActivity, ResultListFragment.this,
                                REQUEST_CONTACT, mDownloadingItem.getId(), mDownloadingItem.getType(), path, fileName,
                                mHandler, ResultListFragment.this);
                        mSetLocalRingDlg.showDialog();
                    }
                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK && data != null
                    && mSetLocalRingDlg != null) {
                ContactInfo info = (ContactInfo) data.getBundleExtra("extra_intent_name")
                        .getSerializable("extra_bundle_name");
                if (info != null) {
                    mSetLocalRingDlg.setContactInfo(info);
                    mSetLocalRingDlg.updateView();
                }
            }
        }

        @Override
        protected void onPlayerStarted() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPlayerStopped() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPlayerError(String msg) {
            super.onPlayerError(msg);
            if (mAdapter != null) {
                mAdapter.setPlayingIndex(-1);
            }
        }

        @Override
        public void notifySetColorRingAdapter() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
