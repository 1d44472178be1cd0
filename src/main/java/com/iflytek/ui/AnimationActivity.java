/*
 * Each screen joins the shared list in onCreate through addToStack and leaves it in onDestroy, so
 * the list holds the living screens that did not opt out. The remaining methods are thin wrappers
 * over platform, toast, analytics and player calls.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.iflytek.player.PlayerService;
import com.iflytek.sunflower.FlowerCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: starts activities with enter/exit animations, shows short toasts,
 * reports page start/end to the analytics SDK and keeps the open screens in an app-wide stack
 * (a screen that stays out of it overrides addToStack).
 */
public class AnimationActivity extends FragmentActivity {

	/** The app's open screens, oldest first. */
	private static final List<Activity> activityStack = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToStack();
	}

	@Override
	protected void onDestroy() {
		// Runs for every screen, including one that stayed out of the list; remove then finds
		// nothing to take out.
		activityStack.remove(this);
		super.onDestroy();
	}

	protected void addToStack() {
		activityStack.add(this);
	}

	/** Starts intent with the given animations; -1 stands for none. */
	public void startActivity(Intent intent, int enterAnim, int exitAnim) {
		startActivity(intent);
		// -1 becomes 0, which means no animation, so e.g. an exitAnim of -1 animates only the
		// entering screen.
		overridePendingTransition(enterAnim == -1 ? 0 : enterAnim, exitAnim == -1 ? 0 : exitAnim);
	}

	protected void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void flowerCollectorPageStart() {
		// The simple class name serves as the page name, so a screen's start and end events carry
		// the same name.
		FlowerCollector.onPageStart(getClass().getSimpleName());
	}

	protected void flowerCollectorPageEnd() {
		FlowerCollector.onPageEnd(getClass().getSimpleName());
	}

	/** Plays a notification sound through the bound player, when there is one. */
	protected void playNotify(String audio) {
		PlayerService service = MyApplication.getPlayerService();
		// Without a bound service the sound is skipped and nothing is reported.
		if (service != null) {
			service.playNotify(audio);
		}
	}
}
