/*
 * Plays synthesized speech for an anchor, a script text and an optional background track through
 * the shared PlayerService. playOrStopTTS and playTTSSampleUrl act as toggles: if the same item is
 * paused or playing they stop it, otherwise they play a cached local file, stream a known url, or
 * start a TtsItem that requests synthesis and reports the resulting url back through
 * onRequestUrlComplete. formatFileName turns anchor, text and background url into one path, which
 * serves both as the DataCache key for the url and as the cache file on disk. Callers set a
 * listener and register the receiver from registerBroadcast; PlayerEventReceiver turns local
 * player broadcasts into listener callbacks and renames the streamed temp file into the cache when
 * the stream ends. mPlayItem, mFilePath and mFileTMPPath are shared between the play methods and
 * that receiver.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.iflytek.cache.CacheUtil;
import com.iflytek.control.LoadingDialog;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.TtsItem;
import com.iflytek.player.item.UrlAudioItem;
import com.iflytek.ui.data.DataCache;
import com.iflytek.ui.helper.AppPathManager;
import com.iflytek.ui.helper.DownloadHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.EventUtil;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * 负责tts播放的控制器 
 *
 */
public class TTSController implements TtsItem.UrlCallback {
	/**
	 * 定制彩铃业务
	 */
	public static final int BUSINESS_TYPE_ORDER_COLOR_RING = 1;
	public static final int BUSINESS_TYPE_DOWNLOAD_RINGRING = 2;
	/**
	 * 试听播放
	 */
	public static final int BUSINESS_TYPE_LISTEN = 3;
	/**
	 * Used as the Context for the player lookup, the proxy url, event stats and error toasts.
	 */
	private Activity mActivity;
	/**
	 * 当前合成主播Id号码
	 */
	private String mCurAnchorId;
	/**
	 * Background url of the last doPlayItem call; isTheSameBgaUrl compares new requests against
	 * it.
	 */
	private String mCurBgaUrl;
	/**
	 * Title passed to recordPlay by doPlayItem and onRequestUrlComplete.
	 */
	private String mName;
	/**
	 * Every call on it is null-guarded, so playback works without a listener but nothing is
	 * reported to the UI.
	 */
	private OnPlayStateChangeListener mListener;
	// 当前合成的文本内容
	private String mScriptContent;
	// 将要播放的playerItem
	private PlayableItem mPlayItem = null;
	private LoadingDialog mBufDialog = null;
	/**
	 * Set by setParam and only forwarded to StatHelper.recordPlay, so it must be set before
	 * playing for stats to carry it.
	 */
	private String mWorkNo;
	private String mWorkName;

	/**
	 * Final cache path for audio still being fetched; onRequestUrlComplete uses it as the
	 * DataCache key, and the receiver renames the temp file to it on streamdata_end and then
	 * clears both paths.
	 */
	private String mFilePath;
	private String mFileTMPPath;

