/*
 * Shows a one-button confirm dialog whose message text is aligned by the gravity the caller
 * passes, e.g. Gravity.LEFT for a long detail of several lines.
 */
package com.iflytek.control.dialog.biz;

import android.content.Context;
import android.widget.TextView;

import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.diytransform7.R;

/**
 * 业务提示框: a title and a detail, laid out with the given gravity, and one OK button.
 */
public class BizDialog extends ConfirmDialog {

	public BizDialog(Context context, String title, String detail, int gravity) {
		super(context, title, detail, null, null, false);
		setSingleButton();
		((TextView) findViewById(R.id.dialog_message)).setGravity(gravity);
	}
}
