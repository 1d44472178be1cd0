/*
 * Shows the ring items of one ranking in a pull-to-refresh list. It first reads a persistent cache
 * off the UI thread, and at the same time requests page 0 from the network; pulling up fetches
 * further pages by page index and page id. Replies reach onVolleyResponse keyed by request code:
 * 244 for the first page and -1 for more pages, and timers under the same codes treat expiry as
 * failure. Row callbacks from SearchRingListAdapter drive playback, likes (toggled at once,
 * reverted when the background pool reports failure), downloads through DownloadTask, and the
 * set-local-ring dialog shown once a download finishes. Download callbacks move to the UI thread
 * through runOnUiThread or mHandler.postEvent before they touch the adapter.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.LoadingDialog;
import com.iflytek.control.dialog.ColorRingDialog;
import com.iflytek.control.dialog.LikeResultDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopRequest;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRingRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.AppPathManager;
import com.iflytek.ui.helper.RingEventStatHelper;
import com.iflytek.ui.search.SearchRingListAdapter;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DisplayUtils;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StorageUtils;

import java.io.File;

/**
 * 默认排行榜详情
 */
@SuppressLint("InflateParams")
public class RankTopDetailFragment extends BaseBLIVFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ColorRingDialog.OnColorRingListener,
        DownloadTask.DownloadCallback, RequestDispatcher.ResponseCallback,
        SearchRingListAdapter.OnSearchRingClickListener, BackgroundRequestPool.OnRequestListener {

    /**
     * Handler message ids handled in handleMessage: MSGID_NO_MORE ends a pull-up that had no page
     * to fetch, and MSGID_LOAD_DATA_COMPLETE delivers the cache read to the UI thread.
     */
    private static final int MSGID_NO_MORE = 100001;
    private static final int MSGID_LOAD_DATA_COMPLETE = 100002;
    /**
     * Modulus for mProgressTick in onProgress, so with 5 the tick cycles 0, 1, 2, 3, 4, 0 on
     * successive progress reports.
     */
    public static final int PROGRESS_STEP = 5; // 进度条刷新步长

    /**
     * Ranking taken from the "ranktop" argument; its id keys both the cache and every page
     * request, and its name ends mLoc. When it is null the activity is finished and no request is
     * sent.
     */
    private RankTop mTop = null;

    private View mTitleLayout;
    private View mTitleContentLayout;
    private TextView mTitleView;
    private PullToRefreshListView mListView;
    private ImageView mBackView;
    private View mFailedLayout;
    private ViewStub mFailedViewStub;
    private SearchRingListAdapter mAdapter;
    private View mLvLayout;
    private SetLocalRingDialog mSetLocalRingDlg;
    private DownloadTask mWebDownload; // 下载过程处理类
    private WebMusicItem mMusicItem; // 记录下载条目
    private boolean mOnlyDown; // 是否仅下载
    private View mTitleBottomLine;
    /**
     * Row whose like state is toggled; it is kept while a login runs, so enjoyRing can still act
     * on it after handleOtherCommand or onPhoneLoginSuccess resumes the like.
     */
    private RingResItem mEnjoyRingMark;
    private LikeResultDialog mLikeRingResultDlg; // 喜欢铃声结果对话框
    private RingResItem mDownloadItem;
    private RingResItem mShareRingLabel;
    /**
     * Like state of mEnjoyRingMark before the toggle; it decides both the direction of the request
     * and which failure text is attached.
     */
    private boolean mIsEnjoy;

    private RingResItem mDownloadingItem; // 表示这个正在下载的条目，只有在下载过程中或者准备下载时才有用
    private boolean mOnlyDownload = false; // 标识此次下载是否只下载不设置到本地的，true表示只下载不设置到本地
    /**
     * List that backs the adapter. It stays null until a first page or the cache arrives, and
     * pull-up pages are merged into it rather than replacing it.
     */
    private RankTopResResult mRingResult = null;
    /**
     * Written by mLoadCacheRunnable on the cache thread and read on the UI thread only after the
     * handler message arrives.
     */
    private RankTopResResult mCachedResult;
    private boolean mIsRingEnjoy = false;
    private int mProgressTick = 0; // 进度条刷新间隔定时

    private boolean mIsDownloadQieZi = false; // 当前下载的是切字

    /**
     * Replaced in createView whenever arguments exist, so it becomes null if they lack "from_pid".
     */
    private String mFromPid = "12"; // 来源页面id
    private boolean mSupportAutoNext = true; // 是否支持自动连播

    /**
     * Run through CacheForEverHelper.execute from createView; it only reads the cache and leaves
     * all view work to the handler message.
     */
    private Runnable mLoadCacheRunnable = new Runnable() {

        @Override
        public void run() {
            if (mTop != null) {
                // 更新榜单的铃声列表
                mCachedResult = CacheForEverHelper.getRankTopRes(mTop.id);
                String cacheTime = CacheForEverHelper.getRankTopResTime(mTop.id);
                // The cached result is handed to mHandler, so showCachedResult runs from handleMessage
                // after a 10 ms delay.
                Message msg = mHandler.obtainMessage(MSGID_LOAD_DATA_COMPLETE, 0, 0, cacheTime);
                mHandler.sendMessageDelayed(msg, 10);
            }
        }

    };

    /**
     * Reports a ring event with fixed values for the leading fields plus the item's id and title;
     * it is used with operation "109" after a DIY ring task succeeds.
     */
    private void analyseRingEvent(RingResItem ringResItem, String operation) {
        RingEventStatHelper.getInstance().analyseRingEvent("", "1", "0", "", ringResItem.getId(),
                ringResItem.getTitle(), operation);
    }

    /**
     * Reports an operation code together with the item and its list position; callers pass either
     * the clicked index or the adapter's open index.
     */
    private void analyseSearchEvt(String operation, RingResItem info, int localIndex) {
        StatHelper.getInstance().analyseSearchEvent(null, "", "", info, String.valueOf(localIndex), operation);
    }

    private void showCachedResult(String lastCacheTime) {
        // A first page that came before the cache read is not replaced by the older cached one.
        if (mRingResult == null) {
            mRingResult = mCachedResult;
        }
        // The adapter is rebuilt even when both results are null, which yields an empty list
        // rather than a stale one.
        setAdapter();
        // The pull mode is only changed when there are items; with an empty or missing result the
        // list keeps whatever mode it already had.
        if (mRingResult != null && !mRingResult.isEmpty()) {
            if (mRingResult.hasMore()) {
                mListView.setMode(Mode.BOTH);
            } else {
                mListView.setMode(Mode.PULL_FROM_START);
            }
        }

        // Ends a refresh animation that may have started before the cache was read.
        mListView.onRefreshComplete();
    }

    /**
     * Flips the like at once and then asks the server. Example: an item that is liked with count
     * 10 becomes unliked with 9, and the request is sent with false. If the request fails,
     * onSetOrCancelLikeRingFailed undoes the change. Nothing happens when no row has been
     * recorded.
     */
    private void enjoyRing() {
        if (mEnjoyRingMark != null) {
            BackgroundRequestPool requester = MyApplication.getInstance().getBackgroundPool();
            mIsEnjoy = mEnjoyRingMark.isLike();
            mEnjoyRingMark.setLike(!mIsEnjoy);
            if (mIsEnjoy) {
                mEnjoyRingMark.addLikeCount(-1);
            } else {
                mEnjoyRingMark.addLikeCount(1);
            }

            mAdapter.notifyDataSetChanged();

            String userID = AppContext.getInstance().getConfigInfo().getUserId();
            SetOrCancelLikeRingRequest likeRequest = new SetOrCancelLikeRingRequest(userID, mEnjoyRingMark.getId(), "5", !mIsEnjoy);
            String failMsg = null;
            if (mIsEnjoy) {
                failMsg = String.format("由于网络原因，取消喜欢\"%s\"失败", mEnjoyRingMark.getTitle());
            } else {
                failMsg = String.format("由于网络原因，喜欢\"%s\"失败", mEnjoyRingMark.getTitle());
            }
            // The failure text travels as the action key and the item as the reserved object;
            // onBackgroundPoolRequestError hands both back to onSetOrCancelLikeRingFailed.
            requester.addRequest(likeRequest, failMsg, mEnjoyRingMark, this);
        }
    }

    /**
     * Resets the dialog's progress and view first, then shows the tip for set type 1, 2 or 3; any
     * other type only resets the dialog.
     */
    private void hintSetLocalRingFailed(int failedType) {
        if (mSetLocalRingDlg != null) {
            mSetLocalRingDlg.dismissProgress();
            mSetLocalRingDlg.updateView();
        }
        switch (failedType) {
        case 1:
            toast(R.string.set_local_ring_failed_tip);
            break;
        case 2:
            toast(R.string.set_local_alarm_failed_tip);
            break;
        case 3:
            toast(R.string.set_local_sms_failed_tip);
            break;
        }
    }

    /**
     * A ViewStub can be inflated only once, so the stub reference is dropped after inflation and
     * mFailedLayout being non-null guards later calls.
     */
    private void initFailedLayout() {
        if (mFailedLayout == null) {
            mFailedLayout = mFailedViewStub.inflate();
            mFailedLayout.setOnClickListener(this);
            mFailedViewStub = null;
        }
    }

    /**
     * Shows the like result dialog, reusing it if it exists, and queues message 100015 so
     * handleMessage dismisses it 1000 ms later. A null extra shows nothing.
     */
    private void likeRingOk(Object extra) {
        // 喜欢铃声成功
        if (extra != null) {
            if (mLikeRingResultDlg == null) {
                mLikeRingResultDlg = new LikeResultDialog(mActivity, !mIsRingEnjoy);
            } else {
                mLikeRingResultDlg.setLikeState(!mIsRingEnjoy);
            }
            mLikeRingResultDlg.show();
            mHandler.sendEmptyMessageDelayed(100015, 1000);
        }
    }

    /**
     * Opens the text search screen with an empty bundle under the search key and the push
     * animations.
     */
    private void onClickSearchBtn() {
        Intent intent = new Intent(mActivity, TextSearchActivity.class);
        Bundle param = new Bundle();
        intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, param);
        startActivity(intent, R.anim.push_down_in, R.anim.push_up_out);
    }

    /**
     * The failure view only replaces the list when nothing has been shown yet; with a cached or
     * earlier page the list stays visible.
     */
    private void onFailedLayout(int errResId) {
        if (mRingResult == null) {
            showFailedLayout(true);
        }
    }

    /**
     * Precondition: mRingResult is non-null, which holds because requestMoreRing only sends when
     * it exists. On success the paging state is merged and the new items are appended; failures
     * only toast, so the list keeps its rows.
     */
    private void onQueryMoreRingResult(RankTopResResult ringResult) {
        if (ringResult != null && ringResult.requestSuccess()) {
            mRingResult.merge(ringResult);
            mRingResult.mResItems.addAll(ringResult.mResItems);
            mAdapter.notifyDataSetChanged();
        } else if (ringResult != null) {
            toast(ringResult.getReturnDesc());
        } else {
            toast(R.string.network_exception_retry_later, "onQueryMoreRingResult");
        }

        // Refresh always completes, so the pull-up indicator stops even after a failure, and the
        // mode is re-derived from the merged result's hasMore.
        mListView.onRefreshComplete();
        if (mRingResult.hasMore()) {
            mListView.setMode(Mode.BOTH);
        } else {
            mListView.setMode(Mode.PULL_FROM_START);
        }
    }

    /**
     * Handles the page-0 reply. A null, failed or empty reply counts as failure; a good reply
     * replaces the whole list, stops playback, cancels its notification and is saved to the cache.
     */
    private void onQueryRingResult(RankTopResResult ringResult, boolean isTimeout) {
        mListView.onRefreshComplete();
        if (ringResult == null || !ringResult.requestSuccess() || ringResult.mResItems == null
                || ringResult.mResItems.isEmpty()) {
            onFailedLayout(isTimeout ? R.string.network_timeout : R.string.network_exception_retry_later);
        } else {
            mRingResult = ringResult;
            setAdapter(); // 设置Adapter
            // 停止播放
            // 存储起来
            stopPlayer();

            // Saved under the ranking id, which is what mLoadCacheRunnable reads the next time
            // this ranking opens.
            CacheForEverHelper.saveRankTopRes(mTop.id, mRingResult);

            cancelPlayNotification();

            if (mRingResult.hasMore()) {
                mListView.setMode(Mode.BOTH);
            } else {
                mListView.setMode(Mode.PULL_FROM_START);
            }

        }

    }

    /**
     * Reverts the optimistic toggle from enjoyRing. The count is adjusted from the current,
     * already toggled state before flipping back. Example: an item unliked at 9 became liked at
     * 10; on failure isLike is true, so the count drops to 9 and the item is marked unliked again.
     */
    private void onSetOrCancelLikeRingFailed(String errMsg, Object extra) {
        RingResItem info = (RingResItem) extra;
        if (info != null) {
            if (info.isLike()) {
                info.addLikeCount(-1);
            } else {
                info.addLikeCount(1);
            }
            info.setLike(!info.isLike());
            mAdapter.notifyDataSetChanged();
            toast(errMsg);
        }
    }

    /**
     * Always asks for page 0 with no page id, so a pull-down reloads from the start. The timer is
     * registered under 244, which onTickTimeout treats as a failed first page.
     */
    private void refreshRes() {
        PagedProtocol request = new RankTopRequest(mTop.id);
        request.setPage("0");
        request.setPageId(null);
        RequestDispatcher.dispatch(request, this).submit();
        // 计时
        startTimer(244);
        // Wait dialog with a limit of 1 * 60 * 1000 = 60000 ms.
        showWaitDialog(true, 1 * 60 * 1000, request.getProtocolCode());
    }

    /**
     * Returns false when there is no list or no further page, and onPullUpToRefresh then posts
     * MSGID_NO_MORE to stop the indicator. Example: at pageIndex 2 it asks for page "3" with the
     * same page id.
     */
    private boolean requestMoreRing() {
        boolean result = false;
        if (mRingResult != null && mRingResult.hasMore()) {
            int page = mRingResult.getPageIndex() + 1;
            String pageId = mRingResult.getPageId();

            PagedProtocol request = new RankTopRequest(mTop.id);
            request.setPage(String.valueOf(page));
            request.setPageId(pageId);
            // Request code -1 routes the reply to the -1 case of onVolleyResponse and the timeout
            // to the -1 case of onTickTimeout.
            request.setProtocolCode(-1);
            RequestDispatcher.dispatch(request, this).submit();

            startTimer(request.getProtocolCode(), 0);
            result = true;
        }
        return result;
    }

    /**
     * Builds a new adapter over mRingResult's item list, with this fragment as the row listener.
     * Nothing is built while mActivity is null.
     */
    private void setAdapter() {
        if (mActivity != null) {
            if (mRingResult != null && mRingResult.mResItems != null) {
                mAdapter = new SearchRingListAdapter(mActivity, mRingResult.mResItems,
                        mListView.getRefreshableView(), null, 0, 0, this);
            } else {
                mAdapter = new SearchRingListAdapter(mActivity, null, mListView
                        .getRefreshableView(), null, 0, 0, this);
            }
            mListView.setAdapter(mAdapter); // 设置Adapter
        }
    }

    /**
     * Swaps between the failure view and the list. The failure view is inflated on first use; when
     * hiding it, the null check covers a view that was never inflated.
     */
    private void showFailedLayout(boolean requestFailed) {
        if (requestFailed) {
            initFailedLayout();
            mListView.setVisibility(View.GONE);
            mFailedLayout.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            if (mFailedLayout != null) {
                mFailedLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The URL comes from mDownloadingItem; when it is null no task starts and the adapter's state
     * is left unchanged. The file is written to the ring download directory, which
     * onDownloadCompleted joins with the same file name to find it.
     */
    private void startDownload() {
        String fileUrl = getDownloadUrl(mDownloadingItem);
        if (fileUrl != null) {
            String fileName = getRingTitle(mDownloadingItem, fileUrl);

            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(fileUrl);
            mMusicItem.setFileName(fileName);

            mWebDownload = new DownloadTask(mMusicItem, mActivity, AppPathManager.getInstance()
                    .getRingDownloadDir(), true);
            mWebDownload.setListener(this);
            mWebDownload.enqueue();
            mProgressTick = 0;
        }
    }

    /**
     * Cancels and drops the task, so a second call does nothing.
     */
    private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    @Override
    protected void cancelAllRequest() {
        super.cancelAllRequest();
    }


    /**
     * Builds a playable item from the row's RingResItem; a null row gives null.
     */
    @Override
    protected PlayableItem createPlayableItem(Object obj, String audioFrom) {
        return obj == null ? null : createPlayableItemByRingItem((RingResItem)obj, audioFrom);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the ranking and source page id from the arguments before any view work, because
        // both the cache read and the first request depend on mTop.
        Bundle args = getArguments();
        mTop = null;
        if (args != null) {
            mTop = (RankTop) args.getSerializable("ranktop");
            mFromPid = args.getString("from_pid"); // 页面id
        }

        // Inflated without a parent; the view is returned to the base class to attach.
        mLvLayout = inflater.inflate(R.layout.ranktop_detail, null);

        mFailedViewStub = (ViewStub) mLvLayout.findViewById(R.id.query_failed_veiw_stub);

        mBackView = (ImageView) mLvLayout.findViewById(R.id.go_back);
        mBackView.setOnClickListener(this);


        mTitleLayout = mLvLayout.findViewById(R.id.title_layout);

        mTitleLayout.setBackgroundColor(MyApplication.themeColor);
        mTitleView = (TextView) mLvLayout.findViewById(R.id.title);
        mTitleBottomLine = mLvLayout.findViewById(R.id.title_bottom_line);
        mTitleLayout.setOnClickListener(this);

        mTitleContentLayout = mLvLayout.findViewById(R.id.title_content_layout);
        mTitleContentLayout.setOnClickListener(this);

        mListView = (PullToRefreshListView) mLvLayout.findViewById(R.id.list_view);
        mListView.setHeaderDefaultSize(DisplayUtils.dipToPx(50, mActivity));
        mListView.setOnRefreshListener(this);

        // Without a ranking the activity is finished, but the inflated view is still returned.
        if (mTop == null) {
            mActivity.finish();
        } else {
            // 加载本地缓存
            CacheForEverHelper.execute(mLoadCacheRunnable);

            // args cannot be null here, because mTop is only set from it. The location string
            // has the form "tag_loc|name".
            mLoc = args.getString("tag_loc") + "|" + mTop.name;
            mLocType = NewStat.LOCTYPE_RANK;
            mLocName = mTop.name;
            mLocId = mTop.id;
            analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RANKTOP, "1", 0, null);

            // Runs right after the cache read is scheduled, so cache and network race;
            // showCachedResult keeps a network page that arrived first.
            refreshRes();
        }

        return mLvLayout;
    }

    @Override
    protected String formatAudioCacheFileName(Object obj) {
        return obj == null ? null : formatPlayCacheFileByRingItem((RingResItem)obj);
    }

    /**
     * Messages 100010 and 100015 show and then hide the like result dialog;
     * MSGID_LOAD_DATA_COMPLETE carries the cache time as its object.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSGID_NO_MORE:
                mListView.onRefreshComplete();
                break;
            case MSGID_LOAD_DATA_COMPLETE:
                showCachedResult((String) msg.obj);
                break;
            case 100010:
                // 喜欢铃声成功
                likeRingOk(msg.obj);
                break;
            case 100015:
                if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
                    mLikeRingResultDlg.dismiss();
                }
                break;
        }
    }

    /**
     * Runs after the base class has handled the command; CMD_LIKE resumes the like recorded in
     * mEnjoyRingMark.
     */
    @Override
    protected void handleOtherCommand(int cmd) {
        super.handleOtherCommand(cmd);
        switch (cmd) {
            case CMD_LIKE:
                enjoyRing();
                break;
        }
    }

    /**
     * Two items match only if they are the same object and index2 is the current play index.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int index1, int index2) {
        return item1 == item2 && index2 == mCurPlayIndex;
    }

    @Override
    public void notifySetColorRingAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Feeds the contact picked for REQUEST_CONTACT into the open set-local-ring dialog. A result
     * code of 1 shows a failure toast, and a null intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONTACT:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (mSetLocalRingDlg != null) {
                            Bundle bundle = data.getBundleExtra("extra_intent_name");
                            ContactInfo info = (ContactInfo) bundle
                                    .getSerializable("extra_bundle_name");
                            if (info != null) {
                                mSetLocalRingDlg.setContactInfo(info);
                                mSetLocalRingDlg.updateView();
                            }
                        }
                    } else if (resultCode == 1) {
                        toast("对不起，由于某种原因设置联系人来电失败了");
                    }
                }
                break;

        }

    }

    /**
     * Success needs no work because the UI was already updated optimistically; a null or failed
     * result is routed to the error path with error code -1.
     */
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result,
                                                 int requestCode, String actionKey, Object reserved) {
        if (result == null || result.requestFailed()) {
            onBackgroundPoolRequestError(-1,
                    requestCode, actionKey, reserved);
        }
    }

    /**
     * Only request code 133 is handled. Its action key and reserved object match the failure text
     * and item that enjoyRing hands to the pool, and the revert is posted to the handler.
     */
    @Override
    public void onBackgroundPoolRequestError(int errorCode, int requestCode, final String actionKey,
            final Object reserved) {
        switch (requestCode) {
            case 133:
                mHandler.postEvent(new Runnable() {

                    @Override
                    public void run() {
                        onSetOrCancelLikeRingFailed(actionKey, reserved);
                    }

                });

                break;
        }
    }

    /**
     * Cancelling the wait dialog also cancels outstanding requests, so a late reply does not
     * update the list.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelAllRequest();
    }

    /**
     * Result "1" is recorded as event "6" and "2" as "9"; other results are not recorded.
     */
    @Override
    public void onCancelSet(String result) {
        if ("1".equals(result)) {
            analyseSearchEvt("6", mColorRingItem,
                    mAdapter.getOpenIndex());
        } else if ("2".equals(result)) {
            analyseSearchEvt("9", mColorRingItem, mAdapter.getOpenIndex());
        }
    }

    /**
     * A tap on the failure view hides it and retries page 0; taps on the title content open
     * search.
     */
    @Override
    public void onClick(View v) {
        if (v == mBackView) {
            mActivity.finish();
        } else if (mFailedLayout != null && v == mFailedLayout) {
            showFailedLayout(false);
            refreshRes();
        } else if (v == mTitleContentLayout) {
            onClickSearchBtn();
        }
    }

    @Override
    public void onClickDetail(int index, RingResItem item) {
    }

    /**
     * Stops any running download before recording the new item and its only-download flag. When
     * storage is unavailable, the item is not recorded and setLocalRing is not called.
     */
    @Override
    public void onClickDownload(int sourceIndex, RingResItem item, boolean isDownloadOnly) {
        mIsDownloadQieZi = false;
        mOnlyDownload = isDownloadOnly;
        stopDownload();
        if (StorageUtils.checkStorageAvailable(mActivity)) {
            mDownloadingItem = item;
            setLocalRing("4", item);
        }
    }

    /**
     * Download state 1 stops the task and moves to state 2, which onProgress ignores. Any other
     * state starts a fresh task from the beginning.
     */
    @Override
    public void onClickDownloadCtrl(int index, RingResItem item) {
        if (mAdapter.getDownloadState() == 1) {
            stopDownload();
            mAdapter.setDownloadState(2);
        } else {
            startDownload();
            mAdapter.setDownloadState(1);
        }
    }

    /**
     * The row is recorded before the login check, so a like that needs a login can be completed
     * afterwards.
     */
    @Override
    public void onClickLike(int index, RingResItem item) {
        ConfigInfo userInfo = AppContext.getInstance().getConfigInfo();
        mEnjoyRingMark = item;

        if (userInfo == null || userInfo.isNotLogin()) {
            // CMD_LIKE is the same code handled in handleOtherCommand and onPhoneLoginSuccess, which
            // resume the pending like.
            loginWithCaller(CMD_LIKE,
                    mActivity.getString(R.string.store_ring_login_title));
        } else {
            enjoyRing();
        }
    }

    /**
     * Replays the current item through onClickPlay, which toggles between play and stop.
     */
    @Override
    public void onClickNotificationPlay() {
        onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
    }

    /**
     * Tapping the open row collapses it (open index -1), and tapping another row opens that one.
     * Either way the running download is cancelled and the state is reset to 0.
     */
    @Override
    public void onClickOpen(int sourceIndex, RingResItem item) {
        stopDownload();
        if (mAdapter.getOpenIndex() != sourceIndex) {
            mAdapter.setDownloadState(0);
            mAdapter.setOpenIndex(sourceIndex);
        } else {
            mAdapter.setDownloadState(0);
            mAdapter.setOpenIndex(-1);
        }
    }

    /**
     * playOrStop returning 1 means playback started (event "3" and the play count rises); 0 means
     * it stopped (event "4"). Example: with row 4 open, playing row 4 keeps its download, while
     * playing row 2 cancels it and resets the state to 0.
     */
    @Override
    public void onClickPlay(int sourceIndex, final RingResItem item) {
        final int DOWNLOAD_ITEM = 1; // 正在下载
        final int DOWNLOAD_OTHER = 2; // 开始下载其他铃声

        int openIndex = -1;
        int flag = DOWNLOAD_OTHER;

        openIndex = mAdapter.getOpenIndex();
        mCurPlayRingResItem = item;

        int ret = playOrStop(item, sourceIndex);
        if (ret == 1) {
            mAdapter.setPlayingIndex(sourceIndex);

            flag = openIndex == sourceIndex ? DOWNLOAD_ITEM : DOWNLOAD_OTHER;

            if (flag == DOWNLOAD_OTHER) {
                stopDownload();
                mAdapter.setDownloadState(0);
            }

            mAdapter.setPlayItem(mCurPlayItem);
            analyseSearchEvt("3", item, sourceIndex);

            // 歌曲试听次数加1
            mAdapter.addPlayCount(sourceIndex);
        } else if (ret == 0) {
            analyseSearchEvt("4", item, sourceIndex);
        }
    }

    @Override
    public void onClickRingItem(int sourceIndex, RingResItem item) {
        onClickPlay(sourceIndex, item);
    }

    @Override
    public void onClickSetColorRing(int index, RingResItem item) {
        if (null != item) {
            setColorRing(item, item.isUnCheck());
        }
    }

    @Override
    public void onClickShare(int sourceIndex, RingResItem item) {
    }

    @Override
    public void onDialogPlayStart() {
        if (mAdapter != null) {
            mAdapter.setStopPlayIndex(-1);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing unless an adapter, a download item and an activity exist. An only-download
     * finishes with a toast; otherwise the downloaded file opens the set-local-ring dialog.
     */
    @Override
    public void onDownloadCompleted() {
        if (mAdapter != null && mMusicItem != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setDownloadState(0);
                    if (mOnlyDownload) {
                        toastAfterDownloadComplete();
                    } else {
                        String fileName = mMusicItem.getFileName();
                        String filePath = AppPathManager.getInstance().getRingDownloadDir() + fileName;

                        if (new File(filePath).exists()) {
                            // REQUEST_CONTACT is the request code whose contact-picker result onActivityResult
                            // feeds back into this dialog.
                            mSetLocalRingDlg = new SetLocalRingDialog(mActivity, RankTopDetailFragment.this, REQUEST_CONTACT,
                                    mDownloadingItem.getId(), mDownloadingItem.getType(),
                                    filePath, fileName, mHandler, RankTopDetailFragment.this);
                            // Each listener callback reports against mDownloadingItem and the
                            // current open index.
                            mSetLocalRingDlg.setListener(new SetLocalRingDialog.Listener() {
                                @Override
                                public void onCancelSet() {
                                }

                                @Override
                                public void onSetFailed(int type) {
                                    hintSetLocalRingFailed(type);
                                }

                                @Override
                                public void onSetSuccess(int type) {
                                    // Codes 1, 2 and 3 are the same set-type codes that
                                    // hintSetLocalRingFailed maps to ring, alarm and SMS tips. They
                                    // are recorded as events 11, 12 and 13.
                                    switch (type) {
                                        case 1:
                                            analyseSearchEvt("11", mDownloadingItem,
                                                    mAdapter.getOpenIndex());
                                            break;
                                        case 2:
                                            analyseSearchEvt("12", mDownloadingItem,
                                                    mAdapter.getOpenIndex());
                                            break;
                                        case 3:
                                            analyseSearchEvt("13", mDownloadingItem,
                                                    mAdapter.getOpenIndex());
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            mSetLocalRingDlg.showDialog();
                        } else {
                            Logger.error("jdoe", "不应该到这里，这是一个BUG");
                        }
                    }
                }
            });
        }
    }

    /**
     * A null or blank URL only shows a failure toast. The URL merely gates the start:
     * startDownload looks up its URL again from mDownloadingItem.
     */
    @Override
    protected void onDownloadRingring(String downLoadUrl) {
        super.onDownloadRingring(downLoadUrl);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downLoadUrl == null || "".equals(downLoadUrl.trim())) {
                    toast("设置失败，请稍后再试");
                } else {
                    if (StorageUtils.checkStorageAvailable(mActivity)) {
                        startDownload();
                    }
                }
            }
        });
    }

    /**
     * Resets the bar to 0 of 0 and marks the row as downloading (state 1) on the handler thread.
     */
    @Override
    public void onDownloadStarted(WebMusicItem file) {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.updateDownloadProgress(0, 0);
                    mAdapter.setDownloadState(1);
                }
            }
        });
    }

    /**
     * Resets progress and state to 0; the network toast appears only when isNet is false.
     */
    @Override
    public void onError(final boolean isNet) {
        if (mAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateDownloadProgress(0, 0);
                    Logger.error("XXXXX", "onError设置为DOWNLOAD_SELECT");
                    mAdapter.setDownloadState(0);
                    if (!isNet) {
                        toast(R.string.network_disable_please_check_it, "SearchResultViewEntity::7");
                    }
                }
            });
        }
    }

    /**
     * Events 27, 28 and 29 record entering, cancelling and confirming the DIY ring flow for
     * mColorRingItem.
     */
    @Override
    public void onOpenDiyRingClickCancel(int pos) {
        analyseSearchEvt("28", mColorRingItem,
                mAdapter.getOpenIndex());
    }

    @Override
    public void onOpenDiyRingClickOK(int pos) {
        analyseSearchEvt("29", mColorRingItem,
                mAdapter.getOpenIndex());
    }

    @Override
    public void onOpenDiyRingEnter(int pos) {
        analyseSearchEvt("27", mColorRingItem,
                mAdapter.getOpenIndex());
    }

    /**
     * A successful DIY task is recorded as ring event "109".
     */
    @Override
    public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int pos) {
        analyseRingEvent(mColorRingItem, "109");
    }

    /**
     * After the base login handling, a like that was waiting for the login is completed once.
     */
    @Override
    protected void onPhoneLoginSuccess() {
        super.onPhoneLoginSuccess();
        // CMD_LIKE marks the like that was waiting for this login.
        if (mPendingCmd == CMD_LIKE) {
            mPendingCmd = -1; // 防止重复处理
            enjoyRing();
        }
    }

    /**
     * Clears the playing row so no row still shows as playing after the error.
     */
    @Override
    protected void onPlayerError(String msg) {
        super.onPlayerError(msg);
        if (mAdapter != null) {
            mAdapter.setPlayingIndex(-1);
        }
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        // Refreshes the list 250 ms after start, giving player state time to settle before rows
        // redraw.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

        }, 250); // 延迟刷新列表
    }

    /**
     * Redraws rows so the stopped item no longer shows as playing.
     */
    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sizes are read before moving to the UI thread. Updates are skipped in state 2, so a stopped
     * download's late reports do not move the bar.
     */
    @Override
    public void onProgress(WebMusicItem file) {
        if (file != null && mActivity != null) {
            final int curSize = file.getCurrentDownloadingSize();
            final int total = file.getFileLength();
            Logger.error("XXXXX", "进度：" + curSize + "/" + total);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter.getDownloadState() != 2) {
                        mAdapter.updateDownloadProgress(curSize, total);
                        mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
                    }
                }
            });
        }
    }

    @Override
    public void onProgressMax() {
    }

    /**
     * A pull-down reloads page 0, which also shows the wait dialog.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshRes();
    }

    /**
     * When no more pages can be fetched, MSGID_NO_MORE still ends the pull-up animation.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!requestMoreRing()) {
            mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
        }
    }

    /**
     * Re-enables auto-advance and starts page statistics every time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSupportAutoNext = true;
        flowerCollectorPageStart();
    }

    /**
     * Resets the row's download state and asks the user to check the SD card.
     */
    @Override
    public void onSdcardInvalid() {
        if (mAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateDownloadProgress(0, 0);
                    Logger.error("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
                    mAdapter.setDownloadState(0);
                    toast(R.string.please_check_sd, "SearchResultViewEntity::6");
                }
            });
        }
    }

    /**
     * Resets the row's download state and reports that storage is full.
     */
    @Override
    public void onSdcardSpaceError() {
        if (mAdapter != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateDownloadProgress(0, 0);
                    Logger.error("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
                    mAdapter.setDownloadState(0);
                    toast(R.string.sd_no_storage_tips, "SearchResultViewEntity::5");
                }
            });
        }
    }

    /**
     * Result "1" is recorded as event "7" and "2" as "10"; other results are not recorded.
     */
    @Override
    public void onSetColorring(String result) {
        if ("1".equals(result)) {
            analyseSearchEvt("7", mColorRingItem,
                    mAdapter.getOpenIndex());
        } else if ("2".equals(result)) {
            analyseSearchEvt("10", mColorRingItem,
                    mAdapter.getOpenIndex());
        }
    }

    /**
     * The wait dialog is always closed. Code -1 (more pages) only toasts and cancels, while 244
     * also runs the failed-first-page path, which shows the failure view if nothing is listed.
     */
    @Override
    public void onTickTimeout(int requestCode) {
        dismissWaitDialog();

        switch (requestCode) {
            case -1:
                toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                cancelAllRequest();
                break;
            case 244: // 查询铃声结果列表
                toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                cancelAllRequest();
                onQueryRingResult(null, true);
                break;
        }
    }

    /**
     * Only the first-page code is handled here, the same way as its timer timeout.
     */
    @Override
    public void onTimeout(LoadingDialog dlg, int requestCode) {
        super.onTimeout(dlg, requestCode);
        dismissWaitDialog();
        switch (requestCode) {
            case 244: // 查询铃声结果列表
                toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
                cancelAllRequest();
                onQueryRingResult(null, true);
                break;
        }
    }

    /**
     * The timer is stopped first, so a reply that arrives does not also trigger the timeout path.
     */
    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean error) {
        stopTimer(requestCode);
        dismissWaitDialog();
        switch (requestCode) {
            case -1:
                // A null or failed reply goes in as null, which shows the network toast and
                // ends the pull-up.
                if (result == null || error) {
                    onQueryMoreRingResult(null);
                } else {
                    onQueryMoreRingResult((RankTopResResult) result);
                }
                break;
            case 244: // 查询铃声结果列表
                dismissWaitDialog();
                // A null or failed reply is handled as a failed refresh.
                if (result == null || error) {
                    onQueryRingResult(null, false);
                } else {
                    onQueryRingResult((RankTopResResult) result, false);
                }
                break;

        }
    }

}