	public TTSController(Activity activity)
	{
		this.mActivity = activity;
	}
	private void dismissBufDialog() {
		if (null != mBufDialog) {
			mBufDialog.dismiss();
			mBufDialog = null;
		}
	}
	/**
	 * 播放Item 如果有缓存，播放缓存，如果没有，播放网络流，并预存
	 */
	private void doPlayItem(String anchorId, String scriptContent,
			String bgaUrl) {
		// Stored before anything else so later isSameAnchor and isTheSameBgaUrl calls compare
		// against this request.
		this.mCurAnchorId = anchorId;
		this.mScriptContent = scriptContent;
		this.mCurBgaUrl = bgaUrl;
		// 播放本地路径播放
		String localPath = formatFileName(mCurAnchorId, mScriptContent,
				bgaUrl);
		// The url is looked up by the local path, so a request only finds a url saved under the
		// exact same anchor, text and background combination.
		String url = DataCache.getInstance().getUrl(localPath);

		File file = null;
		boolean isExist = false;
		if (localPath != null) {
			file = new File(localPath);
			// A zero-length leftover file does not count as cached, so that case streams again.
			if (file.exists() && file.length() > 0) {
				isExist = true;
			}
		}
		// Cleared so a streamdata_end for this request cannot rename a path left over from an
		// earlier one.
		mFilePath = null;
		mFileTMPPath = null;
		// A url is already known, so no synthesis request is made; the listener learns the url at
		// once.
		if (StringUtils.isNotEmpty(url)) {// 已有合成的url
			if (null != mListener) {
				mListener.onTTSUrlChanged(url,localPath);
			}
			if (isExist) {
				//url文件存在，并且缓存文件存在
				mPlayItem = new LocalMusicItem(localPath);
				if (getPlayer() != null) {
					getPlayer().play(mPlayItem);  
				}
			} else {
				// The url is replaced by DownloadHelper's local path before being wrapped in a
				// UrlAudioItem.
				String proxyUrl = DownloadHelper.getLocalPath(mActivity, url);
				mPlayItem = new UrlAudioItem(proxyUrl,mActivity);
				mPlayItem.setSource(mFileTMPPath);
				showBufDialog();
				getPlayer().play(mPlayItem);
			}
			
			//点击了播放按钮
			EventUtil.onEvent(mActivity, "click_play_on_tts");
			StatHelper.getInstance().recordPlay("1", anchorId, mName, mWorkNo, url, mWorkName, "1");
		} else {
			// 没有缓存文件,播放网络流
			mFilePath = localPath;
			mFileTMPPath = localPath + ".tmp";
			mPlayItem = new TtsItem(mScriptContent, mCurAnchorId, bgaUrl, null,
					mFileTMPPath, this);
			if (getPlayer() != null) {
				showBufDialog();
				Logger.error("TTSController", "开始播放tts");
				getPlayer().play(mPlayItem);
			}
		}

	}
	/**
	 * 主播语音格式文件名
	 * 
	 * @param anchorId
	 * @return
	 */
	private String formatAnchorVoiceFileName(String anchorId, String url) {
		if (StringUtils.isNotEmpty(anchorId) && StringUtils.isNotEmpty(url)) {
			// Anchor-voice cache key is url, "@", anchor, run through AppPathManager.formatPath;
			// null unless both parts are non-empty.
			String s = url + "@" + anchorId;
			return AppPathManager.getInstance().formatPath(s, ".");
		}
		return null;
	}

	/**
	 * 文件名格式化
	 * 
	 * @param anchorId
	 * @param textContent
	 * @param bgaUrl
	 * @return
	 */
	private String formatFileName(String anchorId, String textContent,
			String bgaUrl) {
		// Returns null for an empty anchor. Otherwise the key is anchor@text plus the background
		// url appended directly, e.g. anchor "7", text "hi" gives "7@hi", and with background "u"
		// gives "7@hiu".
		if (StringUtils.isNotEmpty(anchorId)) {
			String s = anchorId + "@" + textContent
					+ (StringUtils.isEmpty(bgaUrl) ? "" : bgaUrl);
			return AppPathManager.getInstance().formatPath(s, ".");
		}
		return null;
	}
	private PlayerService getPlayer() {
		return PlayerHelper.getPlayer(mActivity);
	}
	/**
	 * 两个主播id是否是同一个
	 * @param anchorId
	 * @return
	 */
	private boolean isSameAnchor(String anchorId) {
		// Two null ids count as the same anchor; exactly one null counts as different.
		if (mCurAnchorId == null && anchorId == null) {
			return true;
		}
		if (mCurAnchorId == null || anchorId == null) {
			return false;
		}
		return mCurAnchorId.equals(anchorId);
	}
	private boolean isTheSameBgaUrl(String url) {
		// StringUtils.isEmpty treats null and empty alike, so a null and an empty background are
		// equal.
		if (StringUtils.isEmpty(url) && StringUtils.isEmpty(mCurBgaUrl)) {// 都没有背景音乐
			return true;
		} else if (StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(mCurBgaUrl)) {// 都有背景音乐
			return mCurBgaUrl.equals(url);
		}
		// 一个有一个没有直接返回false
		return false;
	}

