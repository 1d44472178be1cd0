/*
 * Hosts a RankTopDetailFragment in the content area and hands it the intent's extras unchanged.
 */
package com.iflytek.ui.act;

import android.os.Bundle;

import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.RankTopDetailFragment;

/**
 * The rings of one chart, opened from the rank tab: a RankTopDetailFragment whose arguments are
 * the caller's extras ("ranktop", "tag_loc", and "from_pid" when the caller gives it).
 */
public class RankTopDetailActivity extends AnimationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on first creation. After recreation the restored fragment is reused instead of
		// adding another one.
		if (savedInstanceState == null) {
			BaseFragment fragment = new RankTopDetailFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
