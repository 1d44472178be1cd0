/*
 * Holds one MountWatcher per given path and starts or stops them all together.
 */
package com.iflytek.utility;

import java.util.ArrayList;
import java.util.List;

public class MountWatcherGroup {
	private List<MountWatcher> watchers;
	
	public MountWatcherGroup(String[] paths) {
		// A null or empty array is rejected, so the group always holds at least one watcher.
		if (null == paths || paths.length <= 0) {
			throw new IllegalArgumentException();
		}
		watchers = new ArrayList<MountWatcher>(paths.length);
		for (String path : paths) {
			watchers.add(new MountWatcher(path));
		}
	}
	
	public void startWatching() {
		for (MountWatcher watcher : watchers) {
			watcher.startWatching();
		}
	}
	
	public void stopWatching() {
		for (MountWatcher watcher : watchers) {
			watcher.stopWatching();
		}
	}
}
