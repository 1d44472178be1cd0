/*
 * Replaces AskDialog's two button hooks so that clicks reach an OnDialogClickListener; the base
 * listener is never called.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;

/**
 * 确认对话框: an AskDialog whose listener has only onClickOk/onClickCancel, and which can show its
 * OK button alone.
 */
public class ConfirmDialog extends AskDialog {

	public interface OnDialogClickListener {
		void onClickOk();

		void onClickCancel();
	}

	private OnDialogClickListener clickListener;

	public ConfirmDialog(Context context, String title, String message, String okText,
			String cancelText, boolean cancelOnTouchOutside) {
		super(context, title, message, okText, cancelText, cancelOnTouchOutside);
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.clickListener = listener;
	}

	/** Hides the cancel button. */
	public void setSingleButton() {
		// Only hidden: back and touches outside still cancel the dialog without calling
		// onClickCancel.
		cancelButton.setVisibility(View.GONE);
	}

	@Override
	protected void onClickOk() {
		// With no listener set, a click just closes the dialog, which AskDialog has already done.
		if (clickListener != null) {
			clickListener.onClickOk();
		}
	}

	@Override
	protected void onClickCancel() {
		if (clickListener != null) {
			clickListener.onClickCancel();
		}
	}
}
