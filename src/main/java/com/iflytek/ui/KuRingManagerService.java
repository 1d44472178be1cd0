/*
 * Runs as a background command hub. Static helpers put a "method" extra on an Intent and call
 * startService, and onStart sends upgrade, add-download and stop-download commands to a lazily
 * built download manager. Every command is then passed to the business status manager, except an
 * upgrade with an empty URL, which returns first. onCreate reads the subscriber and device ids,
 * builds the business manager, registers the receivers, and starts watching and scanning a fixed
 * list of folders for mp3 files on a separate thread. Media eject and mount broadcasts stop and
 * then rebuild that watcher and scan. onDestroy undoes the registration, stops downloads and
 * releases the business manager.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.iflytek.http.appdownload.AppDownloadManager;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ui.helper.BackgroundTaskFactory;
import com.iflytek.utility.Logger;
import com.iflytek.utility.MediaScanner;
import com.iflytek.utility.MountWatcherGroup;
import com.iflytek.utility.StringUtils;

import java.io.File;

public class KuRingManagerService extends Service
{
    /**
     * Relays the "query_business_status_task" broadcast to the business manager, and skips it when
     * no manager exists.
     */
    private BroadcastReceiver businessStatusReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (businessManager != null)
            {
                businessManager.queryBusinessStatus();
            }
        }
    };

    /**
     * Relays the "update_baidu_push_account" broadcast to the business manager in the same way.
     */
    private BroadcastReceiver pushAccountReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (businessManager != null)
            {
                businessManager.updateBaiduPushAccount();
            }
        }
    };

    /**
     * Stays null until the first add or upgrade command, so the removal, install and stop paths
     * each check it before use.
     */
    private AppDownloadManager downloadManager;
    private BusinessStatusManager businessManager;
    /**
     * Has no methods of its own, so a client that binds gets a connection but no API through it.
     */
    private LocalBinder localBinder = new LocalBinder();

    public KuRingManagerService()
    {
    }

    public final static void noOpStart(Context context)
    {
    }

    /**
     * Static, so it is shared by every instance in the process, and it is never reset to null once
     * assigned.
     */
    private static Thread workerThread = null;

    /**
     * Runs the task from BackgroundTaskFactory at most once per process; later calls do nothing,
     * even after that thread has finished.
     */
    public static void startWorkerThread()
    {
        // A thread can only be started once, so start it only when it is created
        if (workerThread == null)
        {
            workerThread = new Thread(BackgroundTaskFactory.createTask());
            workerThread.start();
        }
    }

    public class LocalBinder extends Binder
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return localBinder;
    }
    
    /**
     * Media broadcasts carry a file: data URI, so without addDataScheme("file") the filter would
     * not match eject or mount events.
     */
    private void registerReceivers()
    {
        registerReceiver(businessStatusReceiver, new IntentFilter("query_business_status_task"));
        registerReceiver(pushAccountReceiver, new IntentFilter("update_baidu_push_account"));

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT); // 拔出
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED); // 挂载
        iFilter.addDataScheme("file");
        registerReceiver(sdCardReceiver, iFilter);
    }
    
    /**
     * Must unregister exactly the receivers that registerReceivers added, because unregistering
     * one that is not registered throws IllegalArgumentException.
     */
    private void unregisterReceivers()
    {
        unregisterReceiver(businessStatusReceiver);
        unregisterReceiver(pushAccountReceiver);

        unregisterReceiver(sdCardReceiver);
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        Logger.error("devone", "SMSHelperService oncreate");
        String subscriberId = null;
        String deviceId = null;
        // Reading these ids can throw, for example without the phone-state permission; they then
        // stay null and are passed to the manager as null.
        try
        {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = tm.getSubscriberId();
            deviceId = tm.getDeviceId();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        AlarmManager alarm = (AlarmManager) this.getSystemService(Service.ALARM_SERVICE);
        if (businessManager == null)
        {
            businessManager = new BusinessStatusManager(this, subscriberId, deviceId, alarm);
        }

        // Registration happens after businessManager is built, so the relay receivers find a
        // manager as soon as they can fire.
        registerReceivers();

        // Starts the first watcher and scan for a card that is already mounted when the service is
        // created, since no mount broadcast will arrive for it.
        sdCardScanner = new MountWatcherGroup(scanPaths);
        sdCardScanner.startWatching();
        // onCreate runs on the main thread, so directory listing and scanning are moved to a
        // separate thread.
        sdScanThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                for (String path : scanPaths)
                {
                    // isInterrupted() leaves the flag set, so after an eject interrupt no further
                    // path is scanned.
                    if (!Thread.currentThread().isInterrupted())
                        scanMp3Files(path);
                }
            }
        });
        sdScanThread.start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceivers();
        stopDownloads();
        // No null check is needed because onCreate always assigns businessManager.
        businessManager.release();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        Logger.info("somusic", "SMSHelperService Started");
        // The system can restart a service with a null intent, and then there is nothing to
        // dispatch.
        if (intent == null)
            return;
        // A removal takes precedence: when "rm_appid" is present, any "install_appid" in the same
        // intent is ignored.
        String removedAppId = intent.getStringExtra("rm_appid");
        if (removedAppId != null)
        {
            if (downloadManager != null)
                downloadManager.onAppRemoved(removedAppId);
        } else
        {
            String installedAppId = intent.getStringExtra("install_appid");
            if (installedAppId != null && downloadManager != null)
                downloadManager.onAppInstalled(installedAppId);
        }

        // The method is read separately from the app-id extras above, so one intent can carry
        // both.
        String method = intent.getStringExtra("method");

        if (method != null)
        {
            if (method.equalsIgnoreCase("upgrade_app"))
            {
                String upgradeUrl = intent.getStringExtra("upgrade_url");
                // An empty URL returns here, so the command never reaches
                // businessManager.handleCommand.
                if (StringUtils.isEmpty(upgradeUrl))
                    return;
                startUpgrade(upgradeUrl);
            } else if (method.equalsIgnoreCase("add_downloadtask"))
            {
                startDownload((AppItem) intent.getSerializableExtra("add_appitem"));
            } else if (method.equalsIgnoreCase("stop_downloadtask"))
            {
                stopDownloads();
            }
            // Commands with no branch here, such as "query_bli_status" or "query_user_info", are
            // handled only by the business manager.
            businessManager.handleCommand(intent, method);
        }
    }

    private void startDownload(AppItem item)
    {
        // Built with the application context rather than the service itself.
        if (downloadManager == null)
            downloadManager = new AppDownloadManager(MyApplication.getInstance().getApplicationContext());
        downloadManager.addTask(item);
    }

    private void startUpgrade(String upgradeUrl)
    {
        if (downloadManager == null)
            downloadManager = new AppDownloadManager(MyApplication.getInstance().getApplicationContext());
        downloadManager.upgrade(upgradeUrl);
    }

    private void stopDownloads()
    {
        if (downloadManager != null)
        {
            downloadManager.stopAll();
        }
    }

    /**
     * Unlike the other helpers, this one tolerates a null context and sends nothing.
     */
    public final static void queryBliStatus(Context context)
    {
        if (context != null)
        {
            Intent intent = new Intent(context, KuRingManagerService.class);
            intent.putExtra("method", "query_bli_status");
            context.startService(intent);
        }
    }

    public final static void queryServerConfigs(Context context)
    {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "query_server_configs");
        context.startService(intent);
    }

    public final static void cancelQueryBusinessStatus(Context context)
    {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "cancel_query_business_status");
        context.startService(intent);
    }

    /**
     * The bind type is sent under the extra name "loginorbind".
     */
    public final static void queryUserInfo(Context context, String bindType)
    {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "query_user_info");
        intent.putExtra("loginorbind", bindType);
        context.startService(intent);
    }

    public final static void startQueryBusinessStatus(Context context)
    {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "start_query_business_status");
        context.startService(intent);
    }

    public final static void cancelFreediyRing(Context context)
    {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "cancel_freediyring_activity");
        context.startService(intent);
    }

    public final static void addDownloadTask(Context context, AppItem appItem)
    {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "add_downloadtask");
        // onStart reads this back with getSerializableExtra and casts it to AppItem.
        intent.putExtra("add_appitem", appItem);

        context.startService(intent);
    }

    public final static void stopDownloadTask(Context context)
    {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "stop_downloadtask");

        context.startService(intent);
    }

    public final static void updateBaiduPushAccount(Context context)
    {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "update_baidu_push_account");
        context.startService(intent);
    }

    public final static void upgradeApp(Context context, String upgradeUrl)
    {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "upgrade_app");
        intent.putExtra("upgrade_url", upgradeUrl);
        context.startService(intent);
    }

    /**
     * Replaced on every mount broadcast and set to null on eject.
     */
    private MountWatcherGroup sdCardScanner = null;
    /**
     * Interrupted and cleared on eject; a mount starts a new one.
     */
    private Thread sdScanThread;
    
    // Folders searched for mp3 files
    @SuppressLint("SdCardPath")
    private String[] scanPaths = { "/sdcard", "/sdcard/UCDownloads", "/sdcard/qqmusic/song", 
            "/sdcard/ttpod/song", "/sdcard/DUOMI/down", "/sdcard/kgmusic/download", "/sdcard/Baidu_music/download"};

    /**
     * Lists only the direct children of parentFolder, without recursion. For example, "/sdcard"
     * covers /sdcard/a.mp3 but not /sdcard/x/a.mp3, which is why music subfolders get their own
     * entries in scanPaths. The check trims and lowercases the path, so "Song.MP3" also matches.
     * The loop checks the interrupt flag before each file, and the method returns true whatever it
     * finds.
     */
    private boolean scanMp3Files(String parentFolder)
    {
        File folder = new File(parentFolder);
        if (folder.exists() && folder.isDirectory())
        {
            // listFiles returns null on an I/O error, for example when the card is removed during
            // the scan.
            File[] files = folder.listFiles();
            if (files != null)
            {
                for (int i = 0; i < files.length; i++)
                {
                    if (Thread.currentThread().isInterrupted())
                        break;
                    File file = files[i];
                    String filePath = file.getAbsolutePath();
                    if (filePath != null && filePath.trim().toLowerCase().endsWith(".mp3"))
                    {
                        MediaScanner.scanFile(filePath);
                    }
                }
            }
        }

        return true;
    }

    private final BroadcastReceiver sdCardReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.error("devtwo", "PlayerService SD card action: " + intent.getAction());
            String action = intent.getAction();
            // interrupt() only sets a flag, so the scan stops at the next isInterrupted check,
            // between files or between paths, not at once.
            if (action.equals(Intent.ACTION_MEDIA_EJECT))
            {
                if (sdCardScanner != null)
                {
                    sdCardScanner.stopWatching();
                    sdCardScanner = null;
                }

                if (sdScanThread != null)
                {
                    sdScanThread.interrupt();
                    sdScanThread = null;
                }
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED))
            {
                // Mounting rebuilds the watcher and rescans every path, so files added while the
                // card was away get indexed.
                sdCardScanner = new MountWatcherGroup(scanPaths);
                sdCardScanner.startWatching();

                sdScanThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (String path : scanPaths)
                        {
                            if (!Thread.currentThread().isInterrupted())
                                scanMp3Files(path);
                        }
                    }
                });

                sdScanThread.start();
            }
        }
    };

}
