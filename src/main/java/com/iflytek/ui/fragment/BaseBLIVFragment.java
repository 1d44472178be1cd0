/*
 * Playback runs from playOrStop through the subclass's createPlayableItem into PlayerService, and
 * state changes come back as local broadcasts that mPlayerReceiver routes to the hooks.
 * mCurPlayItem and mCurPlayIndex record what this page last started, and object identity with the
 * player's current item decides whether a stop, or a rename of the streamed file, concerns this
 * page. Sign-in records the waiting command in mPendingCmd before the phone dialog opens. The
 * login request then runs on the background pool, and its result is handled on the main thread,
 * where the command is cleared and resumed.
 */
package com.iflytek.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.iflytek.control.dialog.ColorRingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlAudioItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.playnotification.detail.DetailPage;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.AppPathManager;
import com.iflytek.ui.helper.DownloadHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Base of the ring lists (a column's rings, a chart's rings). It plays and stops a row's ring
 * through PlayerService and passes on the player's changes (onPlayerStarted / onPlayerStopped /
 * onPlayerError); hands a ring's download address to onDownloadRingring; opens the colour ring
 * dialog; and signs the user in before an operation that needs an account, resuming that
 * operation afterwards (onPhoneLoginSuccess, then handleOtherCommand with its code).
 *
 * Sign-in is a stand-in: the platform's sign-in services are not rebuilt, so it asks for the phone
 * number and sends the app's login request, keeps the returned account in the config, saves it and
 * sends "broadcast_login".
 */
public abstract class BaseBLIVFragment extends BaseFragment {
    /**
     * Joined to each action name when registering and when matching, so both places must use the
     * same full strings.
     */
    private static final String PLAYER = "com.iflytek.ringdiy.";
    /** A played stream is written here first and takes its cache name once complete. */
    private static final String PART_SUFFIX = ".tmp";
    /** The colour ring operation that waits for sign-in. */
    private static final int CMD_SET_COLORRING = 16;
    /** The like that waits for sign-in. */
    protected static final int CMD_LIKE = 14;
    /** The contact picked for a ring. */
    protected static final int REQUEST_CONTACT = 102;

    protected RingResItem mCurPlayRingResItem;
    /**
     * Row of the ring last started here, -1 before any play; playOrStop compares it with the
     * tapped row.
     */
    protected int mCurPlayIndex = -1;
    /**
     * The exact object handed to the player; comparing it with == to the player's current item
     * tells whether the player is still on this page's ring.
     */
    protected PlayableItem mCurPlayItem;
    /** The ring being set as colour ring. */
    protected RingResItem mColorRingItem;
    /** The operation waiting for sign-in, -1 for none. */
    protected int mPendingCmd = -1;
    /**
     * Kept with mColorRingItem so the dialog reopened after sign-in gets the same flag.
     */
    private boolean mSetColorRingUnCheck;

