/*
 * Gives each page body a view that is built lazily, empty lifecycle hooks that the host forwards,
 * a main-thread handler and request timers. A timer is a Runnable stored in mTimers under its
 * request code and posted on mUIHandler. When it fires it drops its own entry and calls
 * onTimeout(null, code), and stopTimer removes both the entry and the posted Runnable. onDestroy
 * empties both, so no timer or message outlives the page.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.iflytek.control.LoadingDialog;
import com.iflytek.ui.AnimationActivity;

/**
 * The body of a page that an activity hosts: it builds its view once (getView), follows the
 * host's onResume / onDestroy / onActivityResult, and has a UI handler, request timers whose
 * expiry comes back as onTimeout(null, code), and toasts.
 */
public abstract class BaseViewEntity implements DialogInterface.OnCancelListener, LoadingDialog.Listener {

    /** A request timer started with 0 ms runs this long. */
    private static final int DEFAULT_TIMEOUT_MS = 30000;

    protected Context mContext;
    protected Application mApplication;
    protected AnimationActivity mActivity;
    /** Hands every message to handleOtherUIMessage, on the main thread. */
    protected Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleOtherUIMessage(msg);
        }
    };

    private View mView;
    /**
     * Holds at most one pending timer per request code. An entry lives from startTimer until it
     * fires or is stopped.
     */
    private final SparseArray<Runnable> mTimers = new SparseArray<Runnable>();

    public BaseViewEntity(Context context, Application application, AnimationActivity activity) {
        mContext = context;
        mApplication = application;
        mActivity = activity;
    }

    protected abstract View createView();

    public abstract CharSequence getTitle();

    /** The page's view, built on the first call. */
    public View getView() {
        // createView runs only once, and later calls return the same view, even after onDestroy.
        if (mView == null) {
            mView = createView();
        }
        return mView;
    }

    protected void handleOtherUIMessage(Message msg) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onTimeout(LoadingDialog dialog, int key) {
    }

    public void onResume() {
    }

    public void onDestroy() {
        // Both steps are needed, because clearing only the map would leave posted timers still
        // able to fire onTimeout.
        mTimers.clear();
        mUIHandler.removeCallbacksAndMessages(null);
    }

    protected void toast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    protected void toast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /** Times the request with this code; ms 0 takes the default. Expiry calls onTimeout(null, code). */
    protected void startTimer(final int code, int ms) {
        // Restarting a code first cancels its earlier timer. Otherwise the old timer would fire
        // early and, by removing the code from the map, orphan the new one.
        stopTimer(code);
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                // The entry is removed before onTimeout runs, so an onTimeout that starts a new
                // timer for the same code keeps that new entry.
                mTimers.remove(code);
                onTimeout(null, code);
            }
        };
        mTimers.put(code, timer);
        // Any ms of 0 or less uses the default, so startTimer(7, 0) fires after 30000 ms and
        // startTimer(7, 5000) after 5000 ms.
        mUIHandler.postDelayed(timer, ms > 0 ? ms : DEFAULT_TIMEOUT_MS);
    }

    protected void stopTimer(int code) {
        Runnable timer = mTimers.get(code);
        if (timer != null) {
            mUIHandler.removeCallbacks(timer);
            mTimers.remove(code);
        }
    }
}
