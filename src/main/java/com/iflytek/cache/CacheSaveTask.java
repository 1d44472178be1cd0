/*
 * Captures a key, value, lifetime and store so that one store.put can be deferred to whoever runs
 * the task.
 */
package com.iflytek.cache;

import diskstore.DiskStore;

import java.io.Serializable;

/**
 * One queued write to a store, run on the cache executor.
 */
public class CacheSaveTask implements Runnable {

    private final String key;
    private final Serializable value;
    private final int secs;
    private final DiskStore store;

    /** secs is the lifetime in seconds; -1 keeps the value until it is removed. */
    public CacheSaveTask(String key, Serializable value, int secs, DiskStore store) {
        this.key = key;
        this.value = value;
        this.secs = secs;
        this.store = store;
    }

    @Override
    public void run() {
        // The write happens only when run is called, not when the task is built.
        store.put(key, value, secs);
    }
}
