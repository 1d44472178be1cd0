/*
 * Base screen for pages with a shared title bar: onCreate inflates the common layout, wires the
 * back button to exit and the right button to onRightButtonClick, and subclasses add their own
 * views into the content area. A loading dialog is shown while a request is out, and its show is
 * deferred while the screen is paused. HTTP callbacks pass successes to onRequestSucceeded on the
 * UI thread and toast failures. Cancelling the dialog or letting it time out cancels the protected
 * pendingRequest.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.LoadingDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.utility.DeviceUtils;

/**
 * 公共界面基类
 * 
 */
public class CustomBaseActivity extends AnimationActivity implements
		DialogInterface.OnCancelListener, LoadingDialog.Listener, HttpResponseListener {
	/**
	 * 公共界面基本布局
	 */
	private RelativeLayout contentLayout = null;

	/**
	 * layout inflater
	 */
	private LayoutInflater inflater = null;

	protected TextView titleView = null;

	/**
	 * False between onPause and onResume; a dialog requested in that window is kept and shown on
	 * the next onResume through dialogPending.
	 */
	private boolean resumed = true;

	private boolean dialogPending = false;

	protected BaseHttpRequest pendingRequest = null;

	private LoadingDialog loadingDialog = null;
	
	private  ImageView backButton;

	private TextView rightButton;

	protected void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Works only after onCreate, since inflater and contentLayout are set there.
	 */
	protected void setContentLayout(int id) {
		addToContent(inflater.inflate(id, null));
	}

	/**
	 * A new dialog is made only when none is showing, so repeated calls while loading keep the
	 * first one.
	 */
	protected void showLoadingDialog(int stringId, boolean cancelable) {
		if (loadingDialog == null
				|| (loadingDialog != null && !loadingDialog.isShowing())) {
			dialogPending = true;
			loadingDialog = new LoadingDialog(this, stringId);
			loadingDialog.setCancelable(cancelable);
			loadingDialog.setOnCancelListener(this);
			loadingDialog.setListener(this);
			if (resumed) {
				loadingDialog.show();
				dialogPending = false;
			}
		}
	}

	protected void addToContent(View v) {
		contentLayout.addView(v);
	}

	/**
	 * Hook for subclasses that runs on the UI thread; the loading dialog is not dismissed on
	 * success, so an override has to do that itself.
	 */
	protected void onRequestSucceeded(BaseResult result, int protocolCode) {
	}

	protected void cancelPendingRequest() {
		if (pendingRequest != null) {
			pendingRequest.cancel();
			pendingRequest = null;
		}
	}

	public void setRightButtonVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

	protected void setTitleText(String text) {
		titleView.setText(text);
	}

	public void exit() {
		finish();
	}

	public void onRightButtonClick() {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		cancelPendingRequest();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base layout and title views are set up before super.onCreate runs; the right button
		// is looked up afterwards.
		DeviceUtils.applyImmersiveMode(this);
		setContentView(R.layout.menuact_baselayout);
		contentLayout = (RelativeLayout) findViewById(R.id.menuact_content);
		inflater = LayoutInflater.from(this);
		titleView = (TextView) findViewById(R.id.menu_act_title);
		backButton =  (ImageView) findViewById(R.id.title_goback);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		super.onCreate(savedInstanceState);
		rightButton = (TextView) findViewById(R.id.right_btn);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightButtonClick();
			}
		});
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			final int protocolCode) {
		// A null result counts as a network failure; a non-success result toasts its description
		// only for positive protocol codes.
		if (result != null) {
			if (result.requestSuccess()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onRequestSucceeded(result, protocolCode);
					}
				});
			} else {
				dismissLoadingDialog();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (protocolCode > 0) {
							toast(result.getReturnDesc());
						}
					}
				});
			}
		} else {
			dismissLoadingDialog();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					toast(R.string.network_exception_retry_later);
				}
			});
		}
	}

	@Override
	public void onHttpRequestError(int errorType, int protocolCode, String message) {
		// Dismissing the dialog and the toast both run on the UI thread through runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoadingDialog();
				toast(R.string.network_exception_retry_later);
			}
		});
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		resumed = true;
		if (dialogPending && null != loadingDialog) {
			loadingDialog.show();
			dialogPending = false;
		}
		super.onResume();
	}

	@Override
	public void onTimeout(LoadingDialog dialog, int key) {
		// Cancelling the timed-out dialog also reaches onCancel through its cancel listener; the
		// request is cancelled here only when that dialog is the current one.
		if (dialog != null) {
			dialog.cancel();
		}
		if (loadingDialog == dialog && pendingRequest != null) {
			pendingRequest.cancel();
			pendingRequest = null;
		}
		toast(R.string.network_timeout);
	}
}
