/*
 * Hosts a ColumnDetailFragment that fills the content area, and offers key presses to that
 * fragment before the activity handles them.
 */
package com.iflytek.ui.act;

import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ColumnDetailFragment;

/**
 * The rings of one column, opened from the category tab and the column list: a
 * ColumnDetailFragment whose arguments are the caller's extras ("category", "from_pid").
 */
public class ColumnDetailActivity extends AnimationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is recreated, the fragment manager restores the fragment, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			BaseFragment fragment = new ColumnDetailFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		// The activity's own handling runs when there is no fragment or when the fragment does not
		// consume the key.
		return (fragment != null && fragment.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
	}
}
