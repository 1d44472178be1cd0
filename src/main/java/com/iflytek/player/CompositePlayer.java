/*
 * Routes each item to the first player that accepts its type and forwards every later control call
 * to that player. A cache-stream player, created only when TTS support is requested, takes
 * precedence for seekable items it supports; otherwise the list built in initPlayers is scanned in
 * order. Context, listener and segment values are stored here and pushed into whichever player is
 * picked at play time.
 */
package com.iflytek.player;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class CompositePlayer extends AbstractPlayer{
	private List<BasePlayer> players = new ArrayList<BasePlayer>();
	private CacheStreamPlayer ttsPlayer = null;
	private PlayerListener listener;
	private Context context;
	private BasePlayer current = null;
	
	/**
	 * Segment bounds from onSegmentSet; with the -1 defaults no segment is forwarded until start
	 * >= 0 and ori > 0.
	 */
	private int start = -1, ori = -1;
	
	/**
	 * Fills the given list, so the order here is the lookup order: AudioPlayer, then PcmPlayer,
	 * then AssetsPlayer. The TTS player stays out of the list, so supportsType and selectPlayer
	 * never consult it.
	 */
	protected void initPlayers(List<BasePlayer> players, boolean supportsTTS){
		if(supportsTTS){
			ttsPlayer = new CacheStreamPlayer(new Handler());
		}
		players.add(new AudioPlayer());
		players.add(new PcmPlayer());
		players.add(new AssetsPlayer());
	}
	
	
	public CompositePlayer(boolean supportTTS){
		initPlayers(players, supportTTS);
	}
	
	/**
	 * Returns the first player in list order that accepts the type, after handing it the stored
	 * context, listener and segment; null when none does, which makes play return -1.
	 */
	private BasePlayer selectPlayer(PlayerType type){
		BasePlayer player = null;
		for(int i =0;i<players.size();i++){
			player = players.get(i);
			if(player.supportsType(type)){
				player.setContext(context);
				player.setListener(listener);
				if(start >= 0 && ori > 0)
					player.onSegmentSet(start, ori);
				return player;
			}
		}
		return null;
	}
	
	@Override
	public int play(PlayableItem item) {
		if(item == null){
			return -1;
		}
		
		int ret = -1;
		try {
			
			//记录之前正在使用的播放器
            BasePlayer previousPlayer = current;
            current = null;
			//以下配置了是否支持tts播放的
			if(ttsPlayer != null &&  item.isSeekable() && ttsPlayer.supportsType(item.getPlayerType())){
				ttsPlayer.setContext(context);
				ttsPlayer.setListener(listener);
				if(start >= 0 && ori > 0)
					ttsPlayer.onSegmentSet(start, ori);
				current = ttsPlayer;
			}

			if(current == null){
				current = selectPlayer(item.getPlayerType());
			}


            //如果之前的播放器与当前的不同，则先释放
            if(null != previousPlayer && current !=previousPlayer){
                // Runs only when the chosen player differs, so reusing the same player skips
                // release and the old one is stopped before the new one starts.
                previousPlayer.release();
            }
			if(current != null){
				ret = current.play(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onSegmentSet(int start, int ori) {
		this.start = start;
		this.ori = ori;
	}


	@Override
	public void setContext(Context context) {
		this.context = context;
	}


	@Override
	public void setListener(PlayerListener listener) {
		this.listener = listener;
		try {
			if(current != null){
				current.setListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public boolean isBuffering() {
		return current != null ? current.isBuffering() : false;
	}


	@Override
	public boolean supportsType(PlayerType type) {
		for(int i =0;i<players.size();i++){
			if(players.get(i).supportsType(type)){
				return true;
			}
		}
		return false;
	}


	/**
	 * Unlike stop, release also drops the active player, so getState reports UNINIT until the next
	 * play.
	 */
	@Override
	public void release() {
		try {
			if(current != null){
				current.release();
				current = null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean pause() {
		 try {
			if(current != null){
				return current.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}


	@Override
	public boolean resume() {
		try {
			if(current != null){
				return current.resume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	@Override
	public int stop() {
		try {
			if(current != null){
				current.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}


	@Override
	public PlayState getState() {
		try {
			return current != null ? current.getState() : PlayState.UNINIT;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PlayState.UNINIT;
	}


	@Override
	public int getDuration() {
		try {
			if(current != null){
				return current.getDuration();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}


	@Override
	public int getPosition() {
		try {
			if(current != null){
				return current.getPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}


	

}
