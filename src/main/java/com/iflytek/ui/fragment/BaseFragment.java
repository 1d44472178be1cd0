/*
 * Fragment base that routes messages and posted work through one main-looper handler, keeps a
 * timer per request code on that same handler, and owns at most one wait dialog. onResume or an
 * outside switch calls handleInitLogic, which marks the page active and runs its first-show hook.
 * onDestroy stops the timers, closes the dialog and drops everything still queued on the handler,
 * so no callback reaches the page afterwards.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.iflytek.control.LoadingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.Logger;

/**
 * Base of the home screen's tabs and of the list pages: a handler that hands messages to
 * handleMessage, a wait dialog and per-request timers whose expiry comes back as onTimeout /
 * onTickTimeout, toasts, statistics, and the switch callbacks the home screen listens to.
 *
 * A tab is activated (mIsActivated, through handleInitLogic) the first time it is shown; tabs that
 * start hidden stay inactive, and their pages start no requests, until the user switches to them.
 */
public abstract class BaseFragment extends Fragment implements DialogInterface.OnCancelListener,
        LoadingDialog.Listener {

    /** The home screen is told when a tab has been switched to. */
    public interface OnFragmentSwitchListener {
        void onSwitchStart(BaseFragment fragment);

        void onSwitchEnd(BaseFragment fragment);
    }

    /** A request timer started with 0 ms runs this long. */
    private static final int DEFAULT_TIMEOUT_MS = 30000;

    /** Hands every message to the fragment's handleMessage. */
    public class UIHandler extends Handler {
        UIHandler() {
            // Bound to the main looper, so messages and posted work run on the UI thread whichever
            // thread created the fragment.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.handleMessage(msg);
        }

        public void postEvent(Runnable event) {
            post(event);
        }
    }

    protected Activity mActivity;
    protected UIHandler mHandler = new UIHandler();
    protected boolean mIsActivated;
    /** Where the page's statistics say it is. */
    protected String mLoc, mLocType, mLocName, mLocId;

    private OnFragmentSwitchListener mSwitchListener;
    private LoadingDialog mWaitDialog;
    /**
     * One runnable per request code, so restarting a code replaces its timer and stopping it can
     * find the runnable to remove.
     */
    private final SparseArray<Runnable> mTimers = new SparseArray<Runnable>();

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab on screen when the home screen starts is activated here; the others are
        // activated by the switch to them.
        if (!isHidden() && !mIsActivated) {
            handleInitLogic();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both callbacks fire back to back when the page becomes visible; hiding it, or having no
        // listener, calls nothing.
        if (!hidden && mSwitchListener != null) {
            mSwitchListener.onSwitchStart(this);
            mSwitchListener.onSwitchEnd(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAllRequest();
        dismissWaitDialog();
        // Clearing the handler also drops anything posted through postEvent, so none of it runs
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setFragmentSwitchListener(OnFragmentSwitchListener listener) {
        mSwitchListener = listener;
    }

    /** Activates the page and runs its first-show logic. */
    public void handleInitLogic() {
        // Set before the hook runs, so the page already counts as active during it; this method
        // does not check the flag, so each call runs the hook again.
        mIsActivated = true;
        onHandleInitLogic();
    }

    protected void onHandleInitLogic() {
    }

    public void loadData() {
    }

    public CharSequence getTitle() {
        return null;
    }

    protected void handleMessage(Message msg) {
    }

    /** The key goes to the page on screen first; true when it was used. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onPageStart() {
        FlowerCollector.onPageStart(getClass().getSimpleName());
    }

    public void onPageEnd() {
        FlowerCollector.onPageEnd(getClass().getSimpleName());
    }

    /** Starts intent with the given animations; -1 stands for none. */
    protected void startActivity(Intent intent, int enterAnim, int exitAnim) {
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, enterAnim, exitAnim);
        } else if (mActivity != null) {
            mActivity.startActivity(intent);
        }
    }

    protected void toast(int resId) {
        if (mActivity != null) {
            Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    protected void toast(String text) {
        if (mActivity != null) {
            Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** A toast whose occasion is also logged under logTag. */
    protected void toast(int resId, String logTag) {
        Logger.info(logTag, "toast " + resId);
        toast(resId);
    }

    protected void toastNoMore() {
        toast(R.string.no_more_data);
    }

    /** Times the request with this code; ms 0 takes the default. Expiry calls onTickTimeout. */
    protected void startTimer(final int code, int ms) {
        // At most one live timer per code; restarting a code pushes its expiry back.
        stopTimer(code);
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                // Removed before the callback so that onTickTimeout can start a new timer with the
                // same code.
                mTimers.remove(code);
                onTickTimeout(code);
            }
        };
        mTimers.put(code, timer);
        // Zero or a negative time falls back to 30000 ms: startTimer(5) expires after 30 s.
        mHandler.postDelayed(timer, ms > 0 ? ms : DEFAULT_TIMEOUT_MS);
    }

    protected void startTimer(int code) {
        startTimer(code, 0);
    }

    protected void stopTimer(int code) {
        Runnable timer = mTimers.get(code);
        if (timer != null) {
            mHandler.removeCallbacks(timer);
            mTimers.remove(code);
        }
    }

    /** A request timer ran out; by default this is the wait dialog's timeout for that code. */
    public void onTickTimeout(int code) {
        // The dialog argument is null here and the key is the timer's code.
        onTimeout(null, code);
    }

    /** Shows the wait dialog; after timeoutMs it closes and onTimeout gets key. */
    protected void showWaitDialog(boolean cancelable, int timeoutMs, int key) {
        // Any earlier dialog is closed first, so at most one exists; with no activity, or a
        // finishing one, none is shown and mWaitDialog stays null.
        dismissWaitDialog();
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mWaitDialog = new LoadingDialog(mActivity);
        mWaitDialog.setKey(key);
        mWaitDialog.setTimeout(timeoutMs);
        mWaitDialog.setCancelable(cancelable);
        // The fragment is both the cancel listener and the timeout listener, so closing the dialog
        // reaches onCancel and its expiry reaches onTimeout.
        mWaitDialog.setOnCancelListener(this);
        mWaitDialog.setListener(this);
        mWaitDialog.show();
    }

    protected void dismissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            // Nulled so repeated calls do nothing.
            mWaitDialog = null;
        }
    }

    @Override
    public void onTimeout(LoadingDialog dialog, int key) {
    }

    /** The user closed the wait dialog. */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /** Stops the page's request timers; pages that keep their own requests cancel them too. */
    protected void cancelAllRequest() {
        // Every pending runnable is unposted before the map is cleared, so no expiry fires
        // afterwards.
        for (int i = mTimers.size() - 1; i >= 0; i--) {
            mHandler.removeCallbacks(mTimers.valueAt(i));
        }
        mTimers.clear();
    }

    protected void analyseServerStat(String loc, String locId, String locName, String type, String success,
            String desc, String code, Object extra, int index, Object reserved) {
        // Recorded under the category "server", with the index passed last.
        StatHelper.getInstance().record("server", loc, locId, locName, type, success, desc, code, index);
    }

    protected void analyseUserOptStat(String loc, String locId, String objType, String opt, int index,
            Object reserved) {
        // Recorded under the category "user_opt", with the object type and the operation before
        // the index.
        StatHelper.getInstance().record("user_opt", loc, locId, objType, opt, index);
    }
}
