/*
 * Shows the rings of one column, passed in the "category" argument, in a pull-to-refresh list. A
 * background task reads the cached copy of the column while page 0 is fetched over the network;
 * pull-down fetches page 0 again and pull-up appends the next page. Responses are routed by
 * protocol code: 243 for the first page and -1 for further pages. Both feed mRingResult, whose
 * mResItems list backs mAdapter. Row callbacks drive playback, an optimistic like that is rolled
 * back if the background request fails, and a download that ends in the set-local-ring dialog.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.LoadingDialog;
import com.iflytek.control.dialog.LikeResultDialog;
import com.iflytek.control.dialog.RingPlayDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.VolleyHelper;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResProtocol;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.detail.DetailPage;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.AppPathManager;
import com.iflytek.ui.helper.RingEventStatHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.search.SearchRingListAdapter;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DisplayUtils;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StorageUtils;

import java.io.File;

/**
 * Serves as the click, refresh, play-dialog, download, response, row and background-pool listener
 * all at once, so every callback here mutates the same fields on the fragment.
 */
public class ColumnDetailFragment extends BaseBLIVFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, RingPlayDialog.Listener,
		DownloadTask.DownloadCallback, RequestDispatcher.ResponseCallback,
		SearchRingListAdapter.OnSearchRingClickListener,BackgroundRequestPool.OnRequestListener {
	/**
	 * onProgress advances mProgressTick modulo this value, so the tick cycles 0 to 4.
	 */
	public static final int PROGRESS_STEP = 5;
	/**
	 * Posted by onPullUpToRefresh when no further page exists, only so handleMessage can end the
	 * pull-up animation.
	 */
	private static final int MSGID_NO_MORE = 100001;
	/**
	 * Carries the cached time string from the cache thread to showCachedResult on the handler.
	 */
	private static final int MSGID_LOAD_DATA_COMPLETE = 100002;
	private int mDetImgHeight = 0;
	private View mLvLayout;
	private PullToRefreshListView mListView;
	private Column mColumn;
	/**
	 * Null until a first page or the cache arrives, and onFailedLayout shows the failure page only
	 * while it is null. A refresh replaces it, and each later page is merged into it.
	 */
	private QueryColumnResResult mRingResult = null;
	/**
	 * Written on the cache executor by mLoadCacheRunnable and read only after its message reaches
	 * the handler.
	 */
	private QueryColumnResResult mCachedResult;
	private int mProgressTick = 0;
	/**
	 * Like state of the ring before enjoyRing toggles it; it picks both the request's new state
	 * and the error text.
	 */
	private boolean mIsEnjoy;
	private ViewStub mFailedViewStub;
	private View mFailedLayout;
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (mTitleLayout.getHeight() <= 0) {
				return;
			}
		}
	};
	private ImageView mBackView;
	private SearchRingListAdapter mAdapter;
	/**
	 * Ring whose like is pending; it is set before any login prompt and is also the tag that lets
	 * a failed request be rolled back.
	 */
	private RingResItem mEnjoyRingMark;
	/**
	 * Ring whose file is downloaded; the set-ring dialog and the stats in onDownloadCompleted read
	 * it later.
	 */
	private RingResItem mDownloadItem;
	private LikeResultDialog mLikeRingResultDlg;
	private SetLocalRingDialog mSetLocalRingDlg;
	private DownloadTask mWebDownload;
	private WebMusicItem mMusicItem;
	private int mHeaderHeight;
	private int mTextLayoutHeight;
	private int mScrollHeaderHeight;
	private EnjoyDymInfoLabel mShareDymInfoLabel;
	/**
	 * When true, a finished download only shows a toast and skips the set-ring dialog.
	 */
	private boolean mOnlyDown;
	private View mTitleLayout;
	private View mTitleBottomLine;
	private View mTitleContentLayout;
	private TextView mTitleView;
	/**
	 * Default source id, overwritten from the "from_pid" argument in createView.
	 */
	private String mFromPid = "11";
	/**
	 * Runs on the CacheForEverHelper executor; it does not touch views and hands its result to the
	 * UI through a message delayed by 10 ms. The message is sent even if the cache is empty, so
	 * showCachedResult runs once per createView whenever a column is set.
	 */
	private Runnable mLoadCacheRunnable = new Runnable() {
		@Override
		public void run() {
			if (mColumn != null) {
				mCachedResult = CacheForEverHelper.getColumnRes(mColumn.id);
				String time = CacheForEverHelper.getColumnResTime(mColumn.id);
				Message m = mHandler.obtainMessage(MSGID_LOAD_DATA_COMPLETE, 0,
						0, time);
				mHandler.sendMessageDelayed(m, 10);
			}
		}
	};
	/**
	 * likeRingOk passes the negation of this flag to the result dialog.
	 */
	private boolean mIsRingEnjoy = false;
	// 播放的铃声是分享的铃声，
	private boolean mIsShareRingPlaying = false;

	/**
	 * Tag -1 covers page requests and tag 243 the first-page request, so a cancel stops both
	 * kinds.
	 */
	@Override
	protected void cancelAllRequest() {
		super.cancelAllRequest();
		VolleyHelper.cancelByTag(-1);
		VolleyHelper.cancelByTag(243);
	}

	@Override
	protected PlayableItem createPlayableItem(Object item, String playFrom) {
		if (item == null)
			return null;
		return createPlayableItemByRingItem((RingResItem) item, playFrom);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A missing "category" argument leaves mColumn null, and the cache runnable then posts
		// nothing.
		Bundle bundle = getArguments();
		mColumn = null;
		if (bundle != null) {
			mColumn = (Column) bundle.getSerializable("category");
		}

		mFromPid = bundle
				.getString("from_pid");
		// Inflated without a parent; the base class receives the returned root view.
		mLvLayout = inflater.inflate(R.layout.ranktop_detail, null);
		mFailedViewStub = (ViewStub) mLvLayout
				.findViewById(R.id.query_failed_veiw_stub);
		mTitleLayout = mLvLayout.findViewById(R.id.title_layout);
		mTitleLayout.setBackgroundColor(MyApplication.themeColor);
		mBackView = (ImageView) mLvLayout.findViewById(R.id.go_back);
		mBackView.setOnClickListener(this);
		mTitleContentLayout = mLvLayout.findViewById(R.id.title_content_layout);
		mTitleContentLayout.setOnClickListener(this);

		mTitleView = (TextView) mLvLayout.findViewById(R.id.title);
		mTitleBottomLine = mLvLayout.findViewById(R.id.title_bottom_line);

		mTitleLayout.setOnClickListener(this);
		mListView = (PullToRefreshListView) mLvLayout
				.findViewById(R.id.list_view);
		// Sets the pull header's default size to 50 dp converted to pixels for this screen.
		mListView.setHeaderDefaultSize(DisplayUtils.dipToPx(50.0F, mActivity));
		mListView.getRefreshableView().setFastScrollEnabled(false);
		mListView.setOnRefreshListener(this);
		if (mColumn != null) {
		}
		// The cache read and the network request start together; showCachedResult keeps a network
		// page that wins the race.
		CacheForEverHelper.execute(mLoadCacheRunnable);
		refreshRes();
		return mLvLayout;
	}

	@Override
	protected String formatAudioCacheFileName(Object playableItem) {
		return formatPlayCacheFileByRingItem((RingResItem) playableItem);
	}
	
	/**
	 * Sends a ring event with fixed fields plus the ring's id and title.
	 */
	private void analyseRingEvent (RingResItem item, String operation) {
		RingEventStatHelper.getInstance().analyseRingEvent("", "1", 
				"0", "", item.getId(), item.getTitle(), operation);
	}
	
	/**
	 * Reports a search-style event where openIndex is the expanded row, passed as text.
	 */
	private void analyseSearchEvt(String eventType, RingResItem item, int openIndex) {
		StatHelper.getInstance().analyseSearchEvent(null, "", "", item, String.valueOf(openIndex), eventType);
	}

	private void showCachedResult(String timeDesc) {
		// A first page that came before the cache read is not replaced by the older cached one.
		if (mRingResult == null) {
			mRingResult = mCachedResult;
		}
		// Runs even when both results are null, which installs an adapter with no rows.
		setAdapter();
		if (null != mRingResult && mRingResult.size() > 0) {
			// 有更多数据则上拉刷新
			if (mRingResult.hasMore()) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// 没有更多数据，则禁用上拉刷新
			else {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
		// Called in every case so a pull animation started before the cache arrived does not stay
		// open.
		mListView.onRefreshComplete();
	}

	/**
	 * 喜欢铃声.
	 */
	private void enjoyRing() {
		RingResItem ringItem = mEnjoyRingMark;
		if (ringItem != null) {
			BackgroundRequestPool bp = MyApplication.getInstance().getBackgroundPool();
			mIsEnjoy = ringItem.isLike();
			ringItem.setLike(!mIsEnjoy);
			if (mIsEnjoy) {
				ringItem.addLikeCount(-1);
			} else {
				ringItem.addLikeCount(1);
			}
			mAdapter.notifyDataSetChanged();

			String userId = AppContext.getInstance().getConfigInfo().getUserId();

			SetOrCancelLikeProtocol protocol = new SetOrCancelLikeProtocol(userId,ringItem.getId(),"5",!mIsEnjoy);
			String errMsg;
			if (mIsEnjoy) {
				errMsg = String.format("由于网络原因，取消喜欢\"%s\"失败",
						ringItem.getTitle());
			}else{
				errMsg = String.format("由于网络原因，喜欢\"%s\"失败",
						ringItem.getTitle());
			}
			bp.addRequest(protocol, errMsg, mEnjoyRingMark, this);
		}

	}

	/**
	 * Types 1, 2 and 3 are ring, alarm and SMS; any other type only resets the dialog's progress
	 * and view.
	 */
	private void hintSetLocalRingFailed(int type) {
		if (mSetLocalRingDlg != null) {
			mSetLocalRingDlg.dismissProgress();
			mSetLocalRingDlg.updateView();
		}
		switch (type) {
		case 1:
			toast(R.string.set_local_ring_failed_tip);
			break;
		case 2:
			toast(R.string.set_local_alarm_failed_tip);
			break;
		case 3:
			toast(R.string.set_local_sms_failed_tip);
			break;
		default:
			break;
		}
	}

	/**
	 * A ViewStub can be inflated only once, so the stub is dropped and a non-null mFailedLayout
	 * marks the inflation as done.
	 */
	private void initFailedLayout() {
		if (mFailedLayout == null) {
			mFailedLayout = mFailedViewStub.inflate();
			mFailedLayout.setOnClickListener(this);
			mFailedViewStub = null;
		}
	}

	/**
	 * A null obj means nothing to report. The dialog is reused between likes, and message 100015
	 * closes it after 1000 ms.
	 */
	private void likeRingOk(Object obj) {
		if (obj != null) {
			if (mLikeRingResultDlg == null) {
				mLikeRingResultDlg = new LikeResultDialog(mActivity,
						!mIsRingEnjoy);
			}else{
				mLikeRingResultDlg.setLikeState(!mIsRingEnjoy);
			}
			mLikeRingResultDlg.show();
			mHandler.sendEmptyMessageDelayed(100015, 1000);
		}
	}

	/**
	 * Opens text search with an empty bundle under the search key.
	 */
	private void onClickSearchBtn() {
		Intent intent = new Intent(mActivity, TextSearchActivity.class);
		Bundle data = new Bundle();
		intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY,data);
		startActivity(intent, R.anim.push_down_in, R.anim.push_up_out);
	}

	private void onFailedLayout(int resId) {
		// 如果之前有数据，则不显示失败页面
		if (mRingResult == null) {
			showFailedLayout(true);
		}
	}

	/**
	 * Relies on mRingResult being non-null, which requestMoreRing checks before it sends any page
	 * request. The pull mode is recomputed from the kept result even after a failure, so pull-up
	 * stays available while pages remain.
	 */
	private void onQueryMoreRingResult(QueryColumnResResult result) {
		if (result == null || !result.requestSuccess()) {
			if (result != null) {
				toast(result.getReturnDesc());
			} else {
				toast(R.string.network_exception_retry_later, "onQueryMoreRingResult");
			}
		} else {
			// The page is merged first and its rows appended to mResItems, the list the adapter holds,
			// so notifyDataSetChanged shows them without a new adapter.
			mRingResult.merge(result);
			mRingResult.mResItems.addAll(result.mResItems);
			mAdapter.notifyDataSetChanged();
		}
		mListView.onRefreshComplete();
		if (mRingResult.hasMore()) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * An empty or missing item list counts as a failure. If the failure page does not show, the
	 * old rows stay.
	 */
	private void onQueryRingResult(QueryColumnResResult result, boolean isTimeout) {
		mListView.onRefreshComplete();
		if (result == null || !result.requestSuccess()
				|| result.mResItems == null || result.mResItems.isEmpty()) {
			int resId = isTimeout ? R.string.network_timeout
					: R.string.network_exception_retry_later;
			onFailedLayout(resId);
		} else {
			mRingResult = result;
			setAdapter();
			// Playback is stopped because the fresh adapter no longer marks the playing row.
			stopPlayer();
			// The saved copy is what mLoadCacheRunnable loads on the next createView.
			CacheForEverHelper.saveColumnRes(mColumn.id, mRingResult);
			cancelPlayNotification();
			if (mRingResult.hasMore()) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}

	/**
	 * 设置喜欢和取消喜欢失败了.
	 */
	private void onSetOrCancelLikeRingFailed(final String msg, final Object tag) {
		RingResItem ringItem = (RingResItem) tag;
		if (ringItem != null) {
			int likeCount = ringItem.getLikeCount();
			if (ringItem.isLike()) {
				ringItem.setLike(false);
				if (likeCount > 0) {
					ringItem.setLikeCount(String.valueOf(--likeCount));
				}
			} else {
				ringItem.setLike(true);
				ringItem.setLikeCount(String.valueOf(++likeCount));
			}
			mAdapter.notifyDataSetChanged();
			toast(msg);
		}
	}

	/**
	 * Requests page 0 with no page id. It starts timer 243, which onTickTimeout handles, and a
	 * wait dialog of 60000 ms keyed by the protocol's own code.
	 */
	private void refreshRes() {
		PagedProtocol protocol = new QueryColumnResProtocol(mColumn.id);
		protocol.setPage("0");
		protocol.setPageId(null);	// 重新刷新时始终去取最新的内容
		RequestDispatcher.dispatch(protocol, this).submit();
		startTimer(243);
		showWaitDialog(true, 60000, protocol.getProtocolCode());
	}

	/**
	 * Returns false when there is no result or no further page; onPullUpToRefresh then posts
	 * MSGID_NO_MORE. With page index 2 it asks for page "3" with the same page id, under code -1.
	 * That code routes the reply to onQueryMoreRingResult, and cancel tag -1 covers it.
	 */
	private boolean requestMoreRing() {
		boolean isRequesting = false;
		if (null != mRingResult) {
			// 查询更多数据，则直接向上翻页
			if (mRingResult.hasMore()) {
				int nextPage = mRingResult.getPageIndex() + 1;
				String pageID = mRingResult.getPageId();
				PagedProtocol protocol = new QueryColumnResProtocol(
						mColumn.id);
				protocol.setPage(String.valueOf(nextPage));
				protocol.setPageId(pageID);
				protocol.setProtocolCode(-1);
				// 向上翻页
				RequestDispatcher.dispatch(protocol, this).submit();
				startTimer(protocol.getProtocolCode(), 0);
				isRequesting = true;
			}
		}
		return isRequesting;
	}

	/**
	 * Does nothing once the fragment has no activity. Each call builds a new adapter, so open,
	 * playing and download row states start over.
	 */
	private void setAdapter() {
		if (mActivity == null) {
			return;
		}
		if(null == mRingResult || null == mRingResult.mResItems){
			mAdapter = new SearchRingListAdapter(mActivity, null,
					mListView.getRefreshableView(), null, 0, 0, this);
		}else{
			mAdapter = new SearchRingListAdapter(mActivity, mRingResult.mResItems,
					mListView.getRefreshableView(), null, 0, 0, this);
		}
		mListView.setAdapter(mAdapter);
	}

	/**
	 * The list and the failure page swap visibility; hiding works even if the failure page was
	 * never inflated.
	 */
	private void showFailedLayout(boolean bShow) {
		if (bShow) {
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
	 * Uses mDownloadItem, which onClickDownload sets first. Without a download URL nothing starts,
	 * and the tick resets for the new download.
	 */
	private void startDownload() {
		String url = getDownloadUrl(mDownloadItem);
		if (url != null) {
			String fileName = getRingTitle(mDownloadItem, url);
			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(url);
			mMusicItem.setFileName(fileName);

			mWebDownload = new DownloadTask(mMusicItem, mActivity,
					AppPathManager.getInstance().getDownloadDir(), true);
			mWebDownload.setListener(this);
			mWebDownload.enqueue();
			mProgressTick = 0;
		}
	}

	/**
	 * The task is cancelled and forgotten, so the next startDownload builds a fresh one.
	 */
	private void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}
	
	private void uninitNotiPlayer() {
		cancelPlayNotification();
	}

	@Override
	public void notifySetColorRingAdapter() {
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			if (requestCode == REQUEST_CONTACT) {
				if(data != null && mSetLocalRingDlg != null){
					ContactInfo contactInfo = (ContactInfo) data.getBundleExtra(
							"extra_intent_name").getSerializable(
							"extra_bundle_name");
					if (contactInfo != null) {
						mSetLocalRingDlg.setContactInfo(contactInfo);
						mSetLocalRingDlg.updateView();
					}
				}
			}
		}else{
			// Result code 1 on request REQUEST_CONTACT is reported as a failed contact ringtone.
			if(requestCode == REQUEST_CONTACT && resultCode == 1){
				toast("对不起，由于某种原因设置联系人来电失败了");
			}
		}
	}

	@Override
	public void onBackgroundPoolRequestCompleted(final BaseResult result, int protocolType, final String msg,
			final Object tag) {
		// 失败
		if (result == null || result.requestFailed()) {
			onBackgroundPoolRequestError(-1, protocolType, msg, tag);
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int errorType, int protocolType,
			final String errMsg, final Object tag) {
		switch (protocolType) {
		case 133:
			mHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					onSetOrCancelLikeRingFailed(errMsg, tag);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelAllRequest();
	}

	@Override
	public void onClick(View v) {
		if (v == mBackView) {
			uninitNotiPlayer();
			mActivity.finish();
		} else if (mFailedLayout != null && v == mFailedLayout) {
			showFailedLayout(false);
			refreshRes();
		}else if(v == mTitleContentLayout){
			onClickSearchBtn();
		}
	}

	@Override
	public void onClickDetail(int position, RingResItem ringItem) {
	}

	@Override
	public void onClickDownload(int position, RingResItem ringItem, boolean onlyDown) {
		mOnlyDown = onlyDown;
		stopDownload();
		if (!StorageUtils.checkStorageAvailable(mActivity)) {
			return;
		}
		
		mDownloadItem = ringItem;
		setLocalRing("4", ringItem);
	}

	@Override
	public void onClickDownloadCtrl(int position, RingResItem ringItem) {
		if (mAdapter.getDownloadState() == 1) {
			stopDownload();
			mAdapter.setDownloadState(2);
		} else {
			startDownload();
			mAdapter.setDownloadState(1);
		}
	}

	@Override
	public void onClickLike(int position, RingResItem ringItem) {
		ConfigInfo config = AppContext.getInstance()
				.getConfigInfo();
		// Remembered before any login prompt, so that handleOtherCommand(CMD_LIKE) can finish the like
		// after login returns.
		mEnjoyRingMark = ringItem;
		if (config == null || config.isNotLogin()) {
			loginWithCaller(CMD_LIKE, mActivity.getString(R.string.store_ring_login_title));
		} else {
			enjoyRing();
		}
	}

	@Override
	public void onClickNotificationPlay() {
		if (mCurPlayRingResItem != null) {
			onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
		}
	}

	@Override
	public void onClickOpen(int position, RingResItem ringItem) {
		stopDownload();
		if (mAdapter.getOpenIndex() != position) {
			mAdapter.setDownloadState(0);
			mAdapter.setOpenIndex(position);
		} else {
			mAdapter.setDownloadState(0);
			mAdapter.setOpenIndex(-1);
		}
	}

	@Override
	public void onClickPlay(int position, RingResItem ringItem) {
		int playState = playOrStop(ringItem, position);
		mCurPlayRingResItem = ringItem;
		if (playState == 1 && mAdapter != null) {
			int id = mAdapter.getPlayingIndex();
			mAdapter.setPlayingIndex(mCurPlayIndex);
			if (id != mCurPlayIndex) {
				stopDownload();
				mAdapter.setDownloadState(0);
			}
			mAdapter.setPlayItem(mCurPlayItem);
		}
	}
	
	@Override
	public void onClickRingItem(int position, RingResItem ringItem) {
		onClickPlay(position, ringItem);
	}

	@Override
	public void onClickSetColorRing(int position, RingResItem ringItem) {
		if (ringItem == null) {
			return;
		}
		setColorRing(ringItem, ringItem.isUnCheck());
	}

	@Override
	public void onClickShare(int position, RingResItem ringItem) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelAllRequest();
		uninitNotiPlayer();
	}

	@Override
	public void onDialogPlayStart() {
		if (mAdapter != null) {
			mAdapter.setStopPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDownloadCompleted() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mMusicItem != null) {
					if (mAdapter != null) {
						mAdapter.setDownloadState(0);
						mAdapter.notifyDataSetChanged();
					}
					String fileName = mMusicItem.getFileName();
					String filePath = AppPathManager.getInstance().getDownloadDir()
							+ fileName;
					// With onlyDown only a toast is shown; otherwise the set-ring dialog opens,
					// using request code REQUEST_CONTACT, which onActivityResult handles for the chosen
					// contact.
					if(mOnlyDown){
						toastAfterDownloadComplete();
					} else if (new File(filePath).exists()) {
						mSetLocalRingDlg = new SetLocalRingDialog(mActivity, ColumnDetailFragment.this, REQUEST_CONTACT, 
								mDownloadItem.getId(), mDownloadItem.getType(), filePath, fileName, mHandler, ColumnDetailFragment.this);
						mSetLocalRingDlg
								.setListener(new SetLocalRingDialog.Listener() {

									@Override
									public void onCancelSet() {
									}

									@Override
									public void onSetSuccess(int type) {
										// Set types 1, 2 and 3 map to stat events "11", "12" and
										// "13", the same types hintSetLocalRingFailed turns into
										// ring, alarm and SMS failure toasts.
										switch (type) {
										case 1:
											analyseSearchEvt("11", mDownloadItem, 
													mAdapter.getOpenIndex());
											break;
										case 2:
											analyseSearchEvt("12", mDownloadItem, 
													mAdapter.getOpenIndex());
											break;
										case 3:
											analyseSearchEvt("13", mDownloadItem, 
													mAdapter.getOpenIndex());
											break;
										default:
											break;
										}
									}

									@Override
									public void onSetFailed(int type) {
										hintSetLocalRingFailed(type);
									}
								});
						mSetLocalRingDlg.showDialog();
					} else {
						Logger.error("ringdev", "不应该到这里，这是一个BUG");
					}
				}
			}
		});
	}

	@Override
	protected void onDownloadRingring(final String url) {
		mHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				if (url == null || "".equals(url.trim())) {
					toast("设置失败，请稍后再试");
				} else {
					if (StorageUtils.checkStorageAvailable(mActivity)) {
						startDownload();
					}
				}
			}
		});
	}

	@Override
	public void onDownloadStarted(final WebMusicItem item) {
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

	@Override
	public void onError(final boolean bConnErr) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mAdapter != null) {
					mAdapter.updateDownloadProgress(0, 0);
					mAdapter.setDownloadState(0);
				}
				if (!bConnErr) {
					toast(R.string.network_disable_please_check_it, "ExclusiveMainPageFragment::9");
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			uninitNotiPlayer();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}
	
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
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onProgress(final WebMusicItem item) {
		if(item==null)
			return;
		final int curSize =item.getCurrentDownloadingSize();
		final int total = item.getFileLength();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mAdapter != null) {
					if(mAdapter.getDownloadState() == 2){
						return;
					}
					mAdapter.updateDownloadProgress(curSize, total);
				}
				mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
			}
		});

	}

	@Override
	public void onProgressMax() {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshRes();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!requestMoreRing()) {
			mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	public void onSdcardInvalid() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAdapter.updateDownloadProgress(0, 0);
				mAdapter.setDownloadState(0);
				toast(R.string.please_check_sd, "ExclusiveMainPageFragment::8");
			}
		});
	}

	@Override
	public void onSdcardSpaceError() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAdapter.updateDownloadProgress(0, 0);
				mAdapter.setDownloadState(0);
				toast(R.string.sd_no_storage_tips, "ExclusiveMainPageFragment::6");
			}
		});
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MSGID_NO_MORE:
			mListView.onRefreshComplete();
			break;
		case MSGID_LOAD_DATA_COMPLETE:
			showCachedResult((String) msg.obj);
			break;
		case 100010:// 喜欢成功
			likeRingOk(msg.obj);
			break;
		case 100015:
			if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
				mLikeRingResultDlg.dismiss();
			}
			break;
		}
	}

	@Override
	protected void handleOtherCommand(int msg) {
		super.handleOtherCommand(msg);
		switch (msg) {
		case CMD_LIKE:// 从登录返回后处理喜欢功能
			enjoyRing();
			break;
		}
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item1,
			PlayableItem item2, int index1, int index2) {
		return item1 == item2 && index2 == mCurPlayIndex;
	}

	@Override
	public void onTickTimeout(int protocolType) {
		dismissWaitDialog();
		switch (protocolType) {
		case -1:
			toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			break;
		case 243: // get detail is be canceled when time out
			toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			onQueryRingResult(null, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeout(LoadingDialog dialog, int protocolType) {
		super.onTimeout(dialog, protocolType);
		dismissWaitDialog();
		switch (protocolType) {
		case 243: // get detail is be canceled when time out
			toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			onQueryRingResult(null, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onVolleyResponse(BaseResult result, int protocolType,
			boolean error) {
		dismissWaitDialog();
		stopTimer(protocolType);
		switch (protocolType) {
		case -1:
			if (result == null || error) {
				onQueryMoreRingResult(null);
			} else {
				onQueryMoreRingResult((QueryColumnResResult) result);
			}
			break;
		case 243:
			dismissWaitDialog();
			if (result == null || error) {
				onQueryRingResult(null, false);
			} else {
				onQueryRingResult((QueryColumnResResult) result, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pairs an adapter with one ring.
	 */
	private static class EnjoyDymInfoLabel {
		public SearchRingListAdapter mAdapter;
		public RingResItem mRingResItem;
	}

	/**
	 * Adds the ring shown in a play detail to the base PlayDetailData.
	 */
	private class ExclPagePlayDetailData extends PlayDetailData {
		public RingResItem mRingItem;

		public ExclPagePlayDetailData(int position, int resId,
				BaseAdapter adapter, DetailPage detailPage, RingResItem detailData) {
			super(position, resId, adapter, detailPage);
			mRingItem = detailData;
		}
	}
}
