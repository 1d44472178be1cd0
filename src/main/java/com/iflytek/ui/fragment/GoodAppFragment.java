/*
 * Shows recommended apps in a three-column grid, filled first from the cached list and then from
 * the server's reply. A successful QueryAppListResult is saved to the cache and replaces the
 * grid's adapter; any other outcome only toasts. mRequest holds the pending query so
 * cancelAllRequest can cancel it. Tapping an app queues its download through KuRingManagerService
 * and sends a download-count report whose result is ignored.
 */
package com.iflytek.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestFactory;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.QueryAppListProtocol;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.http.protocol.updateAppDownloadTimes.UpdateAppDownloadTimesProtocol;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.viewentity.adapter.AppGridAdapter;

/**
 * 精品: the home screen's tab of recommended apps. It shows the cached app list at once, asks the
 * server for the current one (queryapplist) and keeps it; tapping an app downloads it through
 * KuRingManagerService and reports the download (updateappdownloadtimes).
 */
public class GoodAppFragment extends BaseFragment implements HttpResponseListener, AppGridAdapter.AppItemListener {
    private GridView mGridView;
    private AppGridAdapter mAdapter;
    /**
     * Non-null only while the list query is pending; cleared when it completes or is cancelled.
     */
    private BaseHttpRequest mRequest;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGridView = new GridView(mActivity);
        mGridView.setNumColumns(3);
        return mGridView;
    }

    @Override
    protected void onHandleInitLogic() {
        super.onHandleInitLogic();
        // The cached apps show at once; the server is asked for the list either way.
        QueryAppListResult cached = CacheForEverHelper.getAppList();
        if (cached != null) {
            showApps(cached);
        }
        QueryAppListProtocol protocol = new QueryAppListProtocol();
        mRequest = HttpRequestFactory.createRequest(protocol, this, protocol.getBody(), mActivity);
    }

    private void showApps(QueryAppListResult result) {
        if (mAdapter != null) {
            // Each replaced adapter is released before the new one takes over; onDestroy releases
            // the last.
            mAdapter.release();
        }
        mAdapter = new AppGridAdapter(mActivity, result.mAppList, this);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int protocolCode) {
        // Posted through mHandler before touching the grid or toasting.
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                mRequest = null;
                // Only a successful list result is saved and shown; a failure toasts the server's
                // description, or a generic retry tip when there is none.
                if (result instanceof QueryAppListResult && result.requestSuccess()) {
                    CacheForEverHelper.saveAppList((QueryAppListResult) result);
                    showApps((QueryAppListResult) result);
                } else if (result != null && result.getReturnDesc() != null) {
                    toast(result.getReturnDesc());
                } else {
                    toast(R.string.network_exception_retry_later);
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int errorType, int protocolCode, String error) {
        // Errors reuse the completion path with a null result, which always ends in the generic
        // retry toast.
        onHttpRequestCompleted(null, protocolCode);
    }

    @Override
    public void onClickAppItem(int position, AppItem app) {
        KuRingManagerService.addDownloadTask(mActivity, app);
        // No message, reserved object or listener, so the report's outcome is never acted on.
        MyApplication.getInstance().getBackgroundPool().addRequest(new UpdateAppDownloadTimesProtocol(app.mAppId),
                null, null, null);
    }

    @Override
    protected void cancelAllRequest() {
        super.cancelAllRequest();
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.release();
        }
    }
}
