/*
 * Stand-in for the push SDK behind com.iflytek.push, which no registry serves. Written from its
 * callers (the home screen): the client never registers with a push service here, so
 * isRegistered is false and there is no user tag to set.
 */
package com.iflytek.push;

import android.content.Context;

public final class PushHelper {

    private PushHelper() {
    }

    public static boolean isRegistered(Context context) {
        return false;
    }

    public static void setUserTag(Context context, String userId) {
    }
}
