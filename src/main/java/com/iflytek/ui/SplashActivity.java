/*
 * Runs the launch screen. It shows a carousel of cached splash images, or a default image while
 * the first configured image downloads. It asks for storage, contacts and phone-state permissions,
 * and once permission is reported granted it starts services and posts delayed startup steps to a
 * handler. The delayed init step sends a config request guarded by a timeout message, and the
 * reply, an error or the timeout each lead to navigateHome, which opens the home tab screen and
 * finishes this one. The flags gotoHomeRequested and requestFinished are shared by these callbacks
 * and the signature-warning dialog: they keep home from opening twice and let the dialog's
 * dismissal trigger navigation once the request has ended. A push-message launch sends no config
 * request and opens the pushed page above home instead.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheStore;
import com.iflytek.cache.DiskCache;
import com.iflytek.control.DisplayConfig;
import com.iflytek.control.LoadingDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.diytransform7.R;
import com.iflytek.http.DownloadManager;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestFactory;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.LoadConfigRequest;
import com.iflytek.http.protocol.loadconfig.UserBusinessInfo;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.player.PlayerService;
import com.iflytek.stat.BaseStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.helper.AppInitHelper;
import com.iflytek.ui.helper.AppPathManager;
import com.iflytek.ui.helper.LaunchSessionHelper;
import com.iflytek.ui.helper.PreloadHelper;
import com.iflytek.ui.helper.SplashImageManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.upgrade.UpgradeManager;
import com.iflytek.utility.AppVerifier;
import com.iflytek.utility.BrowserUtil;
import com.iflytek.utility.DisplayUtils;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.Logger;
import com.iflytek.utility.ProxyManager;
import com.iflytek.utility.ResourceUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UpdateReminder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动画面
 */
@SuppressLint("NewApi")
public class SplashActivity extends AnimationActivity implements DialogInterface.OnClickListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, HttpResponseListener {
	
	/**
	 * Pager that shows the splash pages; its adapter is replaced whenever pageViews is rebuilt.
	 */
	private ViewPager viewPager;
	
	/**
	 * Views backing the pager adapter, in page order; each configured image page is tagged with
	 * its index in the splash config, as a string.
	 */
	private List<View> pageViews;
	
	private AutoScroller autoScroller;
	
    /**
     * Page indicator dots updated by onPageSelected for positions 0 to 3.
     */
    private View dotView1;
    private View dotView2;
    private View dotView3;
    private View dotView4;
    
    /**
     * Number of splash pages shown; it is 1 for the default or downloaded image, and only a value
     * above 1 starts the auto scroller.
     */
    private int pageCount;
    
    private MyPagerAdapter pagerAdapter;
    
    private SplashImageManager splashLoader;
    
    private SplashImageManager.SplashConfig splashConfig;
    
    /**
     * Decoded splash images, kept so recycleBitmaps can free them; non-null only while configured
     * images are loaded, which is how onClick decides whether a tap opens a link.
     */
    private Bitmap[] bitmaps;
    
    private Bitmap backgroundBitmap;
    
    private Bitmap overlayBitmap;
    
    /**
     * Compared by identity in onClick; a tap on it calls skipSplash.
     */
    private TextView skipText;
    
    /**
     * Warning shown when the signature check fails; while it is showing, navigateHome without
     * force does nothing.
     */
    private AskDialog copycatDialog;
    
    /**
     * Splash item used for the show statistic; after initViews it holds the last item whose image
     * loaded.
     */
    private SplashImageItem currentImageItem;
    
    // 修改 启动页
    private ImageView firstReleaseView;
    
    /**
     * Advances the carousel from a java.util.Timer thread; the activity is held weakly so a
     * pending task does not keep a destroyed activity alive, and the task does nothing once the
     * activity is collected.
     */
    private static final class AutoScroller {
		
		private final WeakReference<SplashActivity> activityRef;
		
		private Timer timer;
		private TimerTask timerTask;
		private int periodMs = 0;
		
		public AutoScroller(SplashActivity activity) {
			activityRef = new WeakReference<SplashActivity>(activity);
		}
		
		/**
		 * Cancels both the timer and its task; the null check on timerTask makes repeated calls
		 * harmless.
		 */
		public final void stop() {
			if (null != timerTask) {
				timer.cancel();
				timerTask.cancel();
				timerTask = null;
				timer = null;
			}
		}
		
		/**
		 * Stops any running schedule first, so at most one timer exists; the first advance fires
		 * after delayMs and later ones every periodMs.
		 */
		public final void startTimer(final int delayMs, int periodMs) {
			stop();
			this.periodMs = periodMs;
			timer = new Timer();
			timerTask = new TimerTask() {
				
				@Override
				public void run() {
					SplashActivity activity = activityRef.get();
					if (activity != null) {
						activity.advanceCarousel();
					}
				}
			};
			timer.schedule(timerTask, delayMs, this.periodMs);
		}
		
		/**
		 * Normal cadence: first advance after 2000 ms, then one every 2000 ms.
		 */
		public final void start() {
			startTimer(PERIOD_MS, PERIOD_MS);
		}
	}

	/** 播放启动音 */ 
    private static final int MESSAGE_PLAY_START_AUDIO = 0;
    /** 初始化App */ 
	private static final int LAUNCH_APP = 1;
	
