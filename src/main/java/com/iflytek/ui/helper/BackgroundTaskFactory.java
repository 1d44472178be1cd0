/*
 * Hands out a fresh Runnable on every call; whichever thread runs it does the folder preparation,
 * and nothing else happens in it.
 */
package com.iflytek.ui.helper;

/**
 * Makes the worker that KuRingManagerService.startWorkerThread runs once per process. The tree
 * names no background job beyond the service's commands, so the worker puts the app's folders in
 * place (as DownloadTask does before a download) and ends.
 */
public class BackgroundTaskFactory {

    public static Runnable createTask() {
        return new Runnable() {
            @Override
            public void run() {
                AppPathManager.getInstance().prepareDirs();
            }
        };
    }
}
