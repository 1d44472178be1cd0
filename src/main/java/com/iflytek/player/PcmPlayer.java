/*
 * Plays raw PCM items through an AudioTrack in stream mode, fed buffer by buffer from a background
 * thread. play derives the duration from the item's byte length and format, builds the track and
 * starts the thread; the track's periodic and marker callbacks advance the position and trigger
 * completion. Completion also arrives as Handler message 0, which stop clears, and a flag lets the
 * listener hear it once per play.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.iflytek.player.item.PcmItem;
import com.iflytek.utility.Logger;

import java.io.IOException;

public class PcmPlayer extends BasePlayer implements Runnable, AudioTrack.OnPlaybackPositionUpdateListener{
	private PcmItem.AudioFormat format;
	private int durationMs = 0;
	private PcmItem source;
	
	private AudioTrack audioTrack;
	private int bufferSize = 0;
	private byte[] buffer = null;
	private Thread playThread;
	private int notificationPeriod;
	private int positionMs = 0;
	private PlayState state = PlayState.UNINIT;
	private boolean throttled = false;
	private PlayerListener listener;
	private boolean completed = false;
	
	
	/**
	 * The track buffer is twice the platform minimum while reads use one minimum-sized buffer. The
	 * period is 10 ms of frames, 160 at 16000 Hz, matching the 10 ms step in
	 * onPeriodicNotification; the marker is the frame count of the whole duration, 80000 for 5000
	 * ms at 16000 Hz.
	 */
	private int initTrack(){
		int channel = (format.channels == 1) ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		int encoding = format.bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		bufferSize = AudioTrack.getMinBufferSize(format.sampleRate, channel, encoding);
		buffer = new byte[bufferSize];
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampleRate, channel, encoding, bufferSize * 2, AudioTrack.MODE_STREAM);
		notificationPeriod = 10 * format.sampleRate / 1000;
		audioTrack.setPositionNotificationPeriod(notificationPeriod);
		int markerPosition = (int) ((long)format.sampleRate * (long)durationMs / 1000);
		audioTrack.setNotificationMarkerPosition(markerPosition);
		audioTrack.setPlaybackPositionUpdateListener(this);
		onTrackReady();
		return 0;
	}
	
	private void onTrackReady(){
		
	}
	
	//用于控制显示进度条显示完成音乐播放完成
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == 0){
				onPlayComplete();
			}
			
		}
		
	};
	
	/**
	 * Reached from the marker callback and from message 0; the completed flag limits the listener
	 * to one call per play, and removing pending messages drops queued duplicates.
	 */
	private void onPlayComplete(){
		state = PlayState.READY;
		if(listener != null && !completed){
			
			completed = true;
			listener.onPlaybackComplete();
			Logger.error("jdoe", "play complete");
			
		}
		handler.removeMessages(0);
	}
	
	@Override
	public int play(PlayableItem item) {
		if(item == null){
			return -1;
		}
		completed = false;
		state = PlayState.OPENING;
		if(listener != null){
			listener.onBuffering(0);
		}
		source = (PcmItem)item;
		// The item's getStartPosition is taken as the starting position in ms. For MultiFilePcmItem
		// this is the start offset given to setStartPosition.
		positionMs = source.getStartPosition();
		
		format = source.getFormat();
		if(format == null){
			return -1;
		}
		// Length in bytes, halved for stereo, then turned into ms below. Example: 320000 bytes,
		// mono, 16-bit, 16000 Hz gives 1000*320000*8/(16*16000) = 10000 ms.
		long samples = source.getLength();
		if(format.channels == 2){
			samples /= 2;
		}
		//按比特数和采样率计算音乐时长（毫秒）
        durationMs = (int) ((1000 * samples * 8) / (format.bitsPerSample * format.sampleRate));
        Logger.debug("jdoe", "PCM数据长度：" + samples);
        Logger.debug("jdoe", "PCM bits: " + format.bitsPerSample);
        Logger.debug("jdoe", "PCM 采样率：" + format.sampleRate);
        Logger.debug("jdoe", "PCM 时长： " + durationMs / 1000);
        // Items under one second get a completion queued one second out, independent of the track
        // callbacks.
        if(durationMs/1000 <= 0){
            handler.sendEmptyMessageDelayed(0, 1000);
        }
        
        //剩余不足一秒时，延时通知播放完成
        if(durationMs - positionMs < 1000){
        	handler.sendEmptyMessageDelayed(0, durationMs - positionMs);
        }
        
		if (!(format.bitsPerSample == 16 || format.bitsPerSample == 8)) {
				Logger.warn("PCMPlayer", "注意：可能比特率传递错了，应该传递8或者16");
		}
		initTrack();
		state = PlayState.PLAYING;
		if(listener != null){
			listener.onPlayStarted();
		}
		
		playThread = new Thread(this);
		playThread.start();
		return 0;
	}

	/**
	 * The segment values are ignored; only the empty onTrackReady hook runs.
	 */
	@Override
	public void onSegmentSet(int start, int ori) {
		onTrackReady();
	}



	/**
	 * The context is not kept; the call only resets state to READY.
	 */
	@Override
	public void setContext(Context context) {
		state = PlayState.READY;
	}



	@Override
	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}



	@Override
	public boolean isBuffering() {
		return false;
	}



	@Override
	public boolean supportsType(PlayerType type) {
		return type == PlayerType.TypePCM;
	}



	@Override
	public void release() {
		stop();
	}

	/**
	 * Only a PLAYING player pauses; the feeding thread then sleeps in 100 ms steps until resume
	 * sets PLAYING again.
	 */
	@Override
	public boolean pause() {
		if(state == PlayState.PLAYING){
			state = PlayState.PAUSED;
			try {
				audioTrack.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(listener != null){
				listener.onPlayPaused();
			}
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean resume() {
		if(state == PlayState.PAUSED){
			audioTrack.play();
			state = PlayState.PLAYING;
			if(listener != null){
				listener.onPlayResumed();
			}
			return true;
		}
		
		return false;
	}

	/**
	 * Nulls the track field and playThread so the feeding loop exits; the thread holds its own
	 * reference and releases the track itself.
	 */
	@Override
	public int stop() {
		try {
			if(audioTrack != null){
				try {
					audioTrack.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				audioTrack = null;
			}
			if(playThread != null){
				playThread.interrupt();
				playThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(null != source) {
			try {
				source.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
			source = null;
		}
		// A completion still pending for the stopped item must not reach the next one.
		handler.removeMessages(0);
		state = PlayState.READY;
		if(listener != null){
			listener.onPlayStopped();
		}
		return 0;
	}

	@Override
	public PlayState getState() {
		return state;
	}

	@Override
	public int getDuration() {
		return durationMs;
	}

	@Override
	public int getPosition() {
		return positionMs;
	}

	@Override
	public void onMarkerReached(AudioTrack track) {
	    Logger.error("jdoe", "play complete1");
		state = PlayState.READY;
		onPlayComplete();
	}

	/**
	 * Each period is 10 ms of frames, so the position grows by 10. Within the last second a
	 * completion message is queued on every period; onPlayComplete removes the extra copies.
	 */
	@Override
	public void onPeriodicNotification(AudioTrack track) {
		positionMs += 10;
		if(durationMs - positionMs <= 1000){
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void run() {
		// Local copy, so stop nulling the field does not take the track away from this loop.
		AudioTrack track = audioTrack;
		try {
			// The first buffer is written before play so the track starts with data queued.
			int dataSize = source.read(buffer);
			track.write(buffer, 0, dataSize);
			track.play();
			dataSize = source.read(buffer);
			// Ends when the source returns no data, stop clears playThread, or the thread is
			// interrupted; the track is released after the loop.
			while (dataSize > 0 && playThread != null && !Thread.interrupted()) {
				try {
					if (throttled) {
						Thread.sleep(10);
						continue;
					} else {
						Thread.sleep(0);
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					return;
				}
				synchronized (this) {
					if (track != null) {
						track.write(buffer, 0, dataSize);
					}else {
						return;
					}
				}
				dataSize = source.read(buffer);
				
				//暂停处理
				while(state == PlayState.PAUSED){
					Thread.sleep(100);
				}
				
			}
		}catch(IOException ex){
			ex.printStackTrace();
		} 
		catch (NullPointerException ne){
			ne.printStackTrace();
		}
		catch(IllegalStateException e){
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (track != null) {
			track.release();
		}
	}
	
}
