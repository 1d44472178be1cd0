/*
 * Shows the category list in a pull-to-refresh list, taken first from the application object or a
 * permanent cache and then refreshed from the network. loadData fills mResult and posts
 * MSG_LOADED_DATA, and handleMessage then builds the adapter. onResume starts a pull-down refresh
 * when there are no categories or when updateList(true) returns true. Pull-down sends
 * requestCategoryList's request, pull-up asks for the next page under REQUEST_MORE_LIST, and both
 * answers reach onVolleyResponse or onTimeout keyed by protocol code. On errors a held list stays
 * visible, and the empty view appears only when nothing is listed.
 */
package com.iflytek.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.LoadingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.VolleyHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListProtocol;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.act.ColumnListActivity;
import com.iflytek.ui.helper.RequestQueueHelper;
import com.iflytek.ui.viewentity.adapter.CategoryAdapter;
import com.iflytek.ui.viewentity.adapter.ColumnGridAdapter;
import com.iflytek.utility.EventUtil;
import com.iflytek.utility.DisplayUtils;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StringUtils;

/**
 * 分类详情列表
 */
public class CategoryFragment extends BaseFragment implements OnClickListener, OnRefreshListener2<ListView>, RequestDispatcher.ResponseCallback,
		ColumnGridAdapter.CategoryListener {
	/** 标题 */
	public static final String KEY_TITLE = "key_title";
	/** 是否显示返回按钮 */
	public static final String KEY_SHOW_BACK = "key_show_back";

	/**
	 * Protocol code and Volley tag of the next-page request, kept apart from the first request's
	 * code 241 so responses and timeouts can tell them apart.
	 */
	private static final int REQUEST_MORE_LIST = 99999;
	private static final int ONREFRESH_COMPLETE = 100002;

	private static final int MSG_LOADED_DATA = 100003;

	private PullToRefreshListView mListView;
	private CategoryAdapter mAdapter;
	private View mEmptyLayout;
	private ViewStub mEmptyStub;
	private TextView mEmptyTipTv;

	private QueryCategoryListResult mResult;

	/**
	 * True from sending a next-page request until its response or timeout; it blocks a second page
	 * request meanwhile.
	 */
	private boolean mRequestingMore = false;
	private RequestQueue mRequestQueue;

	private TextView mTitle;
	private View mBackView;

	private String mFromPid = "11";
	private boolean mIsLoadingData = false;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.category_layout, null, false);
		mTitle = (TextView) view.findViewById(R.id.title);
		mBackView = view.findViewById(R.id.mp_back);
		mBackView.setOnClickListener(this);
		mEmptyStub = (ViewStub) view.findViewById(R.id.view_stub);
		mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setHeaderDefaultSize(DisplayUtils.dipToPx(50f, mActivity));
		mListView.getRefreshableView().setFastScrollEnabled(false);
		return view;
	}

	@Override
	public CharSequence getTitle() {
		return null;
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case ONREFRESH_COMPLETE:
			mListView.onRefreshComplete();
			break;

		case MSG_LOADED_DATA:
			// Both loadData paths post this message, so the adapter is always built here, even
			// when the cache task ran on another thread.
			mIsLoadingData = false;
			mListView.setOnRefreshListener(this);
			if (mResult != null) {
				setAdapter();
			}
			break;
		}
	}

	@Override
	public void loadData() {
		// Runs only while no result is held. The application-wide copy is tried first, then the
		// cache; the cache is read only once the fragment is activated and no load is already
		// pending.
		if (mResult == null) {
			mResult = MyApplication.getInstance().getCategoryListResult();
			if (mResult == null) {
				if (!mIsLoadingData && mIsActivated) {
					mIsLoadingData = true;
					// When execute returns false, the task runs directly on this thread instead.
					if (!CacheForEverHelper.execute(mLoadingDataTask)) {
						mLoadingDataTask.run();
					}
				}
			} else {
				mHandler.obtainMessage(MSG_LOADED_DATA).sendToTarget();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mp_back:
			// Only a page opened with a back button closes its screen; as a home tab it has none.
			if (mActivity != null && getArguments() != null && getArguments().getBoolean(KEY_SHOW_BACK)) {
				mActivity.finish();
			}
			break;
		case R.id.empty_layout:
			// Hides the tip and calls setRefreshing, which shows the header and, through the
			// refresh listener, leads to a new requestCategoryList.
			setEmptyViewVisibility(false, null);
			mListView.setRefreshing();
			break;
		}
	}

	@Override
	public void onClickCategoryGetMore(Category category, int position) {
		if (category != null) {
			EventUtil.onEvent(mActivity, "click_more_on_category_tab");
			Intent intent = new Intent(mActivity, ColumnListActivity.class);
			intent.putExtra("key_category", category);
			startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	@Override
	public void onClickCategoryItem(Category category, Column column, int position) {
		Intent intent = new Intent(mActivity, ColumnDetailActivity.class);
		intent.putExtra("from_pid", mFromPid);
		intent.putExtra("category", column);
		startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both request tags are cancelled so pending requests are dropped, and the lazily made
		// queue and the adapter are released.
		VolleyHelper.cancelByTag(REQUEST_MORE_LIST);
		// 241: protocol code of the category list request
		VolleyHelper.cancelByTag(241);
		if (mRequestQueue != null) {
			RequestQueueHelper.release(mRequestQueue);
			mRequestQueue = null;
		}
		if (mAdapter != null) {
			mAdapter.release();
		}
	}

	@Override
	protected void onHandleInitLogic() {
		super.onHandleInitLogic();
		loadData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestCategoryList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// false means no request is in flight, because there is no data or no further page, so the
		// pull-up indicator is closed through the handler.
		if (!requestMoreCategoryList()) {
			if (!mRequestingMore) {
				mHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A tab the user has not switched to yet starts no request.
		if (!mIsActivated) {
			return;
		}
		// With no categories, the empty view is hidden and a pull-down refresh starts. With data,
		// a refresh starts only when updateList(true) returns true, and mIsUpdatingList marks it
		// so the error paths redraw the current list instead of replacing it.
		if (mResult == null || mResult.cats == null || mResult.cats.isEmpty()) {
			setEmptyViewVisibility(false, null);
			if (mListView != null) {
				mListView.setRefreshing();
			}
		} else if (mResult.updateList(true)) {
			mIsUpdatingList = true;
			mListView.setRefreshing();
		}
	}

	@Override
	public void onTimeout(LoadingDialog dialog, int protocolCode) {
		dismissWaitDialog();
		VolleyHelper.cancelByTag(REQUEST_MORE_LIST);
		VolleyHelper.cancelByTag(241);
		mListView.onRefreshComplete();
		switch (protocolCode) {
		case 241:
			// For the first request, the timeout shows in the empty view only if no categories are
			// held; otherwise the list stays and a toast reports it.
			if (mResult == null || mResult.size() <= 0) {
				setEmptyViewVisibility(true, mActivity.getString(R.string.network_timeout));
			} else {
				if (mIsUpdatingList) {
					mIsUpdatingList = false;
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				toast(R.string.network_timeout);
			}
			break;

		case REQUEST_MORE_LIST:
			toast(R.string.network_timeout);
			mRequestingMore = false;
			break;
		}
	}

	@Override
	public void onVolleyResponse(BaseResult result, int protocolCode, boolean reqError) {
		stopTimer(protocolCode);
		dismissWaitDialog();
		mListView.onRefreshComplete();

		switch (protocolCode) {
		case 241:
			if (!reqError) {
				// For the first request, success goes to onQueryCategorySuccess. A null result or
				// a server failure shows the network tip or the server's description only when
				// nothing is listed, so held data is not hidden.
				if (result != null && result.requestSuccess()) {
					onQueryCategorySuccess(result);
				} else if (result == null) {
					if (mResult == null || mResult.size() <= 0) {
						setNetWorkErrorTip(true);
					}
				} else {
					if (mResult == null || mResult.size() <= 0) {
						setEmptyViewVisibility(true, result.getReturnDesc());
					}
				}
			} else {
				// On a transport error during an onResume update, the held list is redrawn if it
				// has items; otherwise the network tip replaces it.
				if (mIsUpdatingList) {
					mIsUpdatingList = false;
					if (mAdapter != null && mResult != null && !mResult.isEmpty()) {
						mAdapter.notifyDataSetChanged();
					} else {
						setNetWorkErrorTip(true);
					}
				} else {
					if (mResult == null || mResult.size() <= 0) {
						setNetWorkErrorTip(true);
					}
				}
			}
			break;
		case REQUEST_MORE_LIST:
			mRequestingMore = false;
			if (!reqError) {
				if (result != null && result.requestSuccess()) {
					// merge and then addList fold the new page into mResult, so the list grows in
					// place under the same adapter. The mode keeps pull-up enabled only while
					// hasMore is true.
					QueryCategoryListResult ql = (QueryCategoryListResult) result;
					mResult.merge(ql);
					mResult.addList(ql.cats);
					mAdapter.notifyDataSetChanged();
					if (mResult.hasMore()) {
						mListView.setMode(Mode.BOTH);
					} else {
						mListView.setMode(Mode.PULL_FROM_START);
					}
				} else if (result != null) {
					toast(result.getReturnDesc());
				}
			} else {
				toast(R.string.network_exception_retry_later);
			}
			break;
		}
	}

	/**
	 * Set by onResume when it refreshes a non-empty list; read and cleared by the error and
	 * timeout paths of the first request.
	 */
	private boolean mIsUpdatingList = false;
	private Runnable mLoadingDataTask = new Runnable() {
		@Override
		public void run() {
			// May run off the main thread. It only assigns mResult and posts MSG_LOADED_DATA,
			// leaving all view work to handleMessage.
			mResult = CacheForEverHelper.getCategoryList();
			if (mResult != null) {
				mResult.updateList(true);
			}
			mHandler.obtainMessage(MSG_LOADED_DATA).sendToTarget();
		}
	};

	private void onQueryCategorySuccess(BaseResult result) {
		QueryCategoryListResult ql = (QueryCategoryListResult) result;
		if (ql.cats == null || ql.cats.isEmpty()) {
			// An empty answer either keeps what is shown, when needShowCacheData is true, or
			// clears the adapter, the permanent cache and mResult. Both paths end in a toast or
			// the empty view.
			if (ql.needShowCacheData()) {
				if (mResult != null && mResult.size() > 0) {
					toast(R.string.no_resource_try_refresh_again);
				} else {
					setEmptyViewVisibility(true, mActivity.getString(R.string.no_resource_try_click_again));
				}
			} else {
				mAdapter = new CategoryAdapter(mActivity, null, this);
				mListView.setAdapter(mAdapter);
				mListView.setMode(Mode.PULL_FROM_START);
				CacheForEverHelper.clearCategoryResult();
				mResult = null;
				setEmptyViewVisibility(true, mActivity.getString(R.string.no_resource_try_click_again));
			}
		} else {
			// A non-empty answer replaces mResult whole, rebuilds the adapter and is saved to the
			// permanent cache that mLoadingDataTask reads.
			mResult = ql;
			setAdapter();
			CacheForEverHelper.saveCategoryList(mResult);
		}
	}

	private void requestCategoryList() {
		Logger.error("tester", "请求");
		setNetWorkErrorTip(false);
		// No page or page id is set, unlike in requestMoreCategoryList. The queue is made on first
		// use and released in onDestroy.
		QueryCategoryListProtocol request = new QueryCategoryListProtocol(6);
		request.setPageSize("1000");
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mActivity);
		}
		mRequestQueue.add(RequestDispatcher.dispatch(request, this));
		startTimer(request.getProtocolCode(), 0);
		showWaitDialog(true, 60000, request.getProtocolCode());
	}

	/**
	 * Returns true when a page request is in flight, already or newly sent, and false when there
	 * is no result or no further page. The next page is the current index plus one: with
	 * getPageIndex() at 2, page 3 is requested under the same page id.
	 */
	private boolean requestMoreCategoryList() {
		if (!mRequestingMore) {
			if (mResult == null) {
				return false;
			} else if (mResult.hasMore()) {
				mRequestingMore = true;
				QueryCategoryListProtocol request = new QueryCategoryListProtocol(6);
				request.setPageSize("1000");
				request.setPageId(mResult.getPageId());
				request.setPage(mResult.getPageIndex() + 1);
				request.setProtocolCode(REQUEST_MORE_LIST);
				if (mRequestQueue == null) {
					mRequestQueue = Volley.newRequestQueue(mActivity);
				}
				mRequestQueue.add(RequestDispatcher.dispatch(request, this));
				startTimer(request.getProtocolCode(), 0);
				return true;
			}
			return false;
		}
		return true;
	}

	private void setAdapter() {
		if (mResult != null && mActivity != null) {
			// A new adapter is made on every call, and the mode allows pull-up only while more
			// pages remain.
			mAdapter = new CategoryAdapter(mActivity, mResult.cats, this);
			mListView.setAdapter(mAdapter);
			if (mResult.hasMore()) {
				mListView.setMode(Mode.BOTH);
			} else {
				mListView.setMode(Mode.PULL_FROM_START);
			}
		}
	}

	private void setEmptyViewVisibility(boolean show, String tip) {
		if (show) {
			if (mEmptyLayout == null) {
				// A ViewStub inflates only once, so the stub reference is dropped and the inflated
				// layout is reused. Its click listener lets a tap on the empty view retry.
				mEmptyLayout = mEmptyStub.inflate();
				mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.empty_image);
				mEmptyStub = null;
				mEmptyLayout.setOnClickListener(this);
			}
			mEmptyLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			// An empty tip leaves the previous text in place.
			if (StringUtils.isNotEmpty(tip)) {
				mEmptyTipTv.setText(tip);
			}
		} else {
			mListView.setVisibility(View.VISIBLE);
			if (mEmptyLayout != null) {
				mEmptyLayout.setVisibility(View.GONE);
			}
		}
	}

	private void setNetWorkErrorTip(boolean show) {
		String netTip = MyApplication.getInstance().getString(R.string.net_fail_tip);
		setEmptyViewVisibility(show, netTip);
	}
}
