/*
 * Runs the music-package order flow inside a Cordova web view. onCreate reads the phone number,
 * charge fields and biz code from the intent, then either loads the order page at once with a
 * cached platform token or first logs in to the platform to get one. The login answer arrives in
 * onVolleyResponse and passes through handleLoginResult, which loads the page or calls the page's
 * script. The page reports back through OpenBizBridge, whose result is posted to ActivityHandler
 * and settled in handleOpenBizResult. Every outcome ends the activity, with RESULT_OK only when
 * the order succeeds and the token is saved for the phone number.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.SessionManager;
import com.iflytek.control.LoadingDialog;
import com.iflytek.control.dialog.biz.BizDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.VolleyHelper;
import com.iflytek.http.loginplatform.LoginPlatformRequest;
import com.iflytek.http.loginplatform.LoginPlatformResult;
import com.iflytek.http.loginplatform.OpenBizResult;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.RequestDispatcher;
import com.iflytek.ui.helper.DownloadHelper;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StringUtils;

import java.lang.ref.WeakReference;

import org.apache.cordova.CordovaActivity;

/**
 * h5开通音乐包
 * 
 */
public class BizCordovaActivity extends CordovaActivity implements DialogInterface.OnCancelListener,
		DialogInterface.OnDismissListener, LoadingDialog.Listener, RequestDispatcher.ResponseCallback {
	private String phoneNumber;
	private int bizCode;
	private String chargeCode;
	private String chargeId;
	private String chargeType;
	private Handler handler;
	private LoadingDialog waitDialog;
	private String platformToken;
	private BizDialog confirmDialog;
	/**
	 * Counts re-logins after an expired-token answer; handleOpenBizResult allows only one.
	 */
	private int retryCount = 0;
	/**
	 * When true, a fresh token calls the page's order script instead of loading the order page.
	 */
	private boolean jsOrderEnabled = false;// 通过JS开通的方式

	/**
	 * Holds the activity weakly so queued messages don't keep a finished activity alive; a message
	 * that arrives after the activity is gone is dropped.
	 */
	private static class ActivityHandler extends Handler {
		WeakReference<BizCordovaActivity> activityRef;

		private ActivityHandler(BizCordovaActivity activity) {
			activityRef = new WeakReference<BizCordovaActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			// What 1024 runs the script order, and what 1025 carries an OpenBizResult posted by
			// the bridge.
			switch (msg.what) {
			case 1024:
				activityRef.get().orderBizByJs();
				break;

			case 1025:
				activityRef.get().handleOpenBizResult((OpenBizResult) msg.obj);
				break;
			}
		}
	}

	/**
	 * Called only after a successful login response; an empty token still counts as failure and
	 * shows the timeout toast, because no result is passed on.
	 */
	private void handleLoginResult(final LoginPlatformResult result) {
		if (TextUtils.isEmpty(result.mPlatformToken)) {
			finishWithFailure(false, null);
		} else {
			platformToken = result.mPlatformToken;
			if (jsOrderEnabled) {
				orderBizByJs();
			} else {
				loadMiguPage();
			}
		}
	}

	private void handleOpenBizResult(OpenBizResult result) {
		if (result.mOpenResultCode == 0) {
			// Saves the token under the phone number so the next onCreate can skip the login.
			MyApplication.getInstance().savePlatformToken(phoneNumber, platformToken);
			AccountInfo accountInfo = AppContext.getInstance().getConfigInfo()
					.getAccountInfo();
			// mOperateCode is a bit set: bit 1 marks the ring status, and bit 2 or bit 4 marks the
			// DIY status; for example, 3 sets both and 4 sets only DIY.
			if ((result.mOperateCode & 0x01) == 1) {
				accountInfo.setUserRingStatus2("1", true);
			}
			if ((result.mOperateCode & 0x02) == 2) {
				accountInfo.setUserDIYRingStatus2("1", true, this);
			} else if ((result.mOperateCode & 0x04) == 4) {
				accountInfo.setUserDIYRingStatus2("1", true, this);
			}
			setResult(RESULT_OK);
			finish();
		} else if (result.mOpenResultCode == -8) {
			Toast.makeText(MyApplication.getInstance(), R.string.open_base_cr_failed,
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (result.mOpenResultCode == -16
				|| result.mOpenResultCode == -32) {// 开通音乐包回调

			// Only H1000 counts as success here; dismissing the dialog then ends the activity
			// through onDismiss.
			if ("H1000".equals(result.mCmmRetCode)) {
				// code:H1000，开通音乐连续包月，并设置彩铃成功
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
					confirmDialog = null;
				}
				confirmDialog = new BizDialog(this,
						getString(R.string.submit_cr_set_success),
						getString(R.string.submit_cr_set_detail), Gravity.CENTER);
				confirmDialog.setOnDismissListener(this);
				confirmDialog.show();
			} else {
				Toast.makeText(MyApplication.getInstance(),
						R.string.open_pay_monthly_failed, Toast.LENGTH_SHORT)
						.show();
				finish();
			}

		} else if (result.mOpenResultCode == -64) {// 订购彩铃回调
			Toast.makeText(MyApplication.getInstance(), R.string.order_cr_failed,
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (result.mOpenResultCode == -2) {
			Toast.makeText(MyApplication.getInstance(), R.string.login_migu_failed,
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (result.mOpenResultCode == -1) {
			Toast.makeText(MyApplication.getInstance(), R.string.error_params,
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (result.mOpenResultCode == -4) {// token过期,重新生成
			// requestOpenBiz logs in again for a new token, whose answer comes back through
			// handleLoginResult; a second -4 gives up and shows the platform's description.
			if (retryCount < 1) {// 限定一次运行，防止死循环
				requestOpenBiz();
				retryCount++;
			} else {
				Toast.makeText(MyApplication.getInstance(), result.mCmmRetDesc,
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			// Any other code ends without setResult, so the caller receives RESULT_CANCELED.
			finish();
		}
	}

	/**
	 * Shows the platform's own description when a result came back, otherwise the timeout text;
	 * showFailure does not affect which one.
	 */
	private void finishWithFailure(boolean showFailure,
			LoginPlatformResult result) {
		if (result != null) {
			Toast.makeText(MyApplication.getInstance(), result.getReturnDesc(),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(MyApplication.getInstance(), R.string.network_timeout,
					Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	private void loadMiguPage() {
		// The order page is a setting completed against the server's address; the platform token
		// tells it whose order it is.
		String url = Uri.parse(DownloadHelper.resolveUrl(this, getString(R.string.openbiz_url))).buildUpon()
				.appendQueryParameter("token", platformToken)
				.appendQueryParameter("bizcode", String.valueOf(bizCode)).build().toString();
		// keepRunning is cleared only for URLs that carry webtype=cdv, after the load has been
		// started.
		loadUrl(url);
		if (StringUtils.isNotEmpty(url)) {
			if (url.contains("webtype=cdv")) {// 进入cordova容器
				keepRunning = false;
			}
		}
	}

	private void requestOpenBiz() {
		// The request's protocol code becomes the wait dialog's key, so a timeout reports it to
		// onTimeout.
		LoginPlatformRequest lpr = new LoginPlatformRequest(phoneNumber,
				chargeType);
		RequestDispatcher.dispatch(lpr, this).submit();
		showWaitDialog(lpr.getProtocolCode());
	}

	private void orderBizByJs() {
		if(appView != null){
			// Every string value goes through jsEscape, so quotes or backslashes in it can't end
			// the quoted argument; bizCode is a number and ringNo is a fixed literal.
			String url = "javascript:KuYin.ine.orderBizAndRing('" + jsEscape(phoneNumber) + "','" 
					+ jsEscape(platformToken) + "','" 
					+ jsEscape(MyApplication.channel) + "','" 
					+ jsEscape(chargeId) +"','"
					+ jsEscape(chargeCode) +"','"
					+ "ringNo" +"','"
					+  "" + bizCode + "','"
					+ jsEscape(chargeType) + "')";
			Logger.error(TAG, "OpenBizByJS");
			appView.loadUrl(url);
		}
	}

	/**
	 * The order page's answer, {"code", "operate", "cmmcode", "cmmdesc"} as in OpenBizResult; it
	 * comes on the page's thread and goes to the handler.
	 */
	private class OpenBizBridge {
		@JavascriptInterface
		public void onOpenBizResult(String json) {
			// Runs on a web view thread, not the UI thread, which is why the result is handed to
			// handler instead of being handled here.
			JSONObject answer = JSON.parseObject(json);
			OpenBizResult result = new OpenBizResult();
			result.mOpenResultCode = answer.getIntValue("code");
			result.mOperateCode = answer.getIntValue("operate");
			result.mCmmRetCode = answer.getString("cmmcode");
			result.mCmmRetDesc = answer.getString("cmmdesc");
			handler.obtainMessage(1025, result).sendToTarget();
		}
	}

	/**
	 * Keeps letters, digits, underscore, hyphen and dot, and writes every other char as a
	 * backslash-u escape padded to four hex digits; for example, an apostrophe (hex 27) becomes
	 * backslash-u 0027. A null value becomes the text null.
	 */
	private static String jsEscape(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	protected void dismissWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	protected void showWaitDialog(int key) {
		dismissWaitDialog();
		waitDialog = new LoadingDialog(this);
		waitDialog.setKey(key);
		waitDialog.setCancelable(true);
		// After 30 seconds onTimeout is called with the key set above.
		waitDialog.setTimeout(30000);
		waitDialog.setOnCancelListener(this);
		waitDialog.setListener(this);
		waitDialog.show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Tag 313 is the login request's id, so cancelling the wait dialog drops that request
		// before the activity closes.
		VolleyHelper.cancelByTag(313);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置UserAgent
		preferences
				.set(
						"AppendUserAgent",
						getString(R.string.h5_useragent) + " appcode:"
								+ SessionManager.getInstance().getAppCode() + " kyversion:"
								+ SessionManager.getInstance().getVersion());
		// init builds the web view only when none exists yet, after the user agent and background
		// are put in preferences; if the view is still null, the activity ends.
		if (appView == null) {
			// 设置最顶层界面背景为透明
			preferences.set("BackgroundColor",
					Color.parseColor("#00000000"));
			init();
		}
		if (appView == null) {
			finish();
			return;
		}
		setContentView(appView.getView());
		((WebView) appView.getView()).addJavascriptInterface(new OpenBizBridge(), "OpenBizBridge");
		handler = new ActivityHandler(this);
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("com.iflytek.phone_number");
		chargeId = intent.getStringExtra("com.iflytek.charge_id");
		chargeCode = intent.getStringExtra("com.iflytek.charge_code");
		chargeType = intent.getStringExtra("com.iflytek.charge_type");
		
		MyApplication app = MyApplication.getInstance();
		platformToken = app.getPlatformToken(phoneNumber);
		bizCode = intent.getIntExtra("com.iflytek.biz_code", 0);
		// A missing biz code reads as 0 and ends the activity; otherwise a cached token loads the
		// page directly, and a missing token starts the login.
		if (bizCode <= 0) {
			finish();
		} else if (!TextUtils.isEmpty(platformToken)) {
			loadMiguPage();
		} else {
			requestOpenBiz();
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// 退出
		finish();
	}

	@Override
	public void onTimeout(LoadingDialog dialog, int id) {
		// Only the login key 313 is handled, and its timeout closes the activity.
		switch (id) {
		case 313:
			Toast.makeText(MyApplication.getInstance(), R.string.network_timeout,
					Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestId,
			boolean hasError) {
		switch (requestId) {
		case 313:
			dismissWaitDialog();
			// A failed login ends the activity with the result's description, or with the timeout
			// text when there is no result.
			if (!hasError && result != null && result.requestSuccess()) {
				handleLoginResult((LoginPlatformResult) result);
			} else {
				finishWithFailure(hasError, (LoginPlatformResult) result);
			}
			break;
		}

	}
}
