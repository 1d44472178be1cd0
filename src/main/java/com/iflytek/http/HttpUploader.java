/*
 * Posts the bytes of an input stream to a URL on its own thread and reports the result to an
 * UploadThread.UploadListener. Set the listener and data, then call openConnection, then start the
 * thread. openConnection builds the POST, and run writes the body, reads the status and maps it to
 * a listener code or passes on the response stream. cancel sets a flag that stops writing and
 * silences reportError, and it closes both streams. The connection is released in run's finally,
 * so each upload needs a new openConnection.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.utility.Logger;
import com.iflytek.utility.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class HttpUploader extends Thread {
	private boolean cancelled = false;
	private Context context;
	private InputStream requestBody;
	private int contentLength;
	private UploadThread.UploadListener listener = null;
	private HttpURLConnection connection = null;
	private InputStream responseStream;

	public HttpUploader(Context context) {
		this.context = context;
	}

	/**
	 * Error codes are dropped once cancel has been called.
	 */
	private void reportError(final int code) {
		if (!cancelled) {
			if (null != listener) {
				listener.onCode(code);
			}
		}
	}

	// Only a known non-wap network bypasses the system proxy.
	private boolean useDefaultProxy() {
		boolean ret = true;
		if (null != context) {
			String curNetworkType = NetworkUtil.getNetworkName(context);
			if (null != curNetworkType) {
				if (!curNetworkType.toLowerCase().contains("wap")) {
					ret = false;
				}
			}
		}
		return ret;
	}

	public void cancel() {
		this.cancelled = true;
		try {
			if (responseStream != null) {
				responseStream.close();
				responseStream = null;
			}
			if (requestBody != null) {
				requestBody.close();
				requestBody = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setListener(UploadThread.UploadListener l) {
		this.listener = l;
	}

	public void setUploadData(InputStream is, final int len) {
		this.requestBody = is;
		this.contentLength = len;
	}

	/**
	 * Clears any earlier cancel; on failure it reports code 0 and connection stays unset, so run
	 * fails too and reports 0 again.
	 */
	public void openConnection(String urlStr, String method) {
		this.cancelled = false;
		long start = System.currentTimeMillis();
		try {
			URL url = new URL(urlStr);
			if (useDefaultProxy()) {
				connection = (HttpURLConnection) url.openConnection();
			} else {
				connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
			}
			// Both timeouts are 300000 ms, that is five minutes.
			connection.setConnectTimeout(300000);
			connection.setReadTimeout(300000);
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Authorization", "Basic");
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
		} catch (IOException e) {
			reportError(0);
			e.printStackTrace();
			return;
		} finally {
			long end = System.currentTimeMillis();
			Logger.error("somusic", "HttpPost - open: time = " + (end - start));
		}
	}

	@Override
	public void run() {
		try {
			// Returns without any callback when there is no body or the length is not positive.
			if ((this.requestBody == null) || (this.contentLength <= 0)) {
				return;
			}

			this.connection.setRequestProperty("Content-Length",
					String.valueOf(this.contentLength));
			this.connection.setRequestProperty("Accept-Encoding", "identity");
			OutputStream os = this.connection.getOutputStream();
			byte[] bytes = new byte[4096];
			int iRead;
			// The loop ends on a read of 0 or -1; a cancel only stops further writes, and the
			// status is still read.
			while ((iRead = this.requestBody.read(bytes)) > 0) {
				if (!this.cancelled){
					Logger.error("HttpUploader","读取数据量：" + iRead);
					os.write(bytes, 0, iRead);
				}else{
					break;
				}
			}
			os.flush();
			os.close();
			this.connection.connect();
			this.requestBody.close();
			this.requestBody = null;

			int statusCode = this.connection.getResponseCode();

			Logger.error("HttpUploader","执行到此处：" + statusCode);
			// 408 maps to code 2, 404 to code 1, and any other status except 200 to code 0.
			if (statusCode != HttpURLConnection.HTTP_OK) {
				if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
					this.listener.onCode(2);
				} else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
					this.listener.onCode(1);
				} else {
					this.listener.onCode(0);
				}
				Logger.error("somusic", "StatusCode:" + statusCode);

				return;
			}

			// 得到服务器返回数据并回调
			this.responseStream = this.connection.getInputStream();
			Logger.error("somusic", "服务器数据：" + responseStream.toString());
			if ((this.listener != null) && (this.responseStream != null)
					&& !this.cancelled) {
				// The connection is disconnected in finally once this returns, so the listener
				// should read the stream inside onStream.
				this.listener.onStream(this.responseStream);
			}
		}catch (IOException e) {
			Logger.error("voicesearch","IO异常："+e.getMessage());
			reportError(0);
			e.printStackTrace();
		} catch (Exception e) {
			Logger.error("voicesearch","异常："+e.getMessage());
			reportError(0);
			e.printStackTrace();
		} finally {
			if (this.connection != null) {
				this.connection.disconnect();
				this.connection = null;
			}
		}
	}
}
