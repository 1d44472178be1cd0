/*
 * Runs one HTTP request per download() call, each on a new thread, and streams the response body
 * into the caller's OutputStream. Progress, completion and errors reach the Callback from that
 * worker thread. A body, set in the constructor or passed to download(), makes the request a
 * fixed-length POST. cancel() may come from any thread: it sets a volatile flag and disconnects
 * the connection published in a volatile field, which can end a blocked read with an IOException
 * that is then not reported.
 */
package com.iflytek.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Fetches one URL on a worker thread into the given stream. With a body it POSTs the body,
 * otherwise it GETs. Reports through one callback set; after cancel() nothing more is reported.
 */
public class HttpDownloader implements Runnable {
	/** errorType of onError: no connection or an I/O failure. */
	public static final int ERROR_NETWORK = 1;
	/** errorType of onError: the server answered with a status other than 2xx. */
	public static final int ERROR_HTTP = 2;

	public interface Callback {
		public void onError(int errorType, String error);

		/** url, bytes received so far, content type. */
		public void onProgress(String url, long loaded, String contentType);

		public void onComplete();
	}

	private byte[] body;
	/**
	 * In milliseconds, used for both the connect timeout and the read timeout; 30000 is 30
	 * seconds.
	 */
	private int timeout = 30000;
	private boolean useProxy = true;
	private volatile boolean cancelled = false;
	private volatile HttpURLConnection connection;
	private String url;
	private OutputStream output;
	private Callback callback;

	public HttpDownloader(Context context) {
		this(null, context);
	}

	/**
	 * The context is not needed to fetch; callers pass it as with the other connections.
	 */
	public HttpDownloader(byte[] body, Context context) {
		this.body = body;
	}

	public void setTimeout(long timeout) {
		this.timeout = (int) timeout;
	}

	/** false opens the connection without the system proxy. */
	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	public void download(String url, OutputStream output, Callback callback) {
		download(url, output, callback, body);
	}

	/**
	 * The output stream is never closed here, on success or on failure; the caller owns it and
	 * closes it after onComplete or onError.
	 */
	public void download(String url, OutputStream output, Callback callback, byte[] body) {
		this.url = url;
		this.output = output;
		this.callback = callback;
		this.body = body;
		new Thread(this, "HttpDownloader").start();
	}

	public void cancel() {
		cancelled = true;
		HttpURLConnection con = connection;
		if (con != null) {
			con.disconnect();
		}
	}

	@Override
	public void run() {
		HttpURLConnection con = null;
		try {
			URL u = new URL(url);
			con = (HttpURLConnection) (useProxy ? u.openConnection() : u.openConnection(Proxy.NO_PROXY));
			connection = con;
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setFixedLengthStreamingMode(body.length);
				OutputStream os = con.getOutputStream();
				os.write(body);
				os.close();
			}
			int code = con.getResponseCode();
			// Any status outside 200 to 299 is an HTTP error: 204 gives 2 and passes, while 304
			// gives 3 and 404 gives 4.
			if (code / 100 != 2) {
				if (!cancelled) {
					callback.onError(ERROR_HTTP, "HTTP " + code);
				}
				return;
			}
			InputStream in = con.getInputStream();
			byte[] buffer = new byte[8192];
			long loaded = 0;
			int n;
			while (!cancelled && (n = in.read(buffer)) > 0) {
				output.write(buffer, 0, n);
				loaded += n;
				// loaded is the running total, so two 8192-byte chunks report 8192 and then 16384;
				// the content type is read from the response each time.
				callback.onProgress(url, loaded, con.getContentType());
			}
			in.close();
			if (!cancelled) {
				callback.onComplete();
			}
		} catch (IOException e) {
			if (!cancelled) {
				callback.onError(ERROR_NETWORK, e.toString());
			}
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
