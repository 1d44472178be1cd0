/*
 * Runs audio playback for the app as a bound and started Android service. It owns one
 * CompositePlayer and sends that player's state callbacks out as local broadcasts. Phone calls and
 * other interruptions pause or stop playback through beginInterrupt and endInterrupt, which use
 * pendingAction and resumePending to remember how to undo that. Receivers react to SD card eject
 * and airplane mode by stopping or pausing the item, and onCreate also registers phone-state and
 * SMS receivers. Short notify sounds go through a separate NotifyPlayer, and the local-push alarm
 * is scheduled through LocalPushHelper on create and on two start actions.
 */
package com.iflytek.player;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.LocalPushHelper;
import com.iflytek.utility.ApnObserver;
import com.iflytek.utility.CallStateListener;
import com.iflytek.utility.Logger;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.PhoneStateReceiver;
import com.iflytek.utility.SmsReceiver;

import java.io.IOException;

@TargetApi(value=5)
public class PlayerService extends Service implements PlayerListener {

	private LocalBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {

		public PlayerService getService() {
			return PlayerService.this;
		}

	}

	private CompositePlayer player = null;
	private NotifyPlayer notifyPlayer;
	private LocalPushHelper localPushHelper;

	/**
	 * Only onStart records this value, and onStart skips it for the push-alarm actions.
	 * stopSelf(startId) stops the service only if this is the latest start request.
	 */
	private int startId = -1;
	private boolean resumePending = false;
	private boolean keepAlive = false;
	/**
	 * True between beginInterrupt and endInterrupt; while set, resumeFromInterrupt does nothing.
	 */
	private boolean interrupted = false;

	private String currentUrl = null;

	private PlayableItem currentItem = null;
	/**
	 * Set together with currentItem but not cleared by resetState, so it still names the stopped
	 * item when resumeFromInterrupt replays it.
	 */
	private PlayableItem pendingItem = null;

	private CallStateListener callStateListener;
	private PhoneStateReceiver phoneStateReceiver;

	public interface PlayerCallback {
		void onSdCardEject();

		void onBroadcast(String action);
	}

	public void sendBroadcastIntent(Intent intent) {
		LocalBroadcastManager.getInstance(PlayerService.this).sendBroadcast(intent);
	}

	public void play(PlayableItem item) {
		// Stopping first runs resetState, so currentItem is null when setCurrentItem runs and the
		// new item becomes both current and pending before the player receives it.
		stopPlaybackAndForeground();
		setCurrentItem(item);
		player.play(item);
	}

	// 通知是否需要免打扰
	public void setPhoneNoDisturb(PhoneNoDisturb phoneNoDisturb) {
		if (null != callStateListener) {
			callStateListener.setPhoneNoDisturb(phoneNoDisturb);
		}
	}

	private PlayerCallback callback = null;

