/*
 * Base for items whose audio comes from a URL or path: it keeps the source string, a start offset
 * and a listener, and gives subclasses notifyResult to report a resolved play URL. Most methods
 * are defaults for subclasses to override.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.utility.Logger;

import java.util.Map;

/**
 * 基于url的播放项
 *
 */
public abstract class UrlPlayableItem extends PlayableItem{
	private String url;
	private int startPosition = 0;
	private PlayUrlListener listener;
	
	public UrlPlayableItem(){
		
	}
	
	public UrlPlayableItem(String url){
		this.url = url;
	}
	
	/**
	 * Null by default; subclasses return their resolved address.
	 */
	public String getPlayUrl(){
		return null;
	}

	public int getStartPosition(){
		return startPosition;
	}
	
	public void setStartPosition(int startPosition){
		this.startPosition = startPosition;
	}
	
	/**
	 * The context argument is ignored; only the listener is kept.
	 */
	public void setListener(Context context,PlayUrlListener listener){
		this.listener = listener;
	}
	
	@Override
	public String getPath() {
		return url;
	}
	
	@Override
	public void setSource(String path) {
		this.url = path;
	}
	
	protected void notifyResult(String playUrl, int code, String desc){
		if(listener != null){
			listener.onPlayUrlResult(playUrl, code, desc);
		}
	}
	
	public void cancelRequest(){
		Logger.error("asmith","停止请求播放url...");
	}
	
	public int getPriority(){
		return 0;
	}
	
	/**
	 * Start position in ms for the stream player, the same start offset AudioPlayer reads.
	 */
	public int getPlayOption(){
		return getStartPosition();
	}
	
	/**
	 * Request headers for fetching the stream; none by default.
	 */
	public Map<String, String> getSourceOption(){
		return null;
	}
	
}