	/**
	 * Opens the page carried by a push message; see startHomeWithPush.
	 */
	private static final int LAUNCH_PUSHED_PAGE = 2;
	
	/** 延迟播放启动声音 */ 
	private static final int DELAY_START_AUDIO = 100;
	/** 延迟启动App */ 
	private static final int DELAY_LAUNCH_APP = 500;
	
	/**
	 * Carousel period in milliseconds, used both as the first delay and as the repeat interval.
	 */
	private static final int PERIOD_MS = 2000;
	
	/** 配置请求超时时长 */ 
	private static final int CONFIG_REQUEST_TTL = 20000;
	
	/**
	 * Downloads the first configured splash image when no cached config exists; cancelled in
	 * onDestroy.
	 */
	private DownloadManager imageDownloader;
	
	/**
	 * Runs the delayed startup steps on the main thread; the weak reference keeps queued messages
	 * from holding the activity.
	 */
	private static class StartupHandler extends Handler {
		private WeakReference<SplashActivity> activityRef;

		public StartupHandler(SplashActivity splashActivity) {
			activityRef = new WeakReference<SplashActivity>(splashActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SplashActivity activity = activityRef.get();
			// startAppServices sends MESSAGE_PLAY_START_AUDIO at 100 ms, and LAUNCH_APP and
			// LAUNCH_PUSHED_PAGE both at 500 ms; LAUNCH_APP is queued first, so initApp runs
			// before startHomeWithPush.
			switch (msg.what) {
			case MESSAGE_PLAY_START_AUDIO:
				Logger.error("NotifyPlayer", "handleMessage");
				activity.playNotify(activity.getString(R.string.START_CLIENT_AUDIO));
				break;
			case LAUNCH_APP:
				activity.initApp();
				break;
			case LAUNCH_PUSHED_PAGE:
				activity.startHomeWithPush();
				break;
			}
		}
	}

	/**
	 * Receives the config timeout message (what 0); if the activity has been collected it drops
	 * every queued message instead of calling into it.
	 */
	private static final class TimeoutHandler extends Handler {
		private final WeakReference<SplashActivity> activityRef;
		
		public TimeoutHandler(SplashActivity activity) {
			activityRef = new WeakReference<SplashActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			SplashActivity activity = activityRef.get();
			if (null == activity) {
				removeCallbacksAndMessages(null);
			} else {
				activity.onConfigTimeout();
			}
		}
	}

    /**
     * Empty override, so the base class version does not run for this screen.
     */
    @Override
    protected void addToStack() {
    }
    
	/**
	 * Replaces the pager content with the downloaded image when a "splash_downloaded" broadcast
	 * carries a file path; a missing path or a failed decode leaves the current default page in
	 * place.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ("splash_downloaded".equals(intent.getAction())) {

				// The downloaded image becomes the only page, so the auto scroller, started only
				// for more than one page, stays off.
				pageCount = 1;
				bitmaps = new Bitmap[pageCount];

				List<Bitmap> availBmps = new ArrayList<Bitmap>(pageCount);

				String path = intent.getStringExtra("file_path");
				if (!StringUtils.isEmpty(path)) {
					File file = new File(path);
					bitmaps[0] = loadBitmap(Uri.fromFile(file));

					if (bitmaps[0] != null) {
						availBmps.add(bitmaps[0]);

						ImageView imageView = new ImageView(SplashActivity.this);
						imageView.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						imageView.setScaleType(ScaleType.FIT_XY);
						// Tag "0" maps a tap to link index 0 of the splash config in onClick.
						imageView.setTag(String.valueOf(0));
						imageView.setOnClickListener(SplashActivity.this);
						imageView.setOnTouchListener(SplashActivity.this);
						imageView.setImageBitmap(bitmaps[0]);

						pageViews = new ArrayList<View>();

						pageViews.clear();
						pageViews.add(imageView);

						pagerAdapter = new MyPagerAdapter(
								pageViews);
						viewPager.setAdapter(pagerAdapter);

						// The show statistic is sent only if currentImageItem was already set;
						// this path does not set it.
						if (currentImageItem != null) {
							StatHelper.getInstance().statSplashShow(currentImageItem.mId,
									currentImageItem.mUrl);
						}
					}
				}
			}
		}
	};
	
	/**
	 * Set when downloadReceiver is registered in initViews, so onDestroy only unregisters a
	 * receiver that was registered.
	 */
	private boolean receiverRegistered = false;
	
	private void unregisterDownloadReceiver() {
		if (receiverRegistered) {
			unregisterReceiver(downloadReceiver);
		}
	}
	
