/*
 * Builds and starts a request from a protocol and its request text. The protocol supplies the
 * BaseHttpRequest. The text is UTF-8 encoded, optionally encrypted with a fresh key, gzipped where
 * possible, and handed to execute together with the URL flags. Each overload returns the started
 * request, or null when requestText is null or an exception escapes.
 */
package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DataCipher;
import com.iflytek.utility.GzipUtils;
import com.iflytek.utility.KeyGenerator;
import com.iflytek.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HttpRequestFactory {

	/**
	 * Same as the five-argument form, with a null tag.
	 */
	public static final BaseHttpRequest createRequest(BaseProtocol protocol, HttpResponseListener listener,
													  String requestText, Context context) {
		return createRequest(protocol, listener, requestText, context, null);
	}

	public static final BaseHttpRequest createRequest(BaseProtocol protocol, HttpResponseListener listener,
													  String requestText, Context context, Object tag) {
		BaseHttpRequest httpRequest = null;
		// A null requestText sends nothing and returns null.
		if (requestText != null) {
			Logger.error("somusic",requestText);
			final MyApplication app = MyApplication.getInstance();
			try {
				httpRequest = protocol.createRequest();
				httpRequest.setTag(tag);

				// crypt picks the key bytes. Example: false gives compress true and execute(...,
				// true, true), so the body is gzipped and the reply is gunzipped in
				// onComplete.
				boolean crypt = protocol.isEncryptionRequired();
				boolean compress = !crypt;

				// The same key string is passed to execute, so buildUrl receives the key that the
				// cipher bytes were derived from.
				String key = KeyGenerator.newKey();
				byte[] encryptKey = KeyGenerator.getKeyBytes(app, key, crypt);
				byte[] encryptSrc = DataCipher.encrypt(requestText.getBytes("utf-8"), encryptKey);

				// the last flag is only set when the request is not encrypted
				if (compress) {
					try {
						ByteArrayOutputStream srcStream = new ByteArrayOutputStream();
						srcStream.write(encryptSrc);

						ByteArrayOutputStream gzipStream = GzipUtils.compress(srcStream);
						byte[] body = gzipStream.toByteArray();
						srcStream.close();
						gzipStream.close();

						httpRequest.execute(protocol, listener, body, key, app, compress, !crypt);
					} catch (IOException e) {
						// If gzip fails, the ciphertext is sent as it is and execute is told that
						// compress is false.
						compress = false;
						httpRequest.execute(protocol, listener, encryptSrc, key, app, compress, !crypt);
					}
				} else {
					httpRequest.execute(protocol, listener, encryptSrc, key, app, compress, !crypt);
				}
			} catch (Exception e) {
				e.printStackTrace();
				httpRequest = null;
			}
		}

		return httpRequest;
	}

	/**
	 * Sends the text without encryption, using the fixed key "000". execute gets bCrypt false, so
	 * the reply is parsed without gunzipping.
	 */
	public static final BaseHttpRequest createRequest(BaseProtocol protocol, HttpResponseListener listener,
													  String requestText) {
		BaseHttpRequest httpRequest = null;
		if (requestText != null) {
			Logger.error("somusic",requestText);
			try {
				httpRequest = protocol.createRequest();

				boolean compress = true;
				byte[] requestBytes = requestText.getBytes("utf-8");

				try {
					ByteArrayOutputStream srcStream = new ByteArrayOutputStream();
					srcStream.write(requestBytes);

					ByteArrayOutputStream gzipStream = GzipUtils.compress(srcStream);
					byte[] body = gzipStream.toByteArray();
					srcStream.close();
					gzipStream.close();

					httpRequest.execute(protocol, listener, body, "000", MyApplication.getInstance(), compress, false);
				} catch (IOException e) {
					// Falls back to the plain UTF-8 bytes, with compress false, when gzip fails.
					compress = false;
					httpRequest.execute(protocol, listener, requestBytes, "000", MyApplication.getInstance(), compress, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				httpRequest = null;
			}
		}

		return httpRequest;
	}
}
