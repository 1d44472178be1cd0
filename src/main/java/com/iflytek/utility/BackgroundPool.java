package com.iflytek.utility;

import android.content.Context;

/**
 * The request pool under the names the column detail screen uses. MyApplication hands out one
 * pool, of this class, for both names.
 */
public class BackgroundPool extends BackgroundRequestPool {

    public interface Callback extends OnRequestListener {
    }

    public BackgroundPool(Context context) {
        super(context);
    }
}