	/**
	 * Decodes the image at the URI at full size and, if that runs out of memory, decodes it again
	 * at a quarter of each dimension; returns null when the file cannot be opened or the second
	 * decode also fails.
	 */
	private Bitmap loadBitmap(final Uri imageUri) {
		InputStream inputStream = null;
		Bitmap resultBitmap = null;
		ContentResolver resolver = getContentResolver();

		try {
			try {
				inputStream = resolver.openInputStream(imageUri);
				// The finally block still runs after this return, so the stream is closed on
				// success too.
				return BitmapFactory.decodeStream(inputStream);
			} catch (OutOfMemoryError e) {
				// 内存不足时降低采样率重新解码
			}

			// The stream is reopened only if the first open succeeded, because the failed decode
			// has already consumed it.
			if (inputStream != null) {
				inputStream = resolver.openInputStream(imageUri);
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sample size 4 keeps every fourth pixel in each direction, e.g. a 1080x1920 image
			// decodes to 270x480, about one sixteenth of the memory.
			options.inSampleSize = 4;
			resultBitmap = BitmapFactory.decodeStream(inputStream, null,
					options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			if (inputStream != null) {
				try {
					inputStream.close();
					inputStream = null;
				} catch (IOException ioE) {
					ioE.printStackTrace();
				}
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return resultBitmap;
	}
    
	/**
	 * Shown again in onResume when set.
	 */
	private AskDialog resumeDialog = null;
	private Handler mainHandler = new StartupHandler(this);
	/**
	 * Set once navigation to home starts; later non-forced navigateHome calls return early.
	 */
	private boolean gotoHomeRequested = false;
	/**
	 * Last cancelable state pushed to the upgrade dialog: false while paused or stopped, true
	 * while resumed.
	 */
	private boolean updateCancelable = true;
	private AlertDialog exitDialog = null;
	/**
	 * Push payload from the launching intent; when it is non-null, requestConfig sends nothing and
	 * startHomeWithPush runs.
	 */
	private BaiduPushMessage pushMessage = null;
	
	/**
	 * Only the negative button of exitDialog finishes the activity; other dialogs and buttons are
	 * ignored.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if ((dialog == exitDialog) && (which == AlertDialog.BUTTON_NEGATIVE)) {
			finish();
		}
	}
    
	/**
	 * Image pages carry their config index as a string tag, and a tap on one opens that page's
	 * link, but only while bitmaps is non-null, meaning configured images were loaded.
	 */
	@Override
	public final void onClick(View v) {
		if (v == skipText) {
			skipSplash();
		} else {
			if (bitmaps != null) {
				Object tag = v.getTag();
				if (tag != null && tag instanceof String) {
					int page = Integer.parseInt((String) tag);
					openSplashLink(page);
				}
			}
		}
	}
	
	/**
	 * Does nothing when there is no splash config or the page has no link URL.
	 */
	public final void openSplashLink(int pageNo) {
		if (splashConfig != null) {
			String url = splashConfig.getLinkUrl(pageNo);
			if (url != null) {
				BrowserUtil.openUrl(this, url);
			}
		}
	}

    /**
     * Number of config requests sent; 1 means the first request, whose failure goes straight home,
     * and higher values come from a server URL change.
     */
    private int requestCount = 0;
    
    private BaseHttpRequest configRequest = null;
    
    /**
     * False while a config request is outstanding; set by completion, error or timeout, and
     * checked when the signature dialog is dismissed.
     */
    private boolean requestFinished = false;
    
    /**
     * Gets message 0 after 5000 ms for the first request and after CONFIG_REQUEST_TTL for a
     * repeated one; cleared when a result or error arrives.
     */
    private Handler timeoutHandler = new TimeoutHandler(this);
    
    private UpgradeManager upgradeDialog = null;
    
    private LoadingDialog loadingDialog = null;
    
	/**
	 * Order matters: the layout must be set before initViews looks up its views, and services
	 * start only after the permission check in requestPermissions.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logAppInfo();
		// Lets onRequestPermissionsResult skip its dialog once the activity is destroyed.
		isActive = true;
		MyApplication.getInstance().prepare();
		pushMessage = (BaiduPushMessage) getIntent().getSerializableExtra(
				"from_msg_start_msg");
		setContentView(R.layout.splash_layout);

		// 获取分辨率 设置成全局
		DisplayUtils.ScreenSize size = DisplayUtils.getScreenSize(this);

		// Stored in a static field so other code can read the screen height.
		DisplayConfig.screenHeight = size.height;
		Logger.error("", "model =  " + android.os.Build.MODEL
				+ " | ScreenHeight*Width " + size.height + "*" + size.width);

		// 初始化控件
		initViews();
		initAnalytics();
		requestPermissions();
	}
    
	/**
	 * Starts services at once when all three permissions are already held; otherwise asks for them
	 * with request code 1 and continues in onRequestPermissionsResult.
	 */
	private void requestPermissions(){
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            startAppServices();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_PHONE_STATE}, 1);
        }
	}
    
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1){
            // Only the first result, for external storage, decides; e.g. storage granted and
            // contacts denied still starts services.
            if (grantResults.length>0&&grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startAppServices();
            }else{
                // A denial shows a one-button notice; pressing its button or dismissing it both
                // finish the activity.
                if(isActive) {
                    ConfirmDialog dialog = new ConfirmDialog(this,
                            MyApplication.appName, getResources().getString(R.string.sd_permission_msg), "我知道了", "", false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setSingleButton();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            SplashActivity.this.finish();
                        }
                    });
                    dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                        @Override
                        public void onClickOk() {
                            SplashActivity.this.finish();
                        }
                        @Override
                        public void onClickCancel() {
                        }
                    });
                    dialog.show();
                }
            }
        }

	}

	/**
	 * Snapshots the stored account and business info before a new config is merged, so
	 * handleConfigResult can restore them. It then schedules the start sound, app init and, for a
	 * push launch, the pushed page.
	 */
	private void startAppServices() {
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo != null) {
			userBusinessInfo = configInfo.getUserBusinessInfo();
			accountInfo = configInfo.getAccountInfo();
		}

		initLibrary();
		startService(new Intent(this, KuRingManagerService.class));
		LaunchSessionHelper.getInstance().start(this);
		logBuildInfo();

		// 播放声音
		mainHandler.sendEmptyMessageDelayed(MESSAGE_PLAY_START_AUDIO,
				DELAY_START_AUDIO);
		// 初始化APP
		mainHandler.sendEmptyMessageDelayed(LAUNCH_APP, DELAY_LAUNCH_APP);

		// Uses the same 500 ms delay as LAUNCH_APP but is queued after it.
		if (pushMessage != null) {
			mainHandler.sendEmptyMessageDelayed(LAUNCH_PUSHED_PAGE,
					DELAY_LAUNCH_APP);
		}

		// 检查签名
		if (!isSignatureValid()) {
			// A failed signature check shows a warning whose confirm button opens a web page;
			// while it is visible, navigateHome without force is held back.
			copycatDialog = new AskDialog(
					this,
					MyApplication.appName,
					String.format(getString(R.string.copycat_client_tip),
							MyApplication.appName));
			copycatDialog
					.setOnAskDialogListener(new AskDialog.OnAskDialogListener() {

						@Override
						public void onAskDialogConfirm() {
							BrowserUtil.openUrl(SplashActivity.this,
									"http://www.dwz.cn/ayUQF");
						}

						@Override
						public void onAskDialogCancel() {
						}
					});
			// If the config request has already ended without reaching home, dismissing the dialog
			// forces navigation; if it has not ended, the later result navigates instead.
			copycatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (requestFinished && !gotoHomeRequested) {
						goHome(true);
					}
				}
			});
			copycatDialog.show();
			
			// 统计山寨接口
			BaseStat stat = new BaseStat() {
				@Override
				protected String getType() {
					return "70010";
				}
			};
			// Reports the failed check as a stat event with a fixed type string.
			StatHelper.getInstance().sendStat(stat);
		}
	}

	/**
	 * Initialises app-wide stores, caches, services and modules, then calls requestConfig and arms
	 * a 5000 ms timeout; temp-file cleanup, stat upload and preloading follow.
	 */
	private void initApp() {
		if (MyApplication.getInstance() == null) {
		}
		AppInitHelper.getInstance().init(this);
		AppPathManager pathManager = AppPathManager.getInstance();
		// Creates the root directory before the cache stores are initialised.
		pathManager.ensureDir(new File(pathManager.getRootDir()));
		CacheStore.init(this);
		CacheForEverHelper.init(this);
		KeyWordHistory.getInstance().postInit();
		DiskCache.init(this);
		MyApplication.getInstance().initServices();
		MyApplication.getInstance().initModules();
		KuRingManagerService.noOpStart(this);
		KuRingManagerService.queryServerConfigs(this);
		requestConfig();

		// 超时限制
		if (!gotoHomeRequested) {
			// Not armed if home has already been requested.
			timeoutHandler.sendEmptyMessageDelayed(0, 5000L);
		}

		initExtras();
		deleteTempFiles();
		StatHelper.getInstance().uploadCached();
		PreloadHelper.preload();
		StatHelper.initialize();
	}

	// 推送启动时不请求配置
	private void requestConfig() {
		// A push launch leaves configRequest null, so only the timeout or startHomeWithPush moves
		// on.
		if (pushMessage == null) {
			requestCount++;
			// Reset so that dismissing the copycat dialog does not navigate while this request is
			// pending.
			requestFinished = false;
			LoadConfigRequest request = new LoadConfigRequest();
			ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
			request.setDownFrom(MyApplication.downFrom);
			request.setCaller(configInfo.getCaller());
			request.setLoginPwd(configInfo.getLoginPwd());
			request.setUserId(configInfo.getUserId());
			request.setSupportFreeUse(getString(R.string.support_free_use));
			request.setSupportFreeFlow(getString(R.string.support_free_flow));
			// This activity is the listener, so the outcome arrives in onHttpRequestCompleted or
			// onHttpRequestError.
			configRequest = HttpRequestFactory.createRequest(request, this, request.getBody(), this);
		}
	}

    /**
     * Builds the pager pages from the cached splash config, falls back to the default image, and
     * starts the auto scroller only when more than one page loaded.
     */
    private void initViews() {
    	
		viewPager = (ViewPager) this.findViewById(R.id.splash_viewpager);
		
		// 修改启动页  控件初始化
		firstReleaseView = (ImageView) this.findViewById(R.id.first_release);
		
		// 默认启动闪屏
		viewPager.setVisibility(View.VISIBLE);
		firstReleaseView.setVisibility(View.GONE);
		
		// 存在首发图片资源时显示该图片
		int resFirst = ResourceUtil.getDrawableId(this, getResources().getString(R.string.first_release));
		// The first-release drawable is looked up by a name taken from a string resource; an id of
		// 0 means no such drawable, so the view stays hidden.
		if(resFirst>0){
			firstReleaseView.setVisibility(View.VISIBLE);
			firstReleaseView.setImageResource(resFirst);
		} else {
			firstReleaseView.setVisibility(View.GONE);
		}
    	
		int matchParent = android.view.ViewGroup.LayoutParams.MATCH_PARENT;

		this.pageCount = 1;
		this.viewPager.removeAllViews();

		pageViews = new ArrayList<View>();

		splashLoader = new SplashImageManager(this);

		splashConfig = splashLoader.loadCachedSplash();

		// 如果闪屏配置不存在，则直接显示默认的闪屏图片
		if (splashConfig == null) {
			
			// With no cached config the default image shows first, and the first item of a freshly
			// loaded config is downloaded; downloadReceiver swaps it in when done.
			this.showDefaultSplash();

			// 显示默认闪屏后开始下载闪屏图片
			splashConfig = splashLoader.loadSplashConfig();
			
			if (splashConfig != null) {
				SplashImageItem targetItem = splashConfig
						.getItem(0);
				registerReceiver(downloadReceiver, new IntentFilter("splash_downloaded"));
				receiverRegistered = true;
				imageDownloader = new DownloadManager(this);
				List<DownloadManager.DownloadItem> downloadItems = new ArrayList<DownloadManager.DownloadItem>();
				downloadItems.add(targetItem.toFileItem());
				imageDownloader.addItems(downloadItems);
				imageDownloader.start();
			}
		} else {

			// Loads each configured image and skips any that fail to decode; each loaded image
			// gets a page and a show statistic.
			this.pageCount = splashConfig.getCount();
			bitmaps = new Bitmap[pageCount];

			List<Bitmap> bmpList = new ArrayList<Bitmap>(pageCount);

			for (int i = 0; i < pageCount; ++i) {
				File file = new File(splashConfig.getImagePath(i));
				bitmaps[i] = loadBitmap(Uri.fromFile(file));

				if (bitmaps[i] != null) {
					bmpList.add(bitmaps[i]);

					ImageView imageView = new ImageView(this);
					imageView.setLayoutParams(new LayoutParams(
							matchParent, matchParent));
					imageView.setScaleType(ScaleType.FIT_XY);
					// The tag keeps the config index, not the page position, so links stay correct
					// when earlier images fail.
					imageView.setTag(String.valueOf(i));
					imageView.setOnClickListener(this);
					imageView.setOnTouchListener(this);
					imageView.setImageBitmap(bitmaps[i]);

					pageViews.add(imageView);
					
					currentImageItem = splashConfig.getItem(i);
					if (currentImageItem != null) {
						StatHelper.getInstance().statSplashShow(currentImageItem.mId,
								currentImageItem.mUrl);
					}
				}

			}



			// If no image loaded, the default page is used; if some failed, bitmaps is rebuilt
			// from the loaded ones, e.g. 3 configured with image 1 failing gives pageCount 2,
			// bitmaps [b0, b2] and page tags "0" and "2".
			if (bmpList.isEmpty()) {
				pageViews.clear();
				this.recycleBitmaps();
				this.showDefaultSplash();
			} else if (bmpList.size() != pageCount) {
				pageCount = bmpList.size();

				bitmaps = new Bitmap[pageCount];

				for (int i = 0; i < pageCount; ++i) {
					bitmaps[i] = bmpList.get(i);
				}
			}
		}

		pagerAdapter = new MyPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);

		
		// Only multi-page carousels auto scroll; the default and downloaded splashes always have
		// one page.
		if (pageCount > 1) {
			// 循环执行
			autoScroller = new AutoScroller(this);
			autoScroller.start();
		}

	}
	
    /**
     * True only when the client setting allows the start sound and the ring stream volume is above
     * 0, so a muted ringer suppresses it.
     */
    private boolean shouldPlayStartAudio() {
        ClientSettings clientSetting = ClientSettings.loadSettings(this);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        if (clientSetting.isPlayStartAudio()  && (currentVolume != 0)) {
            return true;
        }
        return false;
    }
	
	/**
	 * Adds one page with the bundled splash drawable, center-cropped; it has a touch listener but
	 * no click listener, so tapping it opens no link.
	 */
	private void showDefaultSplash() {
		pageCount = 1;

		for (int i = 0; i < pageCount; ++i) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.splash_bg);
			imageView.setOnTouchListener(this);
			pageViews.add(imageView);
		}
	}
    
	/**
	 * Switches to the UI thread. A null result on the first request is treated as an error and
	 * goes home, while on a repeated request it is passed on so the URL can be reset.
	 */
	@Override
	public final void onHttpRequestCompleted(final BaseResult result, int requestId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				requestFinished = true;
				if (null == result) {
					if (requestCount <= 1) {
						onHttpRequestError(-1, 0, "");
					} else {
						handleConfigResult(result);
					}
				} else {
					handleConfigResult(result);
				}
			}
		});
	}
	
    /**
     * Merges a successful result into the stored config and re-requests once if the server URL
     * changed; otherwise it saves the config and either shows an upgrade dialog or goes home.
     */
    private void handleConfigResult(BaseResult result) {
    	
		// Cancels the pending timeout before any branch, so it cannot navigate during this
		// handling.
		timeoutHandler.removeCallbacksAndMessages(null);
    	
		// If the first request fails there is no config to merge, so the screen goes straight
		// home.
		if ((requestCount == 1) && ((result == null) || (!result.requestSuccess()))) {
			goHome(false);
			return;
		}

		boolean configServerUrlChanged = false;
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		ConfigInfo newConfig = (ConfigInfo) result;

		if ((result != null) && (result.requestSuccess())) {
			AppContext.getInstance().getConfigInfo().mergeConfig(newConfig);
			AppContext.getInstance().setConfigLoaded(true);
			configInfo = AppContext.getInstance().getConfigInfo();
		} else {
			// A failed repeated request, e.g. requestCount 2 with a null result, calls
			// resetToOldUrl and clears the changed flag, so the re-request branch below is not
			// taken and the config is saved.
			configInfo.resetToOldUrl();
			configInfo.setUrlChanged(false);
		}

		configServerUrlChanged = configInfo.isUrlChanged();

		// 配置里的服务器地址改变时, 强制请求一次
		if (configServerUrlChanged) {
			// Sends one more request and returns; its result comes back here with requestCount
			// above 1.
			requestConfig();

			// 超时限制
			if (!gotoHomeRequested) {
				timeoutHandler.sendEmptyMessageDelayed(0, CONFIG_REQUEST_TTL);
			}

			// The flag is cleared only after the re-request has been sent.
			configInfo.setUrlChanged(false);
			return;
		} else {
			
			// Restores the account data captured in startAppServices when the merged config is not
			// logged in.
			if ((!configInfo.isLogin()) && (accountInfo != null)) {
				configInfo.setUserBusinessInfo(userBusinessInfo);
				configInfo.setAccountInfo(accountInfo);
			}
			
			try {
				ConfigInfo.save(this, configInfo);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 检查版本升级信息
		String updateKey = configInfo.getNeedupdate();

		// A needupdate of "1" shows an optional upgrade and "2" a forced one; a blank value or any
		// other number, e.g. "0", goes home.
		if ((updateKey != null) && (updateKey.trim().length() > 0)) {
			int update = Integer.parseInt(updateKey);
			if (update == 1) {
				showUpgradeDialog();
				return;
			} else if (update == 2) {
				showForcedUpdate();
				return;
			}
		}

		if (!gotoHomeRequested) {
			navigateHome(false);
		}
    }

	/**
	 * Each outcome of the optional upgrade leads home; on install the dialog also stops allowing
	 * cancel, and "do not remind" first records the offered version as ignored.
	 */
	private void showUpgradeDialog() {
		createUpgradeDialog(false, 1)
				.setUpdateListener(new UpgradeManager.UpdateListener() {
					@Override
					public void onStartDownload() {
                        navigateHome(false);
					}

					@Override
					public void onDownloadFailEvent() {
						navigateHome(false);
					}

					@Override
					public void onCancelUpdate() {
						navigateHome(false);
					}

					@Override
					public void onInstallApk() {
						navigateHome(false);
						if (upgradeDialog != null) {
							upgradeDialog.setAllowCancel(false);
						}
					}

					@Override
					public void onClickUnRemind() {
						String ver = AppContext.getInstance().getConfigInfo().getUpdateVersion();
						UpdateReminder.ignoreVersion(ver);
						navigateHome(false);
					}
				});
	}
    /**
     * Opens home and finishes this activity. Without force it does nothing once home was requested
     * or while the signature warning is showing, and the dialog's dismiss listener makes up for
     * that later.
     */
    private void navigateHome(boolean force) {
        if (gotoHomeRequested && !force)
            return;

        if (force || copycatDialog == null || (copycatDialog != null && !copycatDialog.isShowing())) {
            gotoHomeRequested = true;
            LaunchSessionHelper.getInstance().stop();
            // Three-argument startActivity from the base class, given the push-left-in enter
            // animation.
            startActivity(
                    new Intent(this, HomeTabFragmentActivity.class),
                    R.anim.push_left_in, -1);
            finish();
        }
    }

	/**
	 * No update listener is set for the forced update, so this path does not move on to home.
	 */
	private void showForcedUpdate() {
		createUpgradeDialog(true, 2);
	}

	/**
	 * Builds the update check from the stored config's download URL, update flag, notes and
	 * version; the dialog starts with the current cancelable state.
	 */
	private UpgradeManager createUpgradeDialog(boolean onlyExit,
			int mode) {
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		CheckVersionResult checkVersionResult = new CheckVersionResult();
		checkVersionResult.setDownloadUrl(config.getDownloadUrl());
		checkVersionResult.setNeedUpdate(config.getNeedupdate());
		checkVersionResult.setUpdateInfo(config.getUpdateInfo());
		checkVersionResult.setUpdateVersion(config.getUpdateVersion());
		upgradeDialog = new UpgradeManager(this,
				getString(R.string.apk_name), config.getUpdateVersion(),
				mode);
		upgradeDialog.setAllowCancel(updateCancelable);
		upgradeDialog.checkUpdate(checkVersionResult, onlyExit);
		return upgradeDialog;
	}

	/**
	 * Thin wrapper over navigateHome.
	 */
	private void goHome(boolean force) {
		navigateHome(force);
	}

	/**
	 * Any request error ends the wait: it cancels the timeout and goes home without force.
	 */
	@Override
	public final void onHttpRequestError(int errorId, int requestId, String errorInfo) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				requestFinished = true;
				timeoutHandler.removeCallbacksAndMessages(null);
				goHome(false);
			}
		});
	}

	/**
	 * Stops everything that could call back into the finished activity, namely the receiver, the
	 * timeout, the request and the carousel timer, then frees the bitmaps and the loaders.
	 */
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		isActive = false;
		unregisterDownloadReceiver();
		timeoutHandler.removeMessages(0);
		cancelConfigRequest();
		
		if (autoScroller != null) {
			autoScroller.stop();
			autoScroller = null;
		}
		
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
		this.recycleBitmaps();
		
		if (splashLoader != null) {
			splashLoader.release();
		}
		if (imageDownloader != null) {
			imageDownloader.cancel();
		}
	}

	private void cancelConfigRequest() {
		if (this.configRequest != null) {
			configRequest.cancel();
			configRequest = null;
		}
	}

	/**
	 * Stores the state so a dialog created later picks it up, and applies it to the current
	 * dialog.
	 */
	private void setUpdateCancelable(boolean updateCancelable) {
		this.updateCancelable = updateCancelable;
		if (upgradeDialog != null) {
			upgradeDialog.setAllowCancel(updateCancelable);
		}
	}
    
	/**
	 * Back stops the manager service and launch session, cancels the request and ends the whole
	 * process, not just this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			stopService(new Intent(this, KuRingManagerService.class));
			LaunchSessionHelper.getInstance().stop();
			cancelConfigRequest();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}
    
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	/**
	 * Highlights the dot for positions 0 to 3 and dims the rest; any other position changes
	 * nothing.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
        case 0 :
            dotView1.setBackgroundResource(R.drawable.splash_dot_sel);
            dotView2.setBackgroundResource(R.drawable.splash_dot_nor);
            dotView3.setBackgroundResource(R.drawable.splash_dot_nor);
            dotView4.setBackgroundResource(R.drawable.splash_dot_nor);
            break;
        case 1 :
            dotView1.setBackgroundResource(R.drawable.splash_dot_nor);
            dotView2.setBackgroundResource(R.drawable.splash_dot_sel);
            dotView3.setBackgroundResource(R.drawable.splash_dot_nor);
            dotView4.setBackgroundResource(R.drawable.splash_dot_nor);
            break;
        case 2 :
            dotView1.setBackgroundResource(R.drawable.splash_dot_nor);
            dotView2.setBackgroundResource(R.drawable.splash_dot_nor);
            dotView3.setBackgroundResource(R.drawable.splash_dot_sel);
            dotView4.setBackgroundResource(R.drawable.splash_dot_nor);
            break;
        case 3 :
            dotView1.setBackgroundResource(R.drawable.splash_dot_nor);
            dotView2.setBackgroundResource(R.drawable.splash_dot_nor);
            dotView3.setBackgroundResource(R.drawable.splash_dot_nor);
            dotView4.setBackgroundResource(R.drawable.splash_dot_sel);
            break;

	}
	}
	
	/**
	 * The upgrade dialog cannot be cancelled while the screen is in the background.
	 */
	@Override
	protected final void onPause() {
		setUpdateCancelable(false);
		super.onPause();
		flowerCollectorPageEnd();
	}

	/**
	 * Shows the resume dialog again and lets the upgrade manager resume before the base class
	 * resumes.
	 */
	@Override
	protected final void onResume() {
		setUpdateCancelable(true);
		if (resumeDialog != null) {
			resumeDialog.show();
		}
		if (upgradeDialog != null) {
			upgradeDialog.resume();
		}
		super.onResume();
		flowerCollectorPageStart();
	}

	/**
	 * Login data snapshotted in startAppServices; see handleConfigResult.
	 */
	private AccountInfo accountInfo;
	private UserBusinessInfo userBusinessInfo;
	@Override
	protected final void onStop() {
		setUpdateCancelable(false);	
		super.onStop();
	}
	
	/**
	 * Any touch on a page postpones auto scrolling; returning false lets the click still be
	 * delivered.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		resetAutoScroll();
		return false;
	}
	
	/**
	 * True between onCreate and onDestroy.
	 */
	private boolean isActive = false;
	
	/**
	 * 签名检测
	 */
	private boolean isSignatureValid() {
		return AppVerifier.verify(this, -1992963031);
	}

	/**
	 * Deletes top-level entries of the temp directory whose absolute path ends in ".temp";
	 * subdirectories are not searched.
	 */
	private void deleteTempFiles() {
		String tempDirPath = AppPathManager.getInstance().getTempFileDir();
		File tempDir = new File(tempDirPath);
		if (tempDir.isDirectory()) {
			File[] files = tempDir.listFiles();
			for (File file : files) {
				String name = file.getAbsolutePath();
				if (name.endsWith(".temp")) {
					file.delete();
				}
			}
		}
	}

	private void initExtras() {
	}

	/**
	 * Refreshes the network type before services start.
	 */
	private void initLibrary() {
		ProxyManager.getInstanceWithContext(this).refreshNetworkType();
	}

	/**
	 * After a touch the next advance waits 10000 ms and then repeats every 2000 ms, e.g. a touch
	 * at 3 s gives advances at 13 s, 15 s and 17 s.
	 */
	private void resetAutoScroll() {
		if (autoScroller != null) {
			autoScroller.stop();
			autoScroller.startTimer(10000, PERIOD_MS);
		}
	}

	/**
	 * Recycles every decoded bitmap not yet recycled and clears the references, so later taps on
	 * pages open no link.
	 */
	private void recycleBitmaps() {
		if (bitmaps != null) {
			final int bitmapLen = bitmaps.length;
			for (int i = 0; i < bitmapLen; ++i) {
				if ((bitmaps[i] != null) && (!bitmaps[i].isRecycled())) {
					bitmaps[i].recycle();
				}
			}
			bitmaps = null;
		}

		if (overlayBitmap != null) {
			overlayBitmap.recycle();
			overlayBitmap = null;
		}

		if ((backgroundBitmap != null) && (!backgroundBitmap.isRecycled())) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void skipSplash() {
	}

	/**
	 * Logs the device model and a fixed note at error level.
	 */
	private void logBuildInfo() {
		Logger.error("asmith", "BUILD:" + android.os.Build.MODEL);
		Logger.error("bjones", "umeng_appkey, iflytek_appid, baidu_push_apikey loaded");
	}
	
	/**
	 * Opens home with page id "00" and, when the message yields an intent, the pushed page on top
	 * of it in one stack, then finishes.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startHomeWithPush() {
		Intent[] startIntents = new Intent[2];
		final Intent pushIntent = getIntent();
		BaiduPushMessage message = (BaiduPushMessage) pushIntent
				.getSerializableExtra("from_msg_start_msg");

		LaunchSessionHelper.getInstance().stop();
		startIntents[0] = new Intent(this, HomeTabFragmentActivity.class);
		startIntents[0].putExtra("key_push_pageid", "00");
		// The pushed page opens above home; a message without a page opens home alone.
		startIntents[1] = message.getActivityIntent(this, message.mMsgType, message.mMsgSubType);
		if (startIntents[1] == null) {
			startIntents = new Intent[] {startIntents[0]};
		}

		// startActivities puts the last intent on top, so back from the pushed page returns to
		// home.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			startActivities(startIntents);
		} else {
			startActivity(startIntents[0]);
			startActivity(startIntents[1]);
		}

		finish();
	}
	
	/**
	 * Writes the application constants to the log at error level.
	 */
	private void logAppInfo() {
		Log.e("jdoe-->appcode-->", MyApplication.appCode);
		Log.e("jdoe-->appid-->", MyApplication.appId);
		Log.e("jdoe-->servappid-->", MyApplication.servAppId);
		Log.e("jdoe-->downfrom-->", MyApplication.downFrom);
		Log.e("jdoe-->packagename-->", MyApplication.packageName);
		Log.e("jdoe-->appname-->", MyApplication.appName);
		Log.e("jdoe-->versionName-->", MyApplication.versionName);
		Log.e("jdoe-->tabscolor-->", ""+MyApplication.tabsColor);
		Log.e("jdoe-->tabs-->", ""+MyApplication.tabs);
	}
	
	/**
	 * Plays the start sound only when shouldPlayStartAudio allows it; if the player service is not
	 * yet available, it sets the pending flag on the application instead.
	 */
	@Override
	protected void playNotify(String audioUrl) {
		
		if (!shouldPlayStartAudio()) {
			return;
		}
		
		PlayerService playerService = MyApplication.getInstance().getPlayerService();
		if (playerService != null) {
			MyApplication.getInstance().setPlayStartAudioPending(false);
			Logger.error("NotifyPlayer", "SplashActivity::playNotify");
			playerService.playNotify(audioUrl);
		} else {
			MyApplication.getInstance().setPlayStartAudioPending(true);
		}
	}
	
	/**
	 * Sets up the analytics collector with a 60000 ms session-continue time, uncaught-exception
	 * capture and page mode, and uses the app id as the channel.
	 */
	private void initAnalytics() {
		// 配置统计参数
		FlowerCollector.setSessionContinueMillis(1 * 60 * 1000);
		FlowerCollector.setCaptureUncaughtException(true);
		FlowerCollector.openPageMode(true);
		FlowerCollector.updateOnlineConfig(this, null);

		Log.e("jdoe-->设置的渠道信息-->", MyApplication.appId);
		FlowerCollector.setChannel(MyApplication.appId);

		FlowerCollector.setAutoLocation(false);
	}

	private void onConfigTimeout() {
		// A timeout ends the request too, so dismissing the copycat dialog then goes home.
		requestFinished = true;
		// Cancels and drops the outstanding request, then goes home without force, which the
		// signature warning can still hold back.
		if (configRequest != null) {
			configRequest.cancel();
			configRequest = null;
		}
		navigateHome(false); 
	}
	
    /**
     * Called from the timer thread, so the page change is posted to the UI thread; it wraps from
     * the last page to the first without animation, e.g. with 3 pages 0→1→2→0.
     */
    private void advanceCarousel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int next = 0;
                int current = viewPager.getCurrentItem();

                if (current < (pageViews.size() - 1)) {
                    next = current + 1;
                } else {
                    next = 0;
                }

                viewPager.setCurrentItem(next, false);
            }
        });
    }
    
}
