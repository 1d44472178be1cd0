/*
 * Runs a pull-to-refresh ring list that swaps places with a tappable empty tip, and handles the
 * actions its SearchRingListAdapter rows report. A like flips on the item at once. It is then sent
 * as a background-pool request that carries the item, so the error callback can flip that same
 * item back. A download keeps one DownloadTask in mWebDownload, always cancelled by stopDownload
 * before another starts. The task's callbacks drive the adapter's download state: 1 while running,
 * 2 after the user stops it, 0 when reset. On completion it either toasts or opens
 * SetLocalRingDialog, whose contact pick returns through onActivityResult.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.DownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRingRequest;
import com.iflytek.player.PlayableItem;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.AppPathManager;
import com.iflytek.ui.search.SearchRingListAdapter;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DisplayUtils;
import com.iflytek.utility.StorageUtils;

import java.io.File;

/**
 * A pull-to-refresh list of rings in SearchRingListAdapter rows, with an empty tip in its place
 * when there is nothing to show (a tap on the tip refreshes), and the rows' actions: play, like
 * (signing in first), download and set as ring, colour ring. Subclasses fetch the pages and set
 * mAdapter.
 */
public abstract class BaseRingListFragment extends BaseBLIVFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, RequestDispatcher.ResponseCallback,
        SearchRingListAdapter.OnSearchRingClickListener, DownloadTask.DownloadCallback,
        BackgroundRequestPool.OnRequestListener {

    /**
     * Hidden while the empty tip is showing; subclasses set its mode and adapter.
     */
    protected PullToRefreshListView mListView;
    protected SearchRingListAdapter mAdapter;
    /**
     * Inflated only on the first showEmpty, so mEmptyLayout stays null until the tip has been
     * needed once.
     */
    private ViewStub mEmptyStub;
    private View mEmptyLayout;
    /**
     * Kept before any sign-in, so the like can still be finished when CMD_LIKE comes back after
     * signing in.
     */
    private RingResItem mEnjoyRingMark;
    /**
     * The row whose file startDownload fetches; its id and type also go to the set dialog on
     * completion.
     */
    private RingResItem mDownloadingItem;
    /**
     * True ends the download with a toast; false opens the set-ring dialog on the saved file.
     */
    private boolean mOnlyDownload;
    private WebMusicItem mMusicItem;
    /**
     * The one running task, or null when none runs.
     */
    private DownloadTask mWebDownload;
    /**
     * The last dialog opened, which receives the contact picked in onActivityResult.
     */
    private SetLocalRingDialog mSetLocalRingDlg;

    /** The list and its empty tip, the list pulled to this page. */
    protected View inflateList(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.search_result_layout, container, false);
        mEmptyStub = (ViewStub) view.findViewById(R.id.search_result_empty_stub);
        mListView = (PullToRefreshListView) view.findViewById(R.id.search_result_list);
        // The pull header is 50dp, converted to pixels for this screen.
        mListView.setHeaderDefaultSize(DisplayUtils.dipToPx(50, mActivity));
        mListView.setOnRefreshListener(this);
        return view;
    }

    protected void showEmpty(String tip) {
        // A ViewStub can inflate only once, so the inflated layout is cached and reused for every
        // later tip.
        if (mEmptyLayout == null) {
            mEmptyLayout = mEmptyStub.inflate();
            mEmptyLayout.setOnClickListener(this);
        }
        ((TextView) mEmptyLayout.findViewById(R.id.empty_image)).setText(tip);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    /** The list in place of the empty tip. */
    protected void showList() {
        mListView.setVisibility(View.VISIBLE);
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the empty tip is registered here; tapping it brings the list back and starts a
        // refresh, as a pull-down would.
        if (v == mEmptyLayout) {
            showList();
            mListView.setRefreshing();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled before the superclass tears down, so no download outlives the fragment.
        stopDownload();
        super.onDestroy();
    }

    // ---- the ring-list actions ----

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
        // Only the very same object counts, and only when the second index is the current play
        // index; index1 plays no part.
        return item1 == item2 && index2 == mCurPlayIndex;
    }

    @Override
    public void onClickPlay(int position, RingResItem item) {
        mCurPlayRingResItem = item;
        // The adapter's playing row, play item and play count change only when playOrStop returns
        // 1.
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
        // Toggles the open row: with row 3 open, tapping 3 gives -1 (none), and tapping 5 opens 5.
        // The download is stopped and reset first because it belongs to the open row.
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
        // With no config or nobody signed in, sign-in runs first; CMD_LIKE then returns through
        // handleOtherCommand, which calls enjoyRing.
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
        // Example: liked with 10 likes becomes not liked with 9; not liked with 10 becomes liked
        // with 11.
        mEnjoyRingMark.addLikeCount(liked ? -1 : 1);
        mAdapter.notifyDataSetChanged();
        // The message matches the direction being attempted and travels as the action key, to be
        // toasted only if the request fails.
        String failMsg = String.format(liked ? "由于网络原因，取消喜欢\"%s\"失败" : "由于网络原因，喜欢\"%s\"失败",
                mEnjoyRingMark.getTitle());
        // The request sends the new state (!liked), and the item rides along as reserved, so a
        // later tap on another row cannot redirect the revert.
        MyApplication.getInstance().getBackgroundPool().addRequest(new SetOrCancelLikeRingRequest(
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
        // A null or failed result takes the error path with code -1, so the like is reverted
        // either way; a success changes nothing more.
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
                // The count is adjusted from the still-flipped state before the flag is flipped
                // back. Example: now liked at 11 drops to 10, then becomes not liked, which undoes
                // enjoyRing exactly.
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
        // Any earlier task is cancelled even when storage turns out unavailable and nothing new
        // starts.
        stopDownload();
        if (StorageUtils.checkStorageAvailable(mActivity)) {
            mDownloadingItem = item;
            setLocalRing("4", item);
        }
    }

    @Override
    public void onClickDownloadCtrl(int position, RingResItem item) {
        // Stopping marks state 2, which onProgress treats as frozen; any other state starts a new
        // task for mDownloadingItem and marks 1 without waiting for onDownloadStarted.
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
                // The URL is only checked for being blank; startDownload takes its own URL from
                // getDownloadUrl(mDownloadingItem).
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
        // A null URL starts nothing, so no callbacks follow.
        if (url != null) {
            mMusicItem = new WebMusicItem();
            mMusicItem.setFileDownloadUrl(url);
            // onDownloadCompleted reads this name back to find the saved file in the ring folder.
            mMusicItem.setFileName(getRingTitle(mDownloadingItem, url));
            mWebDownload = new DownloadTask(mMusicItem, mActivity, AppPathManager.getInstance()
                    .getRingDownloadDir(), true);
            // The listener is set before enqueue, so no early callback is missed.
            mWebDownload.setListener(this);
            mWebDownload.enqueue();
        }
    }

    private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            // Cleared so a second stop does nothing.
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
                // A tip of 0 resets the row without a toast.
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
        // A network-side error (isNet true) resets silently; otherwise the network-disabled tip
        // shows.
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
        // The sizes are read on the callback's thread and copied into finals for the UI runnable.
        final int current = file.getCurrentDownloadingSize();
        final int total = file.getFileLength();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once the user has stopped the download (state 2), late progress no longer moves
                // the bar.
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
                // Reset first, so the row leaves its downloading state on both branches.
                mAdapter.setDownloadState(0);
                if (mOnlyDownload) {
                    toastAfterDownloadComplete();
                    return;
                }
                String fileName = mMusicItem.getFileName();
                // Appending works because the ring folder path ends with "/".
                String path = AppPathManager.getInstance().getRingDownloadDir() + fileName;
                // If the file is not there, nothing opens and no message shows.
                if (new File(path).exists()) {
                    mSetLocalRingDlg = new SetLocalRingDialog(mActivity, BaseRingListFragment.this,
                            REQUEST_CONTACT, mDownloadingItem.getId(), mDownloadingItem.getType(), path, fileName,
                            mHandler, BaseRingListFragment.this);
                    mSetLocalRingDlg.showDialog();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful contact pick with data, and with a set dialog already open, is passed
        // on.
        if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK && data != null
                && mSetLocalRingDlg != null) {
            ContactInfo info = (ContactInfo) data.getBundleExtra("extra_intent_name")
                    .getSerializable("extra_bundle_name");
            if (info != null) {
                // The dialog gets the contact, then redraws to show it.
                mSetLocalRingDlg.setContactInfo(info);
                mSetLocalRingDlg.updateView();
            }
        }
    }

    @Override
    protected void onPlayerStarted() {
        if (mAdapter != null) {
            // Rows redraw to show the new play state.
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
            // -1 clears the playing row after the error.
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
