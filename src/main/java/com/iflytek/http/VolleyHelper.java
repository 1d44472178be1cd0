/*
 * Holds a single Volley RequestQueue for the app in a static field. init must run before requests
 * are added or cancelled, and shutdown stops the queue and clears it, so init is needed again
 * after that.
 */
package com.iflytek.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {
    private static RequestQueue queue;

    public static Request addRequest(Request request) {
        if (queue == null) throw new IllegalStateException("initial not call");
        return queue.add(request);
    }

    public static void shutdown() {
        if (queue != null) {
            queue.stop();
            queue = null;
        }
    }

    public static void init(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    /**
     * Needs init to have run, as queue is used without a check.
     */
    public static void cancelByTag(final Object tag) {
        queue.cancelAll(tag);
    }

    public static void cancelByTags(final Object... tags) {
        if (tags == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }

        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // A request is cancelled when any non-null tag equals its own tag; null entries in
                // tags are ignored.
                for (Object o : tags) {
                    if (o != null && o.equals(request.getTag())) return true;
                }
                return false;
            }
        });
    }

}
