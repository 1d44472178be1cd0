/*
 * protocolCode tells which request an outcome belongs to, e.g. 100 for LoadConfigRequest.
 */
package com.iflytek.http.protocol;

/**
 * Receives the outcome of a request sent through HttpRequestFactory.
 */
public interface HttpResponseListener {
	public void onHttpRequestCompleted(BaseResult result, int protocolCode);

	public void onHttpRequestError(int errorType, int protocolCode, String error);
}
