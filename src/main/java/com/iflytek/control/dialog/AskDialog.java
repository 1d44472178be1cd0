/*
 * A two-button question dialog whose clicks flow from onClick to the protected onClickOk or
 * onClickCancel. Subclasses may override these, and by default they reach the listener. The
 * listener's own defaults chain one pair of method names to the other.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.diytransform7.R;

/**
 * 询问对话框: a title, an optional message and OK/cancel buttons. Either button closes the dialog
 * and then tells the listener.
 */
public class AskDialog extends Dialog implements View.OnClickListener {

	/**
	 * The callers override one of two name pairs for the same two buttons: onClickOk/onClickCancel
	 * or onAskDialogConfirm/onAskDialogCancel. The first pair hands on to the second.
	 */
	public static abstract class OnAskDialogListener {
		/**
		 * Forwards by default, so a listener that overrides only onAskDialogConfirm still hears
		 * the OK button.
		 */
		public void onClickOk() {
			onAskDialogConfirm();
		}

		public void onClickCancel() {
			onAskDialogCancel();
		}

		/**
		 * Empty by default, so a listener may override just the buttons it needs.
		 */
		public void onAskDialogConfirm() {
		}

		public void onAskDialogCancel() {
		}
	}

	protected final Button okButton;
	protected final Button cancelButton;
	private OnAskDialogListener listener;

	public AskDialog(Context context, String title, String message) {
		this(context, title, message, null, null, false);
	}

	/**
	 * A null message hides the message line; null button texts keep 确定/取消. With
	 * cancelOnTouchOutside false a touch outside the dialog leaves it open.
	 */
	public AskDialog(Context context, String title, String message, String okText,
			String cancelText, boolean cancelOnTouchOutside) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ask_dialog);
		// With the flag true, a touch outside closes the dialog without calling either listener
		// method.
		setCanceledOnTouchOutside(cancelOnTouchOutside);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		TextView messageView = (TextView) findViewById(R.id.dialog_message);
		if (message != null) {
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}
		okButton = (Button) findViewById(R.id.dialog_ok);
		cancelButton = (Button) findViewById(R.id.dialog_cancel);
		if (okText != null) {
			okButton.setText(okText);
		}
		if (cancelText != null) {
			cancelButton.setText(cancelText);
		}
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void setListener(OnAskDialogListener listener) {
		this.listener = listener;
	}

	public void setOnAskDialogListener(OnAskDialogListener listener) {
		// Same as setListener; both set the one listener field.
		setListener(listener);
	}

	@Override
	public void onClick(View v) {
		// Closing first means the dialog is already gone whenever a listener runs.
		dismiss();
		if (v == okButton) {
			onClickOk();
		} else {
			onClickCancel();
		}
	}

	/**
	 * Protected hooks: ConfirmDialog and ColorRingDialog replace them, so OnAskDialogListener is
	 * skipped there.
	 */
	protected void onClickOk() {
		if (listener != null) {
			listener.onClickOk();
		}
	}

	protected void onClickCancel() {
		if (listener != null) {
			listener.onClickCancel();
		}
	}
}
