/*
 * Builds the question from the ring's details, then takes one of two paths on OK, chosen at
 * construction. When the cached flag says the ring service is on, OK sends the set request at
 * once. Otherwise it queries the service status and either opens the business page or sends the
 * set request. The outcome comes back on a pool callback and is posted to the main thread before
 * toasts and listener calls.
 */
package com.iflytek.control.dialog;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.cache.AudioInfoCache;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequestV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorRingByIdV3Request;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.BizCordovaActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.utility.BackgroundRequestPool;

/**
 * Asks before a ring is set as the signed-in user's colour ring, showing its fee for the user's
 * operator, and on OK sends the request. The ring lists hear the outcome through OnColorRingListener
 * with the result "1" when the user's ring service is open, "2" when setting the ring needs it
 * opened; a refusal (the service not opened, say) is shown with the server's words. While the ring
 * service is not known to be open, OK asks the service's status first, and where it is not open
 * the business page opens with the charge the status reply names.
 */
public class ColorRingDialog extends AskDialog implements BackgroundRequestPool.OnRequestListener,
        RequestDispatcher.ResponseCallback {

    public interface OnColorRingListener {
        void onCancelSet(String result);

        void onSetColorring(String result);

        void onOpenDiyRingEnter(int pos);

        void onOpenDiyRingClickOK(int pos);

        void onOpenDiyRingClickCancel(int pos);

        void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int pos);
    }

    /**
     * Supplies the activity, strings and startActivity, and is the listener when it implements the
     * interface.
     */
    private final BaseBLIVFragment mHost;
    private final RingResItem mItem;
    private final boolean mUnCheck;
    private final String mResult;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ColorRingDialog(BaseBLIVFragment host, RingResItem item, boolean isUnCheck) {
        super(host.getActivity(), host.getString(R.string.colorring_title), info(host, item));
        mHost = host;
        mItem = item;
        mUnCheck = isUnCheck;
        // Fixed at construction from AudioInfoCache for the caller's number. It picks OK's path
        // and is what every listener call reports.
        mResult = AudioInfoCache.isRingEnabled(AppContext.getInstance().getConfigInfo().getCaller()) ? "1" : "2";
    }

    /** The ring's title and singer, and its fee for the user's operator when the ring has one. */
    private static String info(BaseBLIVFragment host, RingResItem item) {
        String info = item.getTitle() + " - " + item.mSingerName;
        String fee = item.getFee(AppContext.getInstance().getConfigInfo().getOperator());
        // With no fee for the operator, the message is just "title - singer"; with a fee, a second
        // line adds it.
        return fee == null ? info : info + "\n" + host.getString(R.string.colorring_fee, fee);
    }

    private OnColorRingListener listener() {
        // Checked on each call, so a host that does not implement the interface simply gets no
        // callbacks.
        return mHost instanceof OnColorRingListener ? (OnColorRingListener) mHost : null;
    }

    @Override
    protected void onClickOk() {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        if ("2".equals(mResult)) {
            // The reply arrives at onVolleyResponse, since this dialog is the callback.
            RequestDispatcher.dispatch(new QueryUserRingStatusRequestV5(config.getCaller(), "0"), this).submit();
        } else {
            setColorRing(config);
        }
    }

    private void setColorRing(ConfigInfo config) {
        // Queued on the app's background pool with this dialog as listener, so completion and
        // error both come back here.
        MyApplication.getInstance().getBackgroundPool().addRequest(new SetColorRingByIdV3Request(config.getUserId(),
                mItem.getId(), mItem.getType(), mItem.getTitle(), null, mUnCheck, null, null), null, null, this);
    }

    /** The ring service's status: not open, the business page opens to order it; else the ring is set. */
    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean error) {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        // Opens the page only for a successful status reply whose mCRingStatus is not "1". An
        // error, a failed or different reply, or status "1" all fall through to setting the ring.
        if (!error && result instanceof QueryUserRingStatusResultV5 && result.requestSuccess()
                && !"1".equals(((QueryUserRingStatusResultV5) result).mCRingStatus)) {
            QueryUserRingStatusResultV5 status = (QueryUserRingStatusResultV5) result;
            // The page gets the caller's number and the reply's charge id, code and type; no set
            // request is sent on this path.
            mHost.startActivity(new Intent(getContext(), BizCordovaActivity.class)
                    .putExtra("com.iflytek.phone_number", config.getCaller())
                    .putExtra("com.iflytek.charge_id", status.mChargeID)
                    .putExtra("com.iflytek.charge_code", status.mChargeCode)
                    .putExtra("com.iflytek.charge_type", status.mChargeType)
                    .putExtra("com.iflytek.biz_code", 0x01));
        } else {
            setColorRing(config);
        }
    }

    @Override
    protected void onClickCancel() {
        // The cancel report carries the same fixed mResult a success would.
        if (listener() != null) {
            listener().onCancelSet(mResult);
        }
    }

    @Override
    public void onBackgroundPoolRequestCompleted(final BaseResult result, int requestCode, String actionKey,
            Object reserved) {
        // Posted to the main looper, so toasts and the adapter update run on the UI thread
        // whatever thread the pool uses.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onSetResult(result);
            }
        });
    }

    @Override
    public void onBackgroundPoolRequestError(int errorCode, int requestCode, String actionKey, Object reserved) {
        // An error is handled as a null result, which ends in the network-error toast.
        onBackgroundPoolRequestCompleted(null, requestCode, actionKey, reserved);
    }

    private void onSetResult(BaseResult result) {
        if (result != null && result.requestSuccess()) {
            Toast.makeText(getContext(), R.string.submit_cr_set_success, Toast.LENGTH_SHORT).show();
            mHost.notifySetColorRingAdapter();
            if (listener() != null) {
                listener().onSetColorring(mResult);
            }
        } else if (result != null && result.getReturnDesc() != null) {
            Toast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
        }
    }
}
