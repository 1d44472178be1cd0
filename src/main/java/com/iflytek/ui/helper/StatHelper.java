/*
 * Every helper ends in record, which writes one log line per call at once; nothing is queued,
 * batched or kept between calls.
 */
package com.iflytek.ui.helper;

import android.text.TextUtils;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.stat.BaseStat;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.Logger;

/**
 * The app's statistics records. The tree holds no request that sends statistics to the server, so
 * each record is written to the log under the tag "stat" as it is made, fields joined by "|".
 */
public class StatHelper {
    private static final StatHelper instance = new StatHelper();

    public static StatHelper getInstance() {
        return instance;
    }

    /** The start of a run: records the app's identity. */
    public static void initialize() {
        // Reads the application's static identity fields as they stand at the moment this is
        // called.
        instance.record("init", MyApplication.appId, MyApplication.versionName, MyApplication.downFrom);
    }

    public void record(String event, Object... fields) {
        // TextUtils.join uses each field's toString, and a null field prints as null.
        // record("click", "a", 3) logs "click|a|3", while record("exit") with no fields logs
        // "exit|".
        Logger.info("stat", event + "|" + TextUtils.join("|", fields));
    }

    public void sendStat(BaseStat stat) {
        // The stat object is logged through its own toString.
        record("stat", stat);
    }

    public void statSplashShow(String imageId, String imageUrl) {
        record("splash_show", imageId, imageUrl);
    }

    /** Records are written as they are made, so none wait here for an upload. */
    public void uploadCached() {
    }

    public void reportClick(String name, String id, String label, String objId, String objName, String objType,
            String from, int index, Object extra) {
        record("click", name, id, label, objId, objName, objType, from, index);
    }

    public void onAppExit() {
        record("exit");
    }

    public void recordPlay(String type, String anchorId, String name, String workNo, String url, String workName,
            String from) {
        record("play", type, anchorId, name, workNo, url, workName, from);
    }

    public void analyseSearchEvent(Object search, String keyword, String from, RingResItem item, String index,
            String event) {
        // A null item writes an empty id field, so the line keeps the same number of fields.
        record("search_event", keyword, from, item != null ? item.getId() : "", index, event);
    }

    public void recordRingEvent(SearchRingAndSuitResult result, String wordFrom, String isHot, RingResItem item,
            String trackId, String behaviour) {
        // Uses the event name "ring_event" like RingEventStatHelper, but writes five fields
        // instead of seven.
        record("ring_event", wordFrom, isHot, item != null ? item.getId() : "", trackId, behaviour);
    }
}
