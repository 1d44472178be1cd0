/*
 * Shows a spinner dialog. When a timeout is set, it posts a delayed task on the main looper that
 * closes the dialog and reports the timeout.
 */
package com.iflytek.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.diytransform7.R;

/**
 * 等待对话框: a spinner with an optional message. With setTimeout the dialog closes itself after
 * that many milliseconds of showing and tells its Listener, with the key given by setKey.
 */
public class LoadingDialog extends Dialog {

	public interface Listener {
		void onTimeout(LoadingDialog dialog, int key);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			// Checked again so that a dialog already gone raises no timeout.
			if (isShowing()) {
				dismiss();
				if (listener != null) {
					listener.onTimeout(LoadingDialog.this, key);
				}
			}
		}
	};
	private Listener listener;
	private int key;
	private int timeout;

	public LoadingDialog(Context context) {
		this(context, 0);
	}

	/** messageResId 0 shows the spinner alone. */
	public LoadingDialog(Context context, int messageResId) {
		super(context);
		// Must come before setContentView, since Android requires window features to be requested
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog);
		TextView message = (TextView) findViewById(R.id.loading_message);
		if (messageResId != 0) {
			message.setText(messageResId);
		} else {
			message.setVisibility(View.GONE);
		}
	}

	public void setKey(int key) {
		this.key = key;
	}

	/** Milliseconds from show() until the dialog times out; 0 for never. */
	public void setTimeout(int ms) {
		this.timeout = ms;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		// Clears a timer left from an earlier show, so showing twice restarts the countdown
		// instead of stacking two timeouts.
		handler.removeCallbacks(timeoutTask);
		if (timeout > 0) {
			handler.postDelayed(timeoutTask, timeout);
		}
	}

	@Override
	public void dismiss() {
		// Removing the task first means a dismissed dialog never fires onTimeout afterwards.
		handler.removeCallbacks(timeoutTask);
		super.dismiss();
	}
}
