/*
 * A TTS item whose play URL is unknown until a protocol request built from the text, anchor and
 * background values returns an audio URL. setListener creates the HTTP request with this item as
 * its response listener, and the response handlers resolve the URL and report it, or an error,
 * through notifyResult. Until then getPlayUrl returns null.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestFactory;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.diyringbytts.DiyRingTtsProtocol;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlPlayableItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.DownloadHelper;
import com.iflytek.utility.NetworkUtil;

/**
 * tts播放项，需要请求网络来获得实际的彩铃地址。
 *
 */
public class TtsItem extends UrlPlayableItem implements HttpResponseListener{
	private DiyRingTtsProtocol request = null;
	private String url = null;
	private Context context;
	private BaseHttpRequest httpCall = null;
	private UrlCallback callback;

	/**
	 * 创建一个实例
	 * @param text 文字内容
	 * @param anchor 播音员
	 * @param bgr 背景音
	 * @param bgm 背景音
	 * @param path 播放项路径
	 */
	public TtsItem(String text,String anchor,String bgr,String bgm,String path, UrlCallback callback){
		super(path);
		request = new DiyRingTtsProtocol();
		request.setHasSession(false);
		request.setTextContent(text);
		request.setAnchorId(anchor);
		request.setBgAudioUrl(bgr);
		request.setBgManUrl(bgm);
		this.callback = callback;
	}
	
	
	@Override
	public String getPlayUrl() {
		return url;
	}

	/**
	 * The listener and the context field both get the application instance, while the factory
	 * receives the caller's context argument, which the parameter name shadows.
	 */
	@Override
	public void setListener(Context context,PlayUrlListener listener) {
		//重载这个函数
		super.setListener(MyApplication.getInstance(),listener);
		
		//如果存在请求才进行请求。
		this.context = MyApplication.getInstance();
		
		if(request != null){
			String requestBody = request.getBody(); 
			httpCall = HttpRequestFactory.createRequest(request, this,requestBody,context);
		}
	}
	
	@Override
	protected boolean matchesItem(PlayableItem playableItem) {
		if(playableItem == null || !(playableItem instanceof TtsItem)){
			return false;
		}
		
		TtsItem item = (TtsItem)playableItem;
		// Items match when their protocol request bodies are equal ignoring case.
		String body1 = request.getBody();
		String body2 = item.request.getBody();
		return body1.equalsIgnoreCase(body2);
	}
	
	@Override
	public void cancelRequest(){
		super.cancelRequest();
		if(httpCall != null){
			httpCall.cancel();
		}
	}
	
	@Override
	public PlayableItemType getType() {
		return PlayableItemType.Type_TTS;
	}
	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeTTS;
	}
	/**
	 * Before setListener there is no context and the item counts as playable; afterwards it is
	 * playable only when the network name is not Wifi, a missing name counting as Wifi.
	 */
	@Override
	public boolean isPlayable() {
		if(context == null)
			return true;
		
		String connName = NetworkUtil.getNetworkName(context);
		if(connName == null){
			connName = "Wifi";
		}
		
		return !"Wifi".equalsIgnoreCase(connName.trim());
	}
	
	@Override
	public boolean isSeekable() {
		return true;
	}
	
	@Override
	public void onHttpRequestCompleted(BaseResult result,int protocolCode) {
		if(result != null){
			if(result.requestSuccess()){
				// The raw audio URL goes to the callback before resolution, and listeners get the
				// resolved URL with code 0. A success without a URL, a failed result or a null
				// result all report code -1.
				String audioUrl = ((DiyRingTTSResult)result).getAudioUrl();
				if(audioUrl != null){
					if(callback != null)
						callback.onRequestUrlComplete(audioUrl);
					this.url = DownloadHelper.resolveUrl(context,audioUrl);
					notifyResult(url,0,null);
				}else{
					notifyResult(null,-1,result.getReturnDesc());
				}
			}else{
				notifyResult(null,-1,result.getReturnDesc());
			}
		}else{
			String msg = context != null ? context.getString(R.string.network_exception_retry_later) : null;
			notifyResult(null,-1,msg);
		}
	}
	
	@Override
	public void onHttpRequestError(int errorType,int protocolCode, String error) {
		// Transport errors report code -1 with the generic retry message, or null when no context
		// is set.
		String msg = context != null ? context.getString(R.string.network_exception_retry_later) : null;
		notifyResult(null,-1,msg);
	}
	
	public static interface UrlCallback{
		public void onRequestUrlComplete(String url);
	}
}
