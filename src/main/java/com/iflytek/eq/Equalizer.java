/*
 * Keeps EqualizerProcessor instances in a static map under long handles, so callers hold a plain
 * number. EqCreateInst makes and registers an instance, getInst looks it up and EqDestInst drops
 * it. All three lock the class, so they can be called from different threads.
 */
package com.iflytek.eq;

import com.iflytek.ui.create.equalizer.EqualizerProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * The equaliser's instances, by handle. The native library these calls went to is not available;
 * the instances are EqualizerProcessor filter banks written in Java.
 */
public class Equalizer {
	private static final Map<Long, EqualizerProcessor> instances = new HashMap<Long, EqualizerProcessor>();
	/**
	 * Handles are counted from 1 and never reused, so 0 is never returned. getInst returns null
	 * for a destroyed or unknown handle.
	 */
	private static long nextHandle = 1;

	/** Loaded the native library; there is nothing to load for the Java filters. */
	public static void init() {
	}

	/** A handle above 0 for a new instance. */
	public static synchronized long EqCreateInst(int sampleRate, int channels) {
		long handle = nextHandle++;
		instances.put(handle, new EqualizerProcessor(sampleRate, channels));
		return handle;
	}

	public static synchronized void EqDestInst(long handle) {
		instances.remove(handle);
	}

	public static synchronized EqualizerProcessor getInst(long handle) {
		return instances.get(handle);
	}
}
