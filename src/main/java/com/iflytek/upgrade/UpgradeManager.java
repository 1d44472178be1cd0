/*
 * Shows the update dialog for a version check result and carries out the user's answer.
 * checkUpdate builds and shows the dialog unless an optional update was muted for this version.
 * The buttons and cancel go to onClick and onCancel, which start the download, close the activity,
 * or call answer and then tell the UpdateListener. The answered flag, set by answer, keeps resume
 * from showing the dialog again. Listener callbacks are skipped while no listener is set.
 */
package com.iflytek.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.utility.UpdateReminder;

/**
 * 升级提示. mode 1 offers an optional update: every answer (update, later, not again, back) closes
 * the dialog and tells the UpdateListener. mode 2 is a forced update: the dialog cannot be
 * cancelled, "update" starts the download and leaves it open, and the other button closes the
 * activity. The download itself runs in KuRingManagerService.
 */
public class UpgradeManager implements View.OnClickListener, DialogInterface.OnCancelListener {

	public interface UpdateListener {
		void onStartDownload();

		void onDownloadFailEvent();

		void onCancelUpdate();

		void onInstallApk();

		void onClickUnRemind();
	}

	private final Activity activity;
	private final String version;
	private final boolean forced;
	/**
	 * When true, the second button closes the activity instead of postponing the update.
	 */
	private boolean onlyExit;
	private boolean allowCancel = true;
	/** Set once an optional update has been answered; the dialog is not shown again. */
	private boolean answered;
	private CheckVersionResult versionResult;
	private UpdateListener listener;
	private Dialog dialog;
	private Button updateButton;
	private CheckBox unRemindBox;

	/**
	 * apkName, the file name of the package, is left to the download service, which names the
	 * file it downloads.
	 */
	public UpgradeManager(Activity activity, String apkName, String version, int mode) {
		this.activity = activity;
		this.version = version;
		// Only mode 2 is forced; every other mode behaves as an optional update.
		this.forced = (mode == 2);
	}

	public void setUpdateListener(UpdateListener listener) {
		this.listener = listener;
	}

	/** A forced update is never cancellable. */
	public void setAllowCancel(boolean allowCancel) {
		this.allowCancel = allowCancel;
		if (dialog != null) {
			// For example, allowCancel true on a forced dialog still leaves it uncancellable.
			dialog.setCancelable(allowCancel && !forced);
		}
	}

	/**
	 * Shows the update dialog. onlyExit makes the second button close the activity. An optional
	 * update of a version the user asked not to be reminded of is passed over as a cancel, posted
	 * so that a listener set right after this call hears it.
	 */
	public void checkUpdate(CheckVersionResult result, boolean onlyExit) {
		this.versionResult = result;
		this.onlyExit = onlyExit;
		// Muted versions are checked only for optional updates, so a forced update always shows.
		if (!forced && UpdateReminder.isIgnored(version)) {
			answered = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onCancelUpdate();
					}
				}
			});
			return;
		}
		// A new dialog is built on each call, and updateButton and unRemindBox then refer to its
		// views.
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ask_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(allowCancel && !forced);
		dialog.setOnCancelListener(this);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(
				activity.getString(R.string.update_title, version == null ? "" : version));
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(result.mUpdateInfo);
		unRemindBox = (CheckBox) dialog.findViewById(R.id.dialog_check);
		// A forced update offers no "do not remind" choice.
		unRemindBox.setVisibility(forced ? View.GONE : View.VISIBLE);
		updateButton = (Button) dialog.findViewById(R.id.dialog_ok);
		updateButton.setText(R.string.update_now);
		updateButton.setOnClickListener(this);
		Button otherButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		otherButton.setText(onlyExit ? R.string.update_exit : R.string.update_later);
		otherButton.setOnClickListener(this);
		dialog.show();
	}

	/** Shows the dialog again on the activity's return while the update is unanswered. */
	public void resume() {
		// Skipped once answered, while the dialog is already showing, or while the activity is
		// finishing. The onlyExit path finishes the activity without answering.
		if (dialog != null && !answered && !dialog.isShowing() && !activity.isFinishing()) {
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == updateButton) {
			startDownload();
		} else if (onlyExit) {
			dialog.dismiss();
			activity.finish();
		} else {
			answer();
			// A ticked box reports onClickUnRemind in place of onCancelUpdate.
			if (listener != null && unRemindBox.isChecked()) {
				listener.onClickUnRemind();
			} else if (listener != null) {
				listener.onCancelUpdate();
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		answer();
		if (listener != null) {
			listener.onCancelUpdate();
		}
	}

	private void startDownload() {
		String url = versionResult.mDownloadUrl;
		// A blank or whitespace-only URL cannot start a download. A forced dialog stays open so
		// the user can try again, while an optional one closes and reports onDownloadFailEvent.
		if (url == null || url.trim().length() == 0) {
			Toast.makeText(activity, R.string.update_url_invalid, Toast.LENGTH_SHORT).show();
			if (!forced) {
				answer();
				if (listener != null) {
					listener.onDownloadFailEvent();
				}
			}
			return;
		}
		KuRingManagerService.upgradeApp(activity, url);
		Toast.makeText(activity, R.string.update_downloading, Toast.LENGTH_SHORT).show();
		if (!forced) {
			answer();
			if (listener != null) {
				listener.onStartDownload();
			}
		}
	}

	private void answer() {
		// Marks the answer before dismissing, so resume never reopens this dialog.
		answered = true;
		dialog.dismiss();
	}
}