	/**
	 * Both callbacks report mCurAnchorId, i.e. the anchor of the latest request, not of the item
	 * that actually changed.
	 */
	private void onPlayerStarted() {
		if (null != mListener)
			mListener.onPlayStart(mCurAnchorId);
		dismissBufDialog();
	}
	private void onPlayerStopped() {
		if (null != mListener)
			mListener.onPlayStop(mCurAnchorId);
		dismissBufDialog();
	}
	/**
	 * Only tells the listener that buffering started; nothing is shown from here.
	 */
	private void showBufDialog() {
		if(null != mListener) mListener.onTTSBuffering();
	}
	/**
	 * 取消tts合成
	 */
	public void cancelRequestTTS() {
		// Only a TtsItem has a pending synthesis request to cancel.
		if (null != mPlayItem && mPlayItem instanceof TtsItem) {
			((TtsItem) mPlayItem).cancelRequest();
		}
	}
	/**
	 * Built without a background url, so it matches only the cache path of requests that had no
	 * background track.
	 */
	public String getCacheFilePath(String anchorId, String textContent) {
		return formatFileName(anchorId, textContent, null);
	}
	/**
	 * 获取当前tts合成的url
	 * 
	 * @param anchorId
	 * @param textContent
	 * @return
	 */
	public String getCurUrl(String anchorId, String textContent) {
		// Same bga-less key as getCacheFilePath, so urls saved for requests with a background
		// track are not found.
		String localPath = formatFileName(anchorId, textContent, null);
		String url = DataCache.getInstance().getUrl(localPath);
		return url;
	}
	/**
	 * 判断当前的播放是不是对应tts音乐的播放
	 * 
	 * @return
	 */
	public boolean isCurrentPlayItem() {
		// Compares by identity with the player's pending item, not with isSameItem.
		return mPlayItem != null
				&& mPlayItem == PlayerHelper.getInstance().getPendingItem();
	}
	/**
	 * 判断指定主播是否是正在播放的主播tts
	 * 
	 * @param anchorId
	 * @return
	 */
	public boolean isPlaying(String anchorId) {
		// True only when the anchor matches the last request, our item is the very object the
		// player holds, and the state is PLAYING.
		PlayerService player = getPlayer();
		PlayableItem item = player.getCurrentItem();
		return isSameAnchor(anchorId) && mPlayItem != null
				&& mPlayItem == item
				&& player.getState() == PlayState.PLAYING;
	}
	/**
	 * 判断当前的播放是不是对应这首tts音乐的播放
	 * 
	 * @return
	 */
	public boolean isSelfPlayItemPlaying() {
		return mPlayItem != null
				&& mPlayItem == PlayerHelper.getInstance().getCurrentItem();
	}