	private void registerReceivers() {
		IntentFilter sdCardFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		// Media eject broadcasts carry a file URI, so the filter needs the "file" scheme or it
		// would never match.
		sdCardFilter.addDataScheme("file");
		registerReceiver(sdCardReceiver, sdCardFilter);

		IntentFilter airplaneFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		registerReceiver(airplaneReceiver, airplaneFilter);

		IntentFilter phoneStateFilter = new IntentFilter("android.intent.action.PHONE_STATE");
		// Highest priority, so this receiver comes first among ordered receivers of the
		// phone-state broadcast.
		phoneStateFilter.setPriority(Integer.MAX_VALUE);
		phoneStateReceiver = new PhoneStateReceiver();
		registerReceiver(phoneStateReceiver, phoneStateFilter);

		IntentFilter smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		smsFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsReceiver, smsFilter);
	}

	/**
	 * Must unregister exactly the receivers registerReceivers added; unregistering one that was
	 * never registered throws IllegalArgumentException.
	 */
	private void unregisterReceivers() {
		unregisterReceiver(sdCardReceiver);
		unregisterReceiver(airplaneReceiver);
		unregisterReceiver(phoneStateReceiver);
		unregisterReceiver(smsReceiver);
	}

	private void stopServiceIfIdle() {
		Logger.error("PlayerService", "停止服务");
		stopSelf(startId);
	}

	private void resetState() {
		this.currentUrl = null;
		this.currentItem = null;
	}

	private void releaseNotifyPlayer() {
		if (this.notifyPlayer != null) {
			this.notifyPlayer.release();
			this.notifyPlayer = null;
		}
	}

	/**
	 * The description extra is added only when there is one; receivers must handle its absence.
	 */
	private void broadcastPlayError(int errorCode, String errorDesc) {
		Intent intent = new Intent("com.iflytek.ringdiy.playbackerror");
		intent.putExtra("playerrorcode", errorCode);
		if (errorDesc != null)
			intent.putExtra("playerrordesc", errorDesc);
		sendBroadcastIntent(intent);
	}

	/**
	 * The callback, if any, is told before the local broadcast goes out.
	 */
	private void broadcastAction(String action) {
		Intent intent = new Intent(action);
		if (this.callback != null) {
			this.callback.onBroadcast(action);
		}
		sendBroadcastIntent(intent);
	}

	private void startLocalPushAlarm() {

		if (localPushHelper == null) {
			localPushHelper = new LocalPushHelper(PlayerService.this);
		}
		// The alarm went off: the messages of the interval before it is set again.
		localPushHelper.queryPushMessages();

		QueryConfigsResult result = MyApplication.getInstance().getQueryConfigsResult();
		if (result != null) {
			if (result.mLocalPushConfig != null) {
				if (result.mLocalPushConfig.isalarm && result.mLocalPushConfig.interval > 0) {
					// The configured interval is in seconds: for example, 600 becomes 600,000 ms.
					localPushHelper.startAlarm(result.mLocalPushConfig.interval * 1000L);
				}
			}
		}

		// Saved even when no alarm was restarted, such as when the config is missing or has a zero
		// interval.
		localPushHelper.saveAlarmState();
	}

	private void cancelLocalPushAlarm() {

		// Created lazily so a cancel request works even if onCreate's helper is gone.
		if (localPushHelper == null) {
			localPushHelper = new LocalPushHelper(PlayerService.this);
		}

		localPushHelper.cancelAlarm();
		localPushHelper.saveAlarmState();
	}

	private final BroadcastReceiver sdCardReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Logger.error("liangma", "PlayerService SD card action: " + intent.getAction());

			if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {

				if (callback != null) {
					callback.onSdCardEject();
				}

				Logger.error("PlayerService", "play service SDCard will be removed");

				// Only local items depend on the SD card, so network or other playback keeps
				// going.
				if (currentItem != null) {
					if (currentItem.isLocalItem()) {
						stopPlaybackAndForeground();
					}
				}
			}
		}
	};

	private final BroadcastReceiver airplaneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {

				boolean airplaneMode = false;
				// Reads the airplane-mode setting itself rather than an intent extra; a missing
				// setting counts as off.
				if (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,
						0) != 0) {
					airplaneMode = true;
				}

				if (airplaneMode == true) {
					// The callback gets the playback-error action, but no error broadcast or error
					// code is sent from here.
					if (callback != null) {
						callback.onBroadcast("com.iflytek.ringdiy.playbackerror");
					}
				}

				// Only network items are paused; local playback continues in airplane mode.
				if (airplaneMode == true && currentItem != null
						&& currentItem.isNetworkItem()) {
					pausePlayback();
				}
			}
		}
	};

	// 短信接收
	private final SmsReceiver smsReceiver = new SmsReceiver();

	private PlayerListener playerListener = new PlayerListener() {

		@Override
		public void onPlaybackPrepare() {
			
		}

		// The notify player is released and dropped after completion or error, and
		// playNotify creates a new one on the next call.
		@Override
		public void onPlaybackComplete() {
			releaseNotifyPlayer();
		}

		@Override
		public void onPlayStarted() {

		}

		@Override
		public void onPlayStopped() {

		}

		@Override
		public void onPlayPaused() {

		}

		@Override
		public void onPlayResumed() {

		}

		@Override
		public void onPlayIdle() {

		}

		@Override
		public void onBuffering(int percentage) {

		}

		@Override
		public void onRequestStart() {

		}

		@Override
		public void onRequestEnd() {

		}

		@Override
		public void onPlayerError(int errorCode, String errorString) {
			releaseNotifyPlayer();
		}

		@Override
		public void onStreamDataEnd() {
			
		}
	};

	/**
	 * Reuses the current NotifyPlayer or creates one if the listener above released it; the
	 * service itself is passed to play as well.
	 */
	public void playNotify(String fileName) {

		if (this.notifyPlayer == null) {
			this.notifyPlayer = new NotifyPlayer(this);
		}

		this.notifyPlayer.addListener(playerListener);
		this.notifyPlayer.play(fileName, this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// The service listens to its own player, so every player state change reaches the
		// overridden callbacks below.
		this.player = new CompositePlayer(true);

		this.player.setContext(this);
		this.player.setListener(this);

		this.callStateListener = new CallStateListener((AudioManager) getSystemService(
				Context.AUDIO_SERVICE));

		// A failure to reach the telephony service is printed and skipped so the rest of setup
		// still runs.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.getContentResolver().registerContentObserver(
				Uri.parse("content://telephony/carriers/preferapn"),
				false,
				new ApnObserver(this, new Handler())
		);

		this.registerReceivers();

		this.notifyPlayer = new NotifyPlayer(this);

		// 通知栏推送
		{
			// When the alarm is enabled and a last alarm time is saved, only the remaining part of
			// the interval is scheduled. For example, with an interval of 600 s and the last alarm
			// 200 s ago, delta is 200,000 ms and the delay is 400,000 ms. An overdue alarm, a
			// missing config or a zero interval falls back to 30 seconds.
			localPushHelper = new LocalPushHelper(PlayerService.this);

			if (localPushHelper.isAlarmEnabled()) {

				long startTime = localPushHelper.getLastAlarmTime();

				if (startTime > 0) {

					long delayInMs = 0;

					if (startTime != 0) {

						QueryConfigsResult result = MyApplication.getInstance().getQueryConfigsResult();
						if (result != null) {
							if (result.mLocalPushConfig != null) {
								if (result.mLocalPushConfig.interval > 0) {
									
									long now = System.currentTimeMillis();
									long delta = now - startTime;
									
									long interval = result.mLocalPushConfig.interval * 1000;
									
									delayInMs = interval - delta;
									
								}
							}
						}
					}
					
					if (delayInMs > 0) {
						localPushHelper.startAlarm(delayInMs);
					} else {
						localPushHelper.startAlarm(30 * 1000);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {

		// Only logs; playback still in progress is ended by the player release below.
		if (getState() == PlayState.PLAYING || getState() == PlayState.OPENING) {
			Logger.info("somusic", "stop service when is playing");
		}

		this.player.release();

		this.clearListener();
		this.unregisterReceivers();

		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {

	}

	/**
	 * The two push-alarm actions are handled and return before startId is updated, so they never
	 * replace the recorded start id.
	 */
	@Override
	public void onStart(Intent intent, int startId) {

		if (intent != null) {
			String action = intent.getAction();
			if ("start_local_push_alarm".equals(action)) {
				startLocalPushAlarm();
				return;
			} else if ("cancel_local_push_alarm".equals(action)) {
				cancelLocalPushAlarm();
				return;
			}
		}
		this.startId = startId;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		// Unbinding stops the service only when the player is READY and keepAlive is off.
		if (this.getState() == PlayState.READY && !this.keepAlive) {
			this.stopServiceIfIdle();
		}

		// Returning true makes Android call onRebind when a client binds again.
		return true;
	}

	public boolean pausePlayback() {
		boolean ret = this.player.pause();
		// false keeps any foreground notification on screen while leaving foreground status.
		stopForeground(false);
		return ret;
	}

	public void stopPlaybackAndForeground() {
		this.currentUrl = null;
		this.player.stop();
		stopForeground(false);
		resetState();
	}

	public PlayableItem getCurrentItem() {

		return this.currentItem;
	}

	public PlayableItem getPendingItem() {

		return this.pendingItem;

	}

	/**
	 * Positive values name the action to undo when the interrupt ends. PA_UNKNOWN means an
	 * interrupt was handled with nothing to undo, or its undo has finished. PA_IDLE is only the
	 * starting value.
	 */
	private static final int PA_IDLE = 0;
	private static final int PA_UNKNOWN = -1;
	private static final int PA_STOP = 1;
	private static final int PA_PAUSE = 2;
	private static final int PA_RESUME = 3;

	private int pendingAction = PA_IDLE;

	public void pauseForInterrupt() {

		// A positive value means an earlier interrupt has not been undone yet, so a second
		// interrupt keeps that record instead of replacing it.
		if (pendingAction > 0)
			return;

		// READY, PAUSED and other states keep this value, so the resume step returns without
		// acting.
		pendingAction = PA_UNKNOWN;

		// While buffering, a pause cannot take effect yet. resumePending makes onPlayStarted and
		// onPlayResumed pause playback as soon as it starts.
		if (player.isBuffering()) {
			pendingAction = PA_RESUME;
			resumePending = true;
		} else {
			switch (this.getState()) {
			case OPENING:
			// Playback that has not started yet is stopped rather than paused, and the resume step
			// replays pendingItem from the start.
			case PREPARE: {
				stopPlaybackAndForeground();
				pendingAction = PA_STOP;
				break;
			}
			case PLAYING: {
				pendingAction = PA_PAUSE;
				player.pause();
				break;
			}
			default:
				break;
			}
		}
	}

	public void resumeFromInterrupt() {

		if (this.interrupted) {
			return;
		}

		// Nothing was recorded to undo, because there was no interrupt or the recorded action has
		// already run.
		if (pendingAction <= 0)
			return;

		switch (pendingAction) {
		case PA_STOP: {
			// The stop cleared currentItem; pendingItem still holds the item it stopped.
			play(pendingItem);
			break;
		}
		case PA_PAUSE: {
			player.resume();
			break;
		}
		case PA_RESUME: {
			if (player.isBuffering()) {
				// Still buffering: return before the reset below, so pendingAction stays PA_RESUME
				// and a later call can try again.
				return;
			} else {
				if (resumePending) {
					// Playback never started during the interrupt, so cancelling the deferred
					// pause is enough and no resume call is needed.
					resumePending = false;
				} else {
					player.resume();
				}
				break;
			}
		}
		default:
			break;
		}

		// Set to -1 rather than 0; either way the next pauseForInterrupt proceeds, since it only
		// returns early on positive values.
		pendingAction = PA_UNKNOWN;
	}

	public void beginInterrupt() {
		// Set before pausing and cleared before resuming, so resumeFromInterrupt ignores outside
		// calls only during the interrupt itself.
		interrupted = true;
		pauseForInterrupt();
	}

	public void endInterrupt() {
		interrupted = false;
		resumeFromInterrupt();
	}

	@Override
	public void onPlayStarted() {
		// The same broadcast as a resume, and the pause deferred while buffering takes effect.
		onPlayResumed();
	}

	@Override
	public void onPlayStopped() {
		broadcastAction("com.iflytek.ringdiy.playstatechanged");

	}

	@Override
	public void onPlayPaused() {
		broadcastAction("com.iflytek.ringdiy.playstatechanged");

	}

	@Override
	public void onPlayResumed() {
		broadcastAction("com.iflytek.ringdiy.playstatechanged");

		// Second half of the buffering case in pauseForInterrupt (onPlayStarted comes here too).
		if (resumePending) {
			resumePending = false;
			pausePlayback();
		}
	}

	@Override
	public void onPlayIdle() {
		broadcastAction("com.iflytek.ringdiy.playstatechanged");

		// A pause deferred during buffering must not carry over to the next playback once the
		// player goes idle.
		resumePending = false;
	}

	@Override
	public void onBuffering(int percentage) {
		Intent i = new Intent("com.iflytek.ringdiy.buffering");
		i.putExtra("buffervalue", percentage);
		sendBroadcastIntent(i);
	}

	@Override
	public void onPlaybackPrepare() {
		broadcastAction("com.iflytek.ringdiy.playbackprepare");
	}

	@Override
	public void onPlaybackComplete() {
		// Only the URL is cleared; currentItem stays set, so getCurrentItem still returns the
		// finished item.
		currentUrl = null;
		broadcastAction("com.iflytek.ringdiy.playbackcomplete");
	}

	@Override
	public void onRequestStart() {
		Intent i = new Intent("com.iflytek.ringdiy.requesturl.start");
		sendBroadcastIntent(i);
	}

	@Override
	public void onRequestEnd() {
		Intent i = new Intent("com.iflytek.ringdiy.requesturl.end");
		sendBroadcastIntent(i);

	}

	/**
	 * Any previous item is released first, and an IOException from that is printed and ignored.
	 * The new item becomes both current and pending, and listeners get an item-changed broadcast.
	 */
	public void setCurrentItem(PlayableItem item) {

		if (this.currentItem != null) {

			try {
				this.currentItem.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.currentItem = item;
		this.pendingItem = item;
		Intent i = new Intent("com.iflytek.ringdiy.playitem_changed");
		sendBroadcastIntent(i);
	}

	@Override
	public void onPlayerError(int errorCode, String errorDesc) {
		// Each error code goes through default: a missing description is filled from
		// PlayErrorMessages before broadcasting.
		switch (errorCode) {
		default:
			if (errorDesc == null) {
				errorDesc = PlayErrorMessages.getErrorMessage(this, errorCode);
			}
			broadcastPlayError(errorCode, errorDesc);
			break;
		}
	}

	@Override
	public void onStreamDataEnd() {
		Intent i = new Intent("com.iflytek.ringdiy.streamdata_end");
		sendBroadcastIntent(i);
	}

	public void clearListener() {
		this.player.setListener(null);
	}

	public PlayState getState() {
		return this.player.getState();
	}

	public boolean isActive() {
		if (this.getState() == PlayState.PLAYING
				|| this.getState() == PlayState.PAUSED)
			return true;
		else
			return false;
	}

	/**
	 * Returns 0 unless the player is PLAYING or PAUSED; getDuration uses the same rule.
	 */
	public int getPosition() {

		return this.isActive() ? this.player.getPosition() : 0;

	}

	public int getDuration() {
		return this.isActive() ? this.player.getDuration() : 0;
	}

}
