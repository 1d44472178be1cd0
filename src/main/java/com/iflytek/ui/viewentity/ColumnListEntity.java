/*
 * Shows the columns of one category in a pull-to-refresh grid, first from a per-category cache and
 * then from the network. createView calls loadData, whose task reads the cached list off the UI
 * thread and posts MSG_LOAD_DATA. The handler shows any cached list and calls setRefreshing, whose
 * pull-down callback sends the full-list request. onVolleyResponse replaces mResult and the cache
 * on success, while a pull-up asks for the next page under REQUEST_MORE_LIST and appends it.
 * mResult, mAdapter and the in-flight flags are shared by all these paths, and a layout inflated
 * from a stub stands in for the grid when there is nothing to show.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.LoadingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.VolleyHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListProtocol;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.viewentity.adapter.ColumnGridAdapter;
import com.iflytek.utility.DisplayUtils;

public class ColumnListEntity extends BaseViewEntity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, RequestDispatcher.ResponseCallback, ColumnGridAdapter.CategoryListener
{
    /**
     * Set as the protocol code of next-page requests, so onVolleyResponse, onTimeout and onDestroy
     * can tell them apart from the full-list request and cancel them by tag; the next two are
     * handler message codes.
     */
    private static final int REQUEST_MORE_LIST = 1499;
    private static final int ONREFRESH_COMPLETE = 1502;
    private static final int MSG_LOAD_DATA = 1503;
    private PullToRefreshGridView mGridView;
    private Category mCategory;
    /**
     * The list on screen: filled from the cache by the loading task, replaced by a successful
     * full-list reply and grown by each next-page reply; null until one of these happens.
     */
    private QueryColumnListResult mResult;
    private ColumnGridAdapter mAdapter;
    /**
     * True from sending a next-page request until its response or timeout, so a second pull-up
     * sends no duplicate.
     */
    private boolean mRequestingMore = false;
    /**
     * Set when onResume starts a refresh because updateDataList reported a change. It is cleared
     * on timeout or on a failed response.
     */
    private boolean mIsUpdatingList = false;
    private View mEmptyLayout;//分类为空时的布局
    private ViewStub mEmptyStub;
    private TextView mEmptyTipTv;
    private String mFromPid;
    /**
     * Keeps loadData from starting a second cache read while one is pending; cleared when
     * MSG_LOAD_DATA is handled.
     */
    private boolean mIsLoadingData = false;

    public ColumnListEntity(Context context, Application application, AnimationActivity activity, Category category, String fromPid)
    {
        super(context, application, activity);
        mCategory = category;
        mFromPid = fromPid;
    }

    /**
     * When CacheForEverHelper.execute returns false the task runs right here on the calling
     * thread; either way its result reaches the views only through the MSG_LOAD_DATA message.
     */
    private void loadData()
    {
        if (!mIsLoadingData)
        {
            mIsLoadingData = true;

            if (!CacheForEverHelper.execute(mLoadingDataTask))
            {
                mLoadingDataTask.run();
            }
        }
    }

    /**
     * mResult may still be null after the cache read, which the MSG_LOAD_DATA handler checks
     * before building an adapter.
     */
    private Runnable mLoadingDataTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (mCategory != null)
            {
                mResult = CacheForEverHelper.getColumnList(mCategory.id);
            }

            mUIHandler.obtainMessage(MSG_LOAD_DATA).sendToTarget();
        }
    };

    /**
     * 查询列表成功的处理
     */
    private void onQueryColumnListSuccess(BaseResult result)
    {
        QueryColumnListResult qclResult = (QueryColumnListResult) result;
        // An empty reply never overwrites mResult. Categories that show cached data keep what is
        // shown and only add the empty view when nothing is cached; the others get an adapter with
        // no columns, pull-down only, behind the empty view.
        if (qclResult.cols == null || qclResult.cols.isEmpty())
        {
            if (mCategory != null)
            {
                if (mCategory.needShowCacheData())
                {
                    if (mResult == null || mResult.cols.isEmpty())
                    {
                        setEmptyViewVisibility(true, mContext.getString(R.string.no_resource_try_click_again));
                    }
                    else
                    {
                        toast(R.string.no_resource_try_refresh_again);
                    }
                }
                else
                {
                    if (mAdapter != null)
                    {
                        mAdapter.release();
                    }

                    mAdapter = new ColumnGridAdapter(mContext, mCategory, null, this, true);
                    mGridView.setAdapter(mAdapter);
                    mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    setEmptyViewVisibility(true, mContext.getString(R.string.no_resource_try_click_again));
                }
            }

            if (mCategory != null && mCategory.needShowCacheData())
            {
            }
            return;
        }
        // A non-empty reply replaces the whole list and is saved under the category id, so the
        // next loadData shows it first.
        mResult = qclResult;
        setAdapter();
        if (mCategory != null)
        {
            CacheForEverHelper.saveColumnList(mCategory.id, mResult);
        }

    }

    private void requestColumnList()
    {
        if (mCategory != null)
        {
            setNetWorkErrorTip(false);

            QueryColumnListProtocol protocol = new QueryColumnListProtocol(mCategory.id);
            // Asks for up to 1000 columns at once; any further pages come through requestMoreList.
            protocol.setPageSize("1000");
            // On the app's request queue, where onTimeout and onDestroy cancel it by its code.
            RequestDispatcher.dispatch(protocol, this).submit();
            startTimer(protocol.getProtocolCode(), 0);
        }
    }

    /**
     * Returns true when a next-page request is in flight or has just been sent, and false when
     * nothing is loaded yet or hasMore is false; onPullUpToRefresh closes the indicator on false.
     */
    private boolean requestMoreList()
    {
        if (mRequestingMore)
        {
            return true;
        }

        if (mResult != null && mCategory != null)
        {
            if (!mResult.hasMore())
            {
                return false;
            }

            mRequestingMore = true;

            QueryColumnListProtocol protocol = new QueryColumnListProtocol(mCategory.id);
            // Keeps the page id of the last reply; for example, when getPageIndex returns 2, this
            // asks for page 3.
            protocol.setPageId(mResult.getPageId());
            protocol.setPage(mResult.getPageIndex() + 1);
            protocol.setProtocolCode(REQUEST_MORE_LIST);
            RequestDispatcher.dispatch(protocol, this).submit();
            startTimer(protocol.getProtocolCode(), 0);

            return true;
        }

        return false;
    }

    /**
     * Needs a non-null mResult. Pull-up stays enabled only while hasMore reports more pages;
     * otherwise the grid is pull-down only.
     */
    private void setAdapter()
    {
        if (mAdapter != null)
        {
            mAdapter.release();
        }

        mAdapter = new ColumnGridAdapter(mContext, mCategory, mResult.cols, this, true);
        mGridView.setAdapter(mAdapter);

        if (mResult.hasMore())
        {
            mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        else
        {
            mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    protected void handleOtherUIMessage(Message msg)
    {
        switch (msg.what)
        {
            case ONREFRESH_COMPLETE:
                mGridView.onRefreshComplete();
                break;
            case MSG_LOAD_DATA:
                mIsLoadingData = false;
                // The listener is set before setRefreshing so the refresh it starts reaches
                // onPullDownToRefresh and sends the network request, while any cached list is
                // already shown.
                mGridView.setOnRefreshListener(this);
                if (mResult != null)
                {
                    setAdapter();
                }
                mGridView.setRefreshing();
                break;
        }
    }

    /**
     * The stub is inflated the first time the empty view is shown; a ViewStub inflates only once,
     * so its reference is dropped and later calls reuse mEmptyLayout. The empty layout and the
     * grid are never visible together after this method.
     */
    private void setEmptyViewVisibility(boolean visible, String tipText)
    {
        if (visible)
        {
            if (mEmptyLayout == null)
            {
                mEmptyLayout = mEmptyStub.inflate();
                mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.empty_image);
                mEmptyStub = null;
                mEmptyLayout.setOnClickListener(this);
            }
            mEmptyLayout.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            mEmptyTipTv.setText(tipText);
        }
        else
        {
            if (mEmptyLayout != null)
            {
                mEmptyLayout.setVisibility(View.GONE);
            }
            mGridView.setVisibility(View.VISIBLE);
        }
    }

    private void setNetWorkErrorTip(boolean visible)
    {
        setEmptyViewVisibility(visible, mActivity.getString(R.string.net_fail_tip));
    }

    @Override
    protected View createView()
    {
        // Without a category there is nothing to show, so the activity is closed and no view is
        // returned.
        if (mCategory == null)
        {
            mActivity.finish();
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View view = inflater.inflate(R.layout.column_list_layout, null, false);

        mEmptyStub = (ViewStub) view.findViewById(R.id.view_stub);
        mGridView = (PullToRefreshGridView) view.findViewById(R.id.gridview);
        mGridView.setHeaderDefaultSize(DisplayUtils.dipToPx(50f, mActivity));
        mGridView.getRefreshableView().setFastScrollEnabled(false);

        loadData();

        return view;
    }

    @Override
    public CharSequence getTitle()
    {
        return mCategory != null ? mCategory.name : "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public void onCancel(DialogInterface dialog)
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Tapping the empty view retries: it hides itself and starts a pull-down refresh,
            // which sends the full-list request again.
            case R.id.empty_layout:
                mEmptyLayout.setVisibility(View.GONE);
                mGridView.setRefreshing();
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mAdapter != null)
        {
            mAdapter.release();
        }

        // Cancels any queued full-list or next-page request so no response arrives after the
        // screen is gone.
        VolleyHelper.cancelByTags(242, REQUEST_MORE_LIST);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
    {
        requestColumnList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
    {
        // With no request running and none sent, the pull-up indicator would stay open, so a
        // completion message closes it.
        if (!requestMoreList() && !mRequestingMore)
        {
            mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // With no list yet, another cache load is tried, which loadData ignores if one is pending;
        // with a list, a refresh starts only when updateDataList(true) returns true.
        if (mResult == null || mResult.isEmpty())
        {
            loadData();
        }
        else
        {
            if (mResult.updateDataList(true))
            {
                mIsUpdatingList = true;
                mGridView.setRefreshing();
            }
        }
    }

    @Override
    public void onTimeout(LoadingDialog dialog, int protocolCode)
    {
        mGridView.onRefreshComplete();
        VolleyHelper.cancelByTag(protocolCode);
        switch (protocolCode)
        {
            // Code 242 is the full-list request. Over an empty list the timeout text fills the
            // empty view; over a list, the list stays and only a toast appears.
            case 242:
                if (mResult == null || mResult.size() <= 0)
                {
                    setEmptyViewVisibility(true, mContext.getString(R.string.network_timeout));
                }
                else
                {
                    if (mIsUpdatingList)
                    {
                        mIsUpdatingList = false;
                        if (mAdapter != null)
                        {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    toast(R.string.network_timeout);
                }
                break;
            case REQUEST_MORE_LIST:
                // Cleared so the next pull-up can retry the page.
                mRequestingMore = false;
                toast(R.string.network_timeout);
                break;
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int protocolCode, boolean error)
    {
        // Stopping the timer first keeps onTimeout from firing for a request that has already
        // answered; the indicator is closed for every response.
        stopTimer(protocolCode);
        mUIHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();

        if (protocolCode == 242)
        {
            if (!error)
            {
                // A reply without success keeps any list already shown: the network tip for a null
                // result, or the server's description, appears only over an empty list.
                if (result == null || !result.requestSuccess())
                {
                    if (result == null)
                    {
                        if (mResult == null || mResult.size() <= 0)
                        {
                            setNetWorkErrorTip(true);
                        }
                    }
                    else
                    {
                        if (mResult == null || mResult.size() <= 0)
                        {
                            setEmptyViewVisibility(true, result.getReturnDesc());
                        }
                    }
                }
                else
                {
                    onQueryColumnListSuccess(result);
                }
            }
            else
            {
                // A failed response is never applied to the list here. It only settles a pending
                // update or shows the network tip over an empty list.
                if (mIsUpdatingList)
                {
                    mIsUpdatingList = false;
                    if (mAdapter != null && mResult != null && !mResult.isEmpty())
                    {
                        mAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        setNetWorkErrorTip(true);
                    }
                }
                else
                {
                    if (mResult == null || mResult.size() <= 0)
                    {
                        setNetWorkErrorTip(true);
                    }
                }
            }
        }
        else if (protocolCode == REQUEST_MORE_LIST)
        {
            mRequestingMore = false;
            if (!error)
            {
                if (result == null || !result.requestSuccess())
                {
                    if (result == null)
                    {
                        toast(R.string.network_exception_retry_later);
                    }
                    else
                    {
                        toast(result.getReturnDesc());
                    }
                }
                else
                {
                    QueryColumnListResult qclResult = (QueryColumnListResult) result;
                    // The new page is folded into mResult and its columns appended before the
                    // adapter redraws; pull-up stays on only while hasMore is true.
                    mResult.merge(qclResult);
                    mResult.addList(qclResult.cols);
                    mAdapter.notifyDataSetChanged();

                    if(mResult.hasMore())
                    {
                        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    else
                    {
                        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
            else
            {
                toast(R.string.network_exception_retry_later);
            }
        }
    }

    @Override
    public void onClickCategoryItem(Category category, final Column column, int index)
    {
        Intent intent = new Intent(mActivity, ColumnDetailActivity.class);
        // The tapped column goes under the "category" key, with the pid given to the constructor.
        intent.putExtra("category", column);
        intent.putExtra("from_pid", mFromPid);
        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onClickCategoryGetMore(Category category, int offset)
    {

    }
}
