/*
 * Sends a file's bytes as the body of a caller-prepared HttpURLConnection on its own thread and
 * reports the outcome to an UploadListener: the response stream on HTTP 200, or a numeric code
 * otherwise.
 */
package com.iflytek.http;

import com.iflytek.utility.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class UploadThread extends Thread {

	private HttpURLConnection mCon = null;

	private InputStream is;
	private String filePath;
	private UploadListener mUploadListener;

	/**
	 * The connection must not be connected yet and must allow output, since run sets a header,
	 * connects and then writes the body.
	 */
	public UploadThread(HttpURLConnection con, String filePath, UploadListener uploadListener) {

		this.mCon = con;
		this.filePath = filePath;
		this.mUploadListener = uploadListener;
	}

	public interface UploadListener {
		public void onCode(int type);

		public void onStream(InputStream is);
	}

	/**
	 * Codes sent: 2 for HTTP 408, 1 for HTTP 404, 0 for any other non-200 status or an
	 * IOException.
	 */
	private void notifyCode(int type) {
		if (mUploadListener != null) {
			mUploadListener.onCode(type);
		}
	}

	@Override
	public void run() {

		try {

			Logger.error("devuser", "录音文件" + filePath);

			File fileObj = new File(filePath);
			if (fileObj.exists()) {
				Logger.error("devuser", "录音文件存在");
			}
			Logger.error("devuser", "文件长度：" + fileObj.length());
			// A missing file gives a length of 0; the connection is still opened, but no body is
			// written and the listener hears nothing.
			mCon.setRequestProperty("Content-Length", String.valueOf(fileObj.length()));

			mCon.connect();

			if (fileObj.exists()) {

				OutputStream output = mCon.getOutputStream();

				FileInputStream in = new FileInputStream(filePath);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = in.read(buffer)) > 0) {
					Logger.error("devuser", "" + count);
					output.write(buffer, 0, count);

				}
				output.flush();
				output.close();
				in.close();

				int code = mCon.getResponseCode();
				Logger.error("voicesearch", "执行到此处：" + code);

				if (code == HttpURLConnection.HTTP_OK) {
					is = mCon.getInputStream();
					Logger.error("aaaaaaaaaaaaaaa", "bbbbbbb" + is.toString());

					if (mUploadListener != null) {
						if (is != null) {
							// The stream is closed as soon as onStream returns, so the listener
							// must read it inside that call, on this thread.
							mUploadListener.onStream(is);
						}
					}

					try {
						is.close();

					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
					notifyCode(2);
				} else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
					notifyCode(1);
				} else {
					notifyCode(0);
				}
			}
		} catch (IOException e) {
			Logger.error("voicesearch", "异常：" + e.getMessage());
			notifyCode(0);

			e.printStackTrace();
		}
	}

}
