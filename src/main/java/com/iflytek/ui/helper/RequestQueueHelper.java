/*
 * A filter that accepts every request cancels all pending ones before the dispatch threads stop; a
 * null queue throws NullPointerException.
 */
package com.iflytek.ui.helper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Ends a screen's own Volley queue: its requests are cancelled and its threads stopped.
 */
public class RequestQueueHelper {

    public static void release(RequestQueue queue) {
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        queue.stop();
    }
}