	@Override
	public void onRequestUrlComplete(String url) {// tts合成完成
		Logger.error("TTSController","重新合成tts完成"+url);
		if (null != mListener) {
			mListener.onTTSUrlChanged(url,mFilePath);
		}
		//缓存的地址
		DataCache.getInstance().saveUrl(mFilePath, url);
		// 点击了播放按钮
		EventUtil.onEvent(mActivity, "click_play_on_tts");
		StatHelper.getInstance().recordPlay("1", mCurAnchorId, mName, mWorkNo,
				url, mWorkName, "1");
	}
	/**
	 * 试听主播真人语音,该方法已经被优化，如需调用，请参考playOrStopTTS(String anchorId,
	 * String scriptContent, String title, String bgaUrl) 或
	 * playTTSSampleUrl
	 * @param anchorId
	 * @param url
	 */
	@Deprecated
	public void playAnchorVoice(String anchorId, String url) {
		// A null url does nothing, including no stop of the current playback.
		if (url == null) {
			return;
		}
		PlayerService player = getPlayer();
		if (null != player) {
			PlayableItem item = player.getCurrentItem();
			// Cache path here comes from url and anchor, not from text, and its temp file uses the
			// ".temp" suffix.
			mFilePath = formatAnchorVoiceFileName(anchorId, url);
			mFileTMPPath = mFilePath != null ? mFilePath + ".temp" : null;
			boolean isExist = mFilePath != null && new File(mFilePath).exists();
			// Same anchor and our exact item still loaded in the player: act as a toggle depending
			// on player state.
			if (isSameAnchor(anchorId) && mPlayItem != null
					&& mPlayItem == item) {// 是同一个主播
				PlayState playerState = player.getState();
				switch (playerState) {
				// Not started or ready: play again, from the cached file if present, otherwise
				// streamed through the proxy url.
				case UNINIT:
				case READY:
					if (isExist) {// 实体文件存在
						player.stopPlaybackAndForeground();
						mPlayItem = new LocalMusicItem(mFilePath);
						player.play(mPlayItem);
					} else {// 播放url
						String proxyUrl = DownloadHelper.getLocalPath(mActivity, url);
						mPlayItem = new UrlAudioItem(proxyUrl,mActivity);
						mPlayItem.setSource(mFileTMPPath);
						showBufDialog();
						getPlayer().play(mPlayItem);
					}
					break;
				// Paused or playing: a second press stops it and notifies the listener.
				case PAUSED:
				case PLAYING:
					player.stopPlaybackAndForeground();
					onPlayerStopped();
					break;
				default:
					break;
				}

			} else {// 不是同一个主播
				if (isExist) {// 实体文件存在
					mPlayItem = new LocalMusicItem(mFilePath);
					getPlayer().play(mPlayItem);
				} else {
					String proxyUrl = DownloadHelper.getLocalPath(mActivity, url);
					mPlayItem = new UrlAudioItem(proxyUrl, mActivity);
					mPlayItem.setSource(mFileTMPPath);
					showBufDialog();
					getPlayer().play(mPlayItem);
				}

			}
			// Updated after the branch, so the next isSameAnchor check compares against this
			// call's anchor.
			mCurAnchorId = anchorId;
		}
	}
	/**
	 * 播放tts音乐或者停止，要调用setListener(OnPlayStateChangeListener
	 * listener)
	 * 
	 * @param anchorId
	 *            主播编号
	 * @param scriptContent
	 *            script
	 * @param title
	 *            歌曲名
	 * @param bgaUrl
	 *            原唱
	 */
	public void playOrStopTTS(String anchorId, String scriptContent,
			String title, String bgaUrl) {
		mName = title;
		PlayerService player = getPlayer();
		if (null != player) {
			PlayableItem item = player.getCurrentItem();
			// 判断是否是同一个主播
			if (isSameAnchor(anchorId)) {
				// Uses isSameItem here, whereas the other play methods require the identical
				// object.
				if (mPlayItem != null && mPlayItem.isSameItem(item)
						&& isTheSameBgaUrl(bgaUrl)) {//是同一个主播
					PlayState playerState = player.getState();
					switch (playerState) {
					case UNINIT:
					case READY:
						player.stopPlaybackAndForeground();
						doPlayItem(anchorId, scriptContent, bgaUrl);
						break;
					case PAUSED:
					case PLAYING:
						player.stopPlaybackAndForeground();
						onPlayerStopped();
						break;
					// Any other state is also treated as a stop request.
					default:
						player.stopPlaybackAndForeground();
						onPlayerStopped();
						break;
					}
				} else {// 不是同一个播放项或背景音乐不一样
					// The current playback is stopped before doPlayItem so the old item does not
					// keep playing alongside the new one.
					player.stopPlaybackAndForeground();
					doPlayItem(anchorId, scriptContent, bgaUrl);
				}
			} else {// 不是同一个主播
				player.stopPlaybackAndForeground();
				doPlayItem(anchorId, scriptContent, bgaUrl);
			}
		}
	}
	public void playTTSSampleUrl(String anchorId, String scriptContent,
			String title, String bgaUrl, String ttsUrl) {
		// Only a non-empty url ending in ".mp3" is played directly; e.g. "a.wav" or null falls
		// back to synthesis via playOrStopTTS.
		if (StringUtils.isEmpty(ttsUrl) || !ttsUrl.endsWith(".mp3")) {
			// url不合法
			playOrStopTTS(anchorId, scriptContent, title, bgaUrl);
			return;
		}
		PlayerService player = getPlayer();
		if (null != player) {
			PlayableItem item = player.getCurrentItem();
			// Uses the same anchor/text/background key as doPlayItem, so a file cached by either
			// path is reused by the other.
			mFilePath = formatFileName(anchorId, scriptContent, bgaUrl);

			Logger.error("TTSController", anchorId + scriptContent + bgaUrl + "path>>"
					+ mFilePath);
			mFileTMPPath = mFilePath != null ? mFilePath + ".temp" : null;
			// Only checks existence here, unlike doPlayItem which also requires a non-zero length.
			boolean isExist = mFilePath != null && new File(mFilePath).exists();
			if (isSameAnchor(anchorId) && mPlayItem != null
					&& mPlayItem == item) {// 是同一个主播
				PlayState playerState = player.getState();
				switch (playerState) {
				case UNINIT:
				case READY:
					if (isExist) {// 实体文件存在
						player.stopPlaybackAndForeground();
						mPlayItem = new LocalMusicItem(mFilePath);
						player.play(mPlayItem);
						if (null != mListener) {
							// The listener gets the url only when the local file is played; the
							// streaming branch does not report it.
							mListener.onTTSUrlChanged(ttsUrl,mFilePath);
						}
					} else {// 播放url
						String proxyUrl = DownloadHelper.getLocalPath(mActivity, ttsUrl);
						mPlayItem = new UrlAudioItem(proxyUrl,mActivity);
						mPlayItem.setSource(mFileTMPPath);
						showBufDialog();
						getPlayer().play(mPlayItem);
					}
					// 点击了播放按钮
					EventUtil.onEvent(mActivity, "click_play_on_tts");
					StatHelper.getInstance().recordPlay("1", anchorId, title,
							mWorkNo, ttsUrl, mWorkName, "1");
					break;
				case PAUSED:
				case PLAYING:
					player.stopPlaybackAndForeground();
					onPlayerStopped();
					break;
				default:
					break;
				}
			} else {// 不是同一个主播
				if (isExist) {// 实体文件存在
					mPlayItem = new LocalMusicItem(mFilePath);
					getPlayer().play(mPlayItem);
					if (null != mListener) {
						mListener.onTTSUrlChanged(ttsUrl,mFilePath);
					}
				} else {
					String proxyUrl = DownloadHelper.getLocalPath(mActivity, ttsUrl);
					mPlayItem = new UrlAudioItem(proxyUrl,mActivity );
					mPlayItem.setSource(mFileTMPPath);
					showBufDialog();
					getPlayer().play(mPlayItem);
				}
				// 点击了播放按钮
				EventUtil.onEvent(mActivity, "click_play_on_tts");
				StatHelper.getInstance().recordPlay("1", anchorId, title,
						mWorkNo, ttsUrl, mWorkName, "1");
			}
			mCurAnchorId = anchorId;
		}
	}
	/**
	 * Listens through LocalBroadcastManager, so only broadcasts sent inside this process arrive;
	 * the returned receiver must later be passed to unRegisterBroadcast.
	 */
	public PlayerEventReceiver registerBroadcast(Context context) {
		PlayerEventReceiver receiver = new PlayerEventReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.iflytek.ringdiy.requesturl.start");
		intentFilter.addAction("com.iflytek.ringdiy.requesturl.end");
		intentFilter.addAction("com.iflytek.ringdiy.playstatechanged");
		intentFilter.addAction("com.iflytek.ringdiy.playbackcomplete");
		intentFilter.addAction("com.iflytek.ringdiy.playbackprepare");
		intentFilter.addAction("com.iflytek.ringdiy.playbackerror");
		intentFilter.addAction("com.iflytek.ringdiy.volchenged");
		intentFilter.addAction("com.iflytek.ringdiy.buffering");
		intentFilter.addAction("com.iflytek.ringdiy.streamdata_end");
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
				intentFilter);
		return receiver;
	}

	/**
	 * Forgetting the item makes the next play call treat the request as new, and the receiver then
	 * reports every broadcast as a stop.
	 */
	public void resetPlayItem() {
		
		this.mPlayItem = null;
	}
	/**
	 * 模块内部回调
	 * 
	 * @param listener
	 */
	public void setListener(OnPlayStateChangeListener listener) {
		this.mListener = listener;
	}
	public void setParam(String workNo, String workname) {
		this.mWorkNo = workNo;
		this.mWorkName = workname;
	}
	public void unRegisterBroadcast(Context context,
			PlayerEventReceiver receiver) {
		if (receiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(
					receiver);
		}
	}
	/**
	 * 播放状态回调
	 */
	public interface OnPlayStateChangeListener {
		void onPlayStart(String anchorId);
		void onPlayStop(String anchorId);
		void onTTSBuffering();
		/**
		 * fileName is the cache path, which is null when the anchor id is empty.
		 */
		void onTTSUrlChanged(String url, String fileName);
		void onTTSPlayError();
	}
	
	/**
	 * Inner class so it can read and clear the controller's mPlayItem and cache paths.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			PlayerService player = getPlayer();
			if (player != null && action != null) {
				PlayableItem currentItem = player.getCurrentItem();
				// Whenever the player's current item is not our exact item, any action is reported
				// as a stop.
				if (!(mPlayItem != null && currentItem != null && mPlayItem == currentItem)) {
					onPlayerStopped();
				} else {
					// Synthesis start and end broadcasts are ignored; the url arrives through
					// onRequestUrlComplete instead.
					if (!"com.iflytek.ringdiy.requesturl.start".equals(action)
							&& !"com.iflytek.ringdiy.requesturl.end".equals(action)) {
						PlayState state;
						// A state change reports start only for PLAYING or PREPARE; other non-null
						// states produce no callback.
						if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
							state = player.getState();
							if (state == null) {
								onPlayerStopped();
							} else if (currentItem.isSameItem(mPlayItem)
									&& (state == PlayState.PLAYING || state == PlayState.PREPARE)) {
								onPlayerStarted();
							}
						} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
							onPlayerStopped();
						} else if ("com.iflytek.ringdiy.streamdata_end"
								.equals(action)) {
							// 流数据接收完毕,临时文件转为缓存文件
							if (currentItem == mPlayItem && mFilePath != null
									&& mFileTMPPath != null) {
								File file = new File(mFileTMPPath);
								File cacheFile = new File(mFilePath);
								// An existing cache file is deleted first so the rename into its
								// place can proceed.
								if (cacheFile.exists()) {
									cacheFile.delete();
								}
								boolean fileCached = false;
								// Only a non-empty temp file is moved into the cache; an empty one
								// is left where it is.
								if (file.exists() && file.length() > 0) {
									file.renameTo(cacheFile);
									fileCached = true;
								}
								// CacheUtil.cache is applied only to synthesized TtsItem audio,
								// not to streamed url items.
								if (fileCached && (currentItem instanceof TtsItem))
									CacheUtil.cache(mFilePath);
								// Both paths are cleared so a repeated streamdata_end cannot move
								// a file again.
								mFilePath = null;
								mFileTMPPath = null;
							}
						} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
							if (mPlayItem.isSameItem(currentItem)) {
								onPlayerStarted();
							}
						} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
							// On error for our item the player's description, or a default text,
							// is toasted and mPlayItem is cleared so the next toggle starts fresh;
							// the listener's error callback fires regardless of which item failed.
							if (mPlayItem.isSameItem(currentItem)) {
								String des = intent
										.getStringExtra("playerrordesc");
								if (des == null || des.trim().length() <= 0) {
									des = "播放出错";
								}
								Toast.makeText(mActivity, des, Toast.LENGTH_SHORT)
										.show();
								mPlayItem = null;
							}
							if (mListener != null) {
								mListener.onTTSPlayError();
							}
						}
					}
				}
			} else {
				// No player or no action: treated as a stop.
				onPlayerStopped();
			}
		}
	}
}
