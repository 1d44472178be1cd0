/*
 * Shows one ring named by a push message. initViewEntity reads the work id, the entity sends a
 * search for that id as soon as its view is built, and the reply fills the text either with the
 * matching ring's title and singer or with a failure tip.
 */
package com.iflytek.ui;

import android.view.View;
import android.widget.TextView;

import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * 铃声详情: the ring a push message names by its work id ("workid"), found with the app's search
 * call; its title and singer show under the title bar.
 */
public class RingDetailActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		String workId = getIntent().getStringExtra("workid");
		// Without a "workid" extra no entity is made and null is returned.
		return workId == null ? null : new RingEntity(this, workId);
	}

	private static class RingEntity extends BaseViewEntity implements RequestDispatcher.ResponseCallback {
		private final String mWorkId;
		private TextView mText;

		RingEntity(RingDetailActivity activity, String workId) {
			super(activity, activity.getApplication(), activity);
			mWorkId = workId;
		}

		@Override
		protected View createView() {
			mText = new TextView(mContext);
			mText.setTextSize(18);
			// The padding is 16 dp converted to pixels; at density 2.0 that is 32 px.
			int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
			mText.setPadding(padding, padding, padding, padding);
			// The request goes out while the view is being built, so the reply can only arrive
			// after mText exists.
			RequestDispatcher.dispatch(new SearchRingAndSuitRequest(mWorkId, null, null, "1", null, false, "1"), this)
					.submit();
			return mText;
		}

		@Override
		public CharSequence getTitle() {
			return mContext.getString(R.string.ring_detail_title);
		}

		@Override
		public void onVolleyResponse(BaseResult result, int requestCode, boolean hasError) {
			if (!hasError && result instanceof SearchRingAndSuitResult) {
				// Only an item whose id equals the work id is shown, and the first match wins.
				for (RingResItem ring : ((SearchRingAndSuitResult) result).mRingList) {
					if (mWorkId.equals(ring.getId())) {
						mText.setText(ring.getTitle() + " - " + ring.mSingerName);
						return;
					}
				}
			}
			// A null result counts as a network failure. An error, a result of another type, or a
			// list with no matching ring shows the no-resource tip.
			mText.setText(result == null ? R.string.net_fail_tip : R.string.no_category_res_tip);
		}
	}
}