    /**
     * Error and stream-end actions are matched first; every other action (state change,
     * completion) is judged by the player's state, and anything other than PLAYING, including a
     * missing player, counts as stopped.
     */
    private final BroadcastReceiver mPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PlayerService player = PlayerHelper.getInstance();
            String action = intent.getAction();
            if (action.equals(PLAYER + "playbackerror")) {
                onPlayerError(intent.getStringExtra("playerrordesc"));
            } else if (action.equals(PLAYER + "streamdata_end")) {
                keepPlayedStream(player);
            } else if (player != null && player.getState() == PlayState.PLAYING) {
                onPlayerStarted();
            } else {
                onPlayerStopped();
            }
        }
    };

    /**
     * A null result makes playOrStop return -1 without touching the current row.
     */
    protected abstract PlayableItem createPlayableItem(Object item, String playFrom);

    /**
     * createPlayableItemByRingItem appends PART_SUFFIX to this name while the stream is playing.
     */
    protected abstract String formatAudioCacheFileName(Object item);

    /**
     * Receives the player's current item, this page's last item, its row and the tapped row, and
     * reports whether the tap is on the ring now playing.
     */
    protected abstract boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int index1, int index2);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] { "playstatechanged", "playbackcomplete", "playbackerror", "streamdata_end" }) {
            filter.addAction(PLAYER + action);
        }
        // Registered for the fragment's whole create-to-destroy lifetime, with the application
        // context's local manager; onDestroy unregisters it from the same manager.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(mPlayerReceiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(mPlayerReceiver);
        super.onDestroy();
    }

    /** The ring's audio as a stream, cached under formatAudioCacheFileName once it is complete. */
    protected PlayableItem createPlayableItemByRingItem(RingResItem item, String playFrom) {
        // With no audio address this returns null, which makes playOrStop return -1 when a
        // subclass delegates here.
        String url = getDownloadUrl(item);
        if (url == null) {
            return null;
        }
        UrlAudioItem playable = new UrlAudioItem(DownloadHelper.getLocalPath(mActivity,
                DownloadHelper.getDownloadUrl(mActivity, url)), mActivity);
        // keepPlayedStream later drops the suffix from a path that ends in it: ring.mp3.tmp
        // becomes ring.mp3.
        playable.setSource(formatAudioCacheFileName(item) + PART_SUFFIX);
        return playable;
    }

    /** The audio cache's path for the ring: where a download looks for a copy before fetching it. */
    protected String formatPlayCacheFileByRingItem(RingResItem item) {
        String url = getDownloadUrl(item);
        // Null when the ring has no audio address.
        return url == null ? null
                : AppPathManager.getInstance().getCachedPath(DownloadHelper.getDownloadUrl(mActivity, url));
    }

    private void keepPlayedStream(PlayerService player) {
        // The stream end counts only if the player is still on this page's item and its path ends
        // in PART_SUFFIX; otherwise it is ignored.
        if (player != null && mCurPlayItem != null && player.getCurrentItem() == mCurPlayItem
                && mCurPlayItem.getPath() != null && mCurPlayItem.getPath().endsWith(PART_SUFFIX)) {
            String part = mCurPlayItem.getPath();
            // Strips exactly the suffix's length from the end of the path.
            new File(part).renameTo(new File(part.substring(0, part.length() - PART_SUFFIX.length())));
        }
    }

    /**
     * Stops the ring when this row's ring is the one playing (0); otherwise plays it (1) and makes
     * it the current row. -1 when nothing can be played.
     */
    protected int playOrStop(RingResItem item, int position) {
        PlayerService player = PlayerHelper.getInstance();
        if (player == null || item == null) {
            return -1;
        }
        PlayState state = player.getState();
        // A ring that is still opening or preparing also counts as active, so a second tap stops
        // it instead of starting it again.
        boolean active = state == PlayState.OPENING || state == PlayState.PREPARE || state == PlayState.PLAYING;
        if (active && isTheSamePlayableItem(player.getCurrentItem(), mCurPlayItem, mCurPlayIndex, position)) {
            stopPlayer();
            return 0;
        }
        // The page's mLoc is passed as the play origin.
        PlayableItem playable = createPlayableItem(item, mLoc);
        if (playable == null) {
            return -1;
        }
        // The row and item change only after a playable item exists, so a row that cannot play
        // leaves the previous current row in place.
        mCurPlayIndex = position;
        mCurPlayItem = playable;
        player.play(playable);
        return 1;
    }

    /** Stops the player when it plays this page's ring. */
    protected void stopPlayer() {
        PlayerService player = PlayerHelper.getInstance();
        // The identity check keeps this page from stopping a ring started elsewhere; if nothing
        // was played here, nothing stops.
        if (player != null && mCurPlayItem != null && player.getCurrentItem() == mCurPlayItem) {
            player.stopPlaybackAndForeground();
        }
    }

    /** The page's rows are gone or changed: no play notification leads back to them. */
    protected void cancelPlayNotification() {
        PlayNotificationManager.cancelNotification();
    }

    protected String getDownloadUrl(RingResItem item) {
        return item != null ? item.getAudioUrl() : null;
    }

    /** The file name a download of the ring takes: its title, with the extension of its audio. */
    protected String getRingTitle(RingResItem item, String url) {
        // The query is cut off, then the last path segment is kept: a/b/song.m4a?x=1 gives
        // song.m4a and the extension .m4a; song alone, or a name that starts with a dot, falls
        // back to .mp3.
        String name = url.split("\\?")[0];
        name = name.substring(name.lastIndexOf('/') + 1);
        String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".mp3";
        // A null title falls back to the ring's id.
        String title = item.getTitle() != null ? item.getTitle() : item.getId();
        // Characters that file names cannot hold are replaced by an underscore: the title A/B?
        // with .mp3 becomes A_B_.mp3.
        return title.replaceAll("[\\\\/:*?\"<>|]", "_") + ext;
    }

    /** The ring is to be downloaded (opType "4") and then set: onDownloadRingring gets its address. */
    protected void setLocalRing(String opType, RingResItem item) {
        // opType is not read; the address, which may be null, goes straight to the hook.
        onDownloadRingring(getDownloadUrl(item));
    }

    /** Opens the colour ring dialog for the ring, after sign-in when the user has not signed in. */
    protected void setColorRing(RingResItem item, boolean isUnCheck) {
        // Stored before the sign-in check so handleOtherCommand can reopen the dialog once sign-in
        // succeeds.
        mColorRingItem = item;
        mSetColorRingUnCheck = isUnCheck;
        if (AppContext.getInstance().getConfigInfo().isNotLogin()) {
            loginWithCaller(CMD_SET_COLORRING, getString(R.string.colorring_login_title));
        } else {
            new ColorRingDialog(this, item, isUnCheck).show();
        }
    }

    /** Asks for the phone number and signs in; the operation cmd then resumes. */
    protected void loginWithCaller(int cmd, String title) {
        // Set before the dialog opens; cancelling the dialog does not clear it, so it stays
        // pending until a later successful sign-in runs it or another command replaces it.
        mPendingCmd = cmd;
        final EditText phone = new EditText(mActivity);
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        phone.setHint(R.string.login_phone_hint);
        new AlertDialog.Builder(mActivity).setTitle(title).setView(phone)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed number is sent as it is, even when empty.
                        login(phone.getText().toString().trim());
                    }
                }).setNegativeButton(R.string.dialog_cancel, null).show();
    }

    private void login(String phone) {
        LoginRequest request = new LoginRequest();
        request.setAccount(phone);
        request.setAccType("1");
        // The request runs on the background pool; both outcomes are reposted to the main thread
        // because onLoginResult shows toasts and changes the shared config.
        MyApplication.getInstance().getBackgroundPool().addRequest(request, null, null,
                new BackgroundRequestPool.OnRequestListener() {
                    @Override
                    public void onBackgroundPoolRequestCompleted(final BaseResult result, int requestCode,
                            String actionKey, Object reserved) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onLoginResult(result);
                            }
                        });
                    }

                    @Override
                    public void onBackgroundPoolRequestError(int errorCode, int requestCode, String actionKey,
                            Object reserved) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An error is handled as a null result, which shows the generic
                                // network message.
                                onLoginResult(null);
                            }
                        });
                    }
                });
    }

    private void onLoginResult(BaseResult result) {
        // Failure covers a result of another type, an unsuccessful result, or one without account
        // info; the server's description is shown when it is present.
        if (!(result instanceof LoginResult) || !result.requestSuccess() || ((LoginResult) result).mAccountInfo == null) {
            if (result != null && result.getReturnDesc() != null) {
                toast(result.getReturnDesc());
            } else {
                toast(R.string.network_exception_retry_later);
            }
            return;
        }
        LoginResult login = (LoginResult) result;
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        config.setAccountInfo(login.mAccountInfo);
        // Business info is replaced only when the server sends it, so the earlier value otherwise
        // stays.
        if (login.mUserBussnessInfo != null) {
            config.setUserBusinessInfo(login.mUserBussnessInfo);
        }
        try {
            // If saving fails, the failure is only logged: the config in memory has already been
            // updated and sign-in carries on.
            ConfigInfo.save(MyApplication.getInstance(), config);
        } catch (IOException e) {
            Logger.error("BaseBLIVFragment", "config not saved: " + e);
        }
        // A system broadcast restricted to the app's own package, not the local manager the player
        // receiver uses.
        MyApplication.getInstance().sendBroadcast(new Intent("broadcast_login").setPackage(MyApplication.packageName));
        // A page that resumes its operation here sets mPendingCmd to -1, so it is not resumed twice.
        onPhoneLoginSuccess();
        if (mPendingCmd != -1) {
            int cmd = mPendingCmd;
            // Cleared before the command runs, so a sign-in started by that command can record a
            // new pending command.
            mPendingCmd = -1;
            handleOtherCommand(cmd);
        }
    }

    protected void onPhoneLoginSuccess() {
    }

    /** Resumes the operation cmd that waited for sign-in. */
    protected void handleOtherCommand(int cmd) {
        // Only the colour ring command is resumed here; CMD_LIKE and any other code do nothing
        // unless a subclass overrides this.
        if (cmd == CMD_SET_COLORRING && mColorRingItem != null) {
            new ColorRingDialog(this, mColorRingItem, mSetColorRingUnCheck).show();
        }
    }

    /** The ring's download address is known (null when there is none). */
    protected void onDownloadRingring(String url) {
    }

    protected void toastAfterDownloadComplete() {
        // The download folder is filled into the message.
        toast(getString(R.string.download_complete_tip, AppPathManager.getInstance().getDownloadDir()));
    }

    protected void runOnUiThread(Runnable action) {
        // Always queued on the main-thread handler, so the action runs later even when called from
        // the main thread, and it is dropped if the fragment is destroyed first.
        mHandler.postEvent(action);
    }

    protected void flowerCollectorPageStart() {
        onPageStart();
    }

    protected void flowerCollectorPageEnd() {
        onPageEnd();
    }

    protected void onPlayerStarted() {
    }

    protected void onPlayerStopped() {
    }

    protected void onPlayerError(String msg) {
        // A null description shows nothing.
        if (msg != null) {
            toast(msg);
        }
    }

    /** A ring was set as colour ring: the rows are drawn again. */
    public void notifySetColorRingAdapter() {
    }

    public void onClickNotificationPlay() {
    }

    public void onDialogPlayStart() {
    }

    /** What a play notification needs to lead back to the row that plays. */
    protected class PlayDetailData {
        /**
         * Row, resource id, adapter and page that together lead a play notification back to the
         * playing row.
         */
        public final int mPosition;
        public final int mResId;
        public final BaseAdapter mAdapter;
        public final DetailPage mDetailPage;

        public PlayDetailData(int position, int resId, BaseAdapter adapter, DetailPage detailPage) {
            mPosition = position;
            mResId = resId;
            mAdapter = adapter;
            mDetailPage = detailPage;
        }
    }
}
