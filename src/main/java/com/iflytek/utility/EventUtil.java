/*
 * Sends each user event's id to Logger.info under the tag "EventUtil".
 */
package com.iflytek.utility;

import android.content.Context;

/**
 * Records a user event. The analytics collector is not part of the tree yet, so events go to the
 * log.
 */
public class EventUtil {

    public static void onEvent(Context context, String eventId) {
        Logger.info("EventUtil", "event: " + eventId);
    }
}
