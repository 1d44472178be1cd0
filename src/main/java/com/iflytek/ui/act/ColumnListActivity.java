/*
 * Wraps a ColumnListEntity in the custom base activity. The entity is built from the intent
 * extras, its view fills the content area and its title goes to the title bar. The activity
 * forwards resume, destroy and activity results to the entity.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.ui.CustomBaseActivity;
import com.iflytek.ui.viewentity.ColumnListEntity;

/**
 * The columns of one category (extra "key_category", and "from_pid" when the caller gives it),
 * opened by its "more" on the category tab: a ColumnListEntity under the category's name.
 */
public class ColumnListActivity extends CustomBaseActivity {
	private ColumnListEntity mEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mEntity = new ColumnListEntity(this, getApplication(), this,
				(Category) intent.getSerializableExtra("key_category"), intent.getStringExtra("from_pid"));
		View view = mEntity.getView();
		// If the entity has no view, nothing is added and the title stays unset, but the lifecycle
		// calls still go to the entity.
		if (view != null) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			addToContent(view);
			setTitleText(String.valueOf(mEntity.getTitle()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mEntity.onResume();
	}

	@Override
	protected void onDestroy() {
		// The entity is torn down before the activity's own teardown runs.
		mEntity.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mEntity.onActivityResult(requestCode, resultCode, data);
	}
}
