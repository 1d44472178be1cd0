/*
 * Starts HTTP requests that no screen waits on, through HttpRequestFactory, and tracks the running
 * ones in a list so release can cancel them all at once. Each request gets a listener that first
 * removes it from the list and then passes on the reply or error with the caller's action key and
 * reserved object.
 */
package com.iflytek.utility;

import android.content.Context;

import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestFactory;
import com.iflytek.http.protocol.HttpResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the requests that no screen waits on (hot keywords, likes) and hands each reply to the
 * caller's listener, on the request's own thread, together with the caller's action key and tag.
 * MyApplication keeps one pool for the whole app.
 */
public class BackgroundRequestPool {

    public interface OnRequestListener {
        void onBackgroundPoolRequestCompleted(BaseResult result, int requestCode, String actionKey, Object reserved);

        void onBackgroundPoolRequestError(int errorCode, int requestCode, String actionKey, Object reserved);
    }

    private final Context context;
    /**
     * Shared between the caller's thread and the requests' threads, so every access is
     * synchronized on the list.
     */
    private final List<BaseHttpRequest> running = new ArrayList<BaseHttpRequest>();

    public BackgroundRequestPool(Context context) {
        this.context = context;
    }

    /** A request that cannot be started is reported as an error with code -1. */
    public void addRequest(BaseProtocol protocol, final String actionKey, final Object reserved,
            final OnRequestListener listener) {
        // A one-element array lets the callbacks reach the request that createRequest is still
        // building.
        final BaseHttpRequest[] request = new BaseHttpRequest[1];
        request[0] = HttpRequestFactory.createRequest(protocol, new HttpResponseListener() {
            @Override
            public void onHttpRequestCompleted(BaseResult result, int requestCode) {
                // The request is removed before the caller hears of it, so a listener that calls
                // release does not cancel this finished request.
                finished(request[0]);
                if (listener != null) {
                    listener.onBackgroundPoolRequestCompleted(result, requestCode, actionKey, reserved);
                }
            }

            @Override
            public void onHttpRequestError(int errorType, int requestCode, String message) {
                finished(request[0]);
                if (listener != null) {
                    listener.onBackgroundPoolRequestError(errorType, requestCode, actionKey, reserved);
                }
            }
        }, protocol.getBody(), context);
        // When createRequest returns no request, the caller hears an error with code -1 and the
        // protocol's code, and nothing is tracked.
        if (request[0] == null) {
            if (listener != null) {
                listener.onBackgroundPoolRequestError(-1, protocol.getProtocolCode(), actionKey, reserved);
            }
            return;
        }
        synchronized (running) {
            running.add(request[0]);
        }
    }

    private void finished(BaseHttpRequest request) {
        synchronized (running) {
            running.remove(request);
        }
    }

    /** Cancels the requests still running; the pool takes new ones afterwards. */
    public void release() {
        synchronized (running) {
            // Cancelling while holding the lock keeps new requests out of the list until it is
            // cleared.
            for (BaseHttpRequest request : running) {
                request.cancel();
            }
            running.clear();
        }
    }
}
