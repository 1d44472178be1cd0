/*
 * A thin wrapper: the seven ring fields go, in the order given, to StatHelper.record under the
 * event name "ring_event", the same name StatHelper.recordRingEvent uses.
 */
package com.iflytek.ui.helper;

/**
 * Statistics of what the user does with a ring (play, set, open a DIY ring...), written as the
 * app's other statistics records are.
 */
public class RingEventStatHelper {
    private static final RingEventStatHelper instance = new RingEventStatHelper();

    public static RingEventStatHelper getInstance() {
        return instance;
    }

    public void analyseRingEvent(String loc, String locType, String locIndex, String locName, String ringId,
            String ringTitle, String operation) {
        StatHelper.getInstance().record("ring_event", loc, locType, locIndex, locName, ringId, ringTitle, operation);
    }
}
