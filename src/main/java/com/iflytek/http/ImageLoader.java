/*
 * Loads a queue of images one at a time, taking each from its cache file when that file exists and
 * is non-empty, otherwise downloading it into an in-memory buffer with HttpDownloader. Download
 * callbacks post messages to a LoadHandler, which decodes the bytes or hands them out, writes the
 * cache file and moves index to the next task, so only one download runs at a time. Results reach
 * LoadListeners through onLoaded, onError and a final onAllDone; in Data mode the raw bytes go to
 * the DataListener instead of being decoded.
 */
package com.iflytek.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.iflytek.utility.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader implements HttpDownloader.Callback
{
	public static enum ImageLoaderMode{
		Bitmap,//返回图片数据
		Data,//返回二进制数据，需要自己构建Bitmap
	}//图片加载模式
	
	
	public interface BitmapDecoder{
		Bitmap decode(byte[] data,String uri);
	}//图片格式解释器

	private  HttpDownloader downloader;	
	private Context context;
	
	//回调接口
	public interface LoadListener{
		//当图片下载完成的时候回调
		void onLoaded(ImageLoader downloader,String tag,Bitmap image);
		//当图片下载失败时回调
		void onError(ImageLoader downloader,String tag,int errorCode);
		//当所有的图片都下载完成的时候回调
		void onAllDone(ImageLoader downloader);
	}
	
	//图片过滤接口,可对获取到的图片进行加工，只支持Bitmap模式
	public interface BitmapFilter{
		/**
		 * 对编码后的图片进行加工,比如添加水印等，并返回一个新的Bitmap（返回非空时原先的图片会被回收）
		 */
		Bitmap filter(Bitmap bitmap);
	}
	
	//二进制数据监听接口
	public interface DataListener{
		//返回二进制数据
		void onData(ImageLoader loader,String tag,byte[] data);
	}
	//图片任务描述类,这个类只保存基本的执行数据
	public final class ImageTask{
		public String url;
		/**
		 * A null cachePath means the task is never read from or written to disk.
		 */
		public String cachePath;
		public String tag;
		/**
		 * bitmap is filled only in Bitmap mode, data only in Data mode when a DataListener is set.
		 */
		public Bitmap bitmap;
		public byte [] data;
	}
	
	//外部传入的监听
	private List<LoadListener> listeners;
	private DataListener dataListener;
	//外部传入的Bitmap解释器
	private BitmapDecoder bitmapDecoder;
	//外部传入的Bitmap修饰器
	private BitmapFilter bitmapFilter;

	//任务列表
	private List<ImageTask> items;	
	//当前处理的索引
	private int index;
	//加载的模式
	private ImageLoaderMode mode;
	//数据流
	private ByteArrayOutputStream buffer;
	//用于处理UI的handler
	private LoadHandler handler;
	
	public ImageLoader(ImageLoaderMode mode)
	{
		this.items = new ArrayList<ImageTask>();
		this.listeners = new ArrayList<LoadListener>();
		this.dataListener = null;
		this.buffer = null;
		this.downloader = null;
		this.mode = mode;
		this.index = 0;
		this.bitmapDecoder = null;		
		this.bitmapFilter = null;
		// The Handler is created with its default constructor, so it binds to the constructing
		// thread's Looper and every finished or failed download is handled on that thread.
		this.handler = new LoadHandler();
		this.handler.loader = this;
	}
	public BitmapDecoder getBitmapDecoder() {
		return bitmapDecoder;
	}
	public void setBitmapDecoder(BitmapDecoder bitmapDecoder) {
		this.bitmapDecoder = bitmapDecoder;
	}

	public void setContext(Context context) {
		this.context = context;
	}		
	
	public void addLoadListener(LoadListener listener){
		this.listeners.add(listener);
	}
	
	public void removeLoadListener(LoadListener listener){
		this.listeners.remove(listener);
	}
	
	public void setDataListener(DataListener listener){
		this.dataListener = listener;
	}
	
	//增加一个图片任务
	public void addTask(String key,String url,String path)
	{
		// Tasks without a key or URL are dropped silently; duplicate keys are kept as separate
		// tasks.
		if(url == null || key == null) return;
		ImageTask task = new ImageTask();
		task.bitmap = null;
		task.tag = key;
		task.url = url;
		task.cachePath = path;
		this.items.add(task);
	}	
	//获取加载模式
	public ImageLoaderMode getMode() {
		return mode;
	}
	//设置加载模式
	public void setMode(ImageLoaderMode mode) {
		this.mode = mode;
	}		
	public BitmapFilter getBitmapFilter() {
		return bitmapFilter;
	}
	public void setBitmapFilter(BitmapFilter bitmapFilter) {
		this.bitmapFilter = bitmapFilter;
	}
	
	public ImageTask getTask(int index)
	{
		return this.items.get(index);
	}
	
	public void clear(){
		// A download still running is not cancelled; its later message is dropped by the index
		// check in LoadHandler.
		this.items.clear();
		this.index = 0;
		try {
			if (buffer != null) {
				buffer.flush();
				buffer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//启动下载过程	
	public void start(){
		// An empty queue starts nothing, so no onAllDone is sent.
		if(this.items.size() == 0) return;
		this.index = 0;
		this.loadCurrent();
	}	
	//检查网络是否是移动网络
	private boolean isMobileNetwork(){
		// Without a Context the network counts as mobile; a null network name counts as Wifi, and
		// only the name "Wifi" (ignoring case and surrounding spaces) counts as non-mobile.
		boolean mobile = true;
		if(this.context != null){
			String net =  NetworkUtil.getNetworkName(this.context);
			if(net == null) net = "Wifi";
			if("Wifi".equalsIgnoreCase(net.trim())){
				mobile = false;
			}
		}
		return mobile;
	}
	
	public void cancel() {
		if(this.downloader != null){
			this.downloader.cancel();
		}
	}		
	
	private void loadCurrent(){
		// Cached files are loaded synchronously on the calling thread; otherwise a new buffer and
		// downloader are created and the method returns, with the result arriving later through
		// onComplete or onError.
		if(this.index < this.items.size()){
			String url = this.items.get(this.index).url;			
			String path = this.items.get(this.index).cachePath;
			File file = null;
			boolean exists = false;
			if(path != null){
				file = new File(path);
				// An empty file is treated as missing, so a zero-length cache entry is downloaded
				// again.
				if(file.exists() && file.length() > 0) exists = true;
			}
			if(exists){
				this.loadFile(file);
			}else{
				this.buffer = new ByteArrayOutputStream();
				this.buffer.reset();			
				//启动下载实体
				this.downloader = new HttpDownloader(this.context);
				this.downloader.setUseProxy(this.isMobileNetwork());
				this.downloader.download(url, this.buffer, this);
			}
		}
	}
	
	/**
	 * Read or decode failures are only printed, so listeners still get onLoaded, with a null
	 * bitmap in that case and always in Data mode. The method then advances by itself, so a run of
	 * cached tasks is handled by nested calls through loadCurrent.
	 */
	private void loadFile(File file){
		
		FileInputStream in = null;
		Bitmap bitmap = null;
		try{
			in = new FileInputStream(file);
			if(this.mode == ImageLoaderMode.Bitmap){
				if(this.bitmapDecoder == null){
					bitmap = BitmapFactory.decodeStream(in);
				}else{
					// A custom decoder gets no bytes here, only the file's absolute path, whereas
					// after a download it gets the bytes and a null path.
					bitmap = this.bitmapDecoder.decode(null, file.getAbsolutePath());
				}
				this.items.get(this.index).bitmap = bitmap;							
			
			}else{
				// Without a DataListener nothing is read and the task's data stays null.
				if(this.dataListener != null){
					byte [] data = new byte[(int)file.length()];
					in.read(data);
					this.items.get(this.index).data = data;
					this.dataListener.onData(this, this.items.get(this.index).tag, data);	
				}				
			}			
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		this.notifyLoaded(bitmap);
		
		// Example: with three tasks, finishing index 2 makes index 3, which is not below 3, so
		// onAllDone follows.
		this.index++;
		if(this.index < this.items.size()){
			this.loadCurrent();
		}else{
			this.notifyAllDone();
		}
		
	}
	
	//开始下载下一张图片
	private void loadNext() {
		this.index++;
		this.loadCurrent();
	}
	
	//通知图片加载错误
	private void notifyError(int errorCode){

		// Each listener's exception is caught and printed so the remaining listeners are still
		// called; notifyLoaded and notifyAllDone do not catch.
		for(int i = 0;i < this.listeners.size();i++){
			try {
				this.listeners.get(i).onError(this, this.items.get(this.index).tag, errorCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//通知图片加载成功
	private void notifyLoaded(Bitmap bitmap){
		// A non-null filter result replaces the task's bitmap and the original is recycled, so the
		// original must not be used afterwards; a null result keeps the original.
		if(this.bitmapFilter != null){
			//先从过滤器取得新的图片
			Bitmap dest = this.bitmapFilter.filter(bitmap);
			if(dest != null){
				//回收原来的图片
				bitmap.recycle();
				this.items.get(this.index).bitmap = dest;
				bitmap = dest;
			}
		}
		
		for(int i = 0;i < this.listeners.size();i++){
			this.listeners.get(i).onLoaded(this, this.items.get(this.index).tag, bitmap);
		}		
	}

	//通知所有图片加载完毕
	private void notifyAllDone() {
		for(int i = 0;i < this.listeners.size();i++){
			this.listeners.get(i).onAllDone(this);
		}
	}	
	
	@Override
	public void onError(int errorCode, String msg) {
		// Posts message 2 with the error code in arg1 so the error is handled on the handler's
		// thread; msg is not passed on.
		Message message = new Message();
		message.what = 2;
		message.arg1 = errorCode;
		this.handler.sendMessage(message);
	}
	@Override
	public void onProgress(String url, long loaded, String contentType) {
		
	}
	@Override
	public void onComplete() {
		// Message 1 marks a finished download; the bytes stay in buffer for the handler to read.
		this.handler.sendEmptyMessage(1);
	}
	
	/**
	 * Any existing file at cachePath is deleted and the whole downloaded buffer written; failures
	 * are only printed. In Bitmap mode this happens even when decoding failed.
	 */
	private void saveData(ImageTask task,byte[] data){
		if(data == null || task.cachePath == null) return;
		String path = task.cachePath;
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	//用于处理UI操作的类
	public final class LoadHandler extends Handler{
		ImageLoader loader;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//获取二进制数据
				byte [] data = this.loader.buffer.toByteArray();
				// A queue cleared since the download started fails this check (index 0 against
				// size 0), so the message is dropped without callbacks.
				if(loader.index > loader.items.size() - 1) return;
				ImageTask task = this.loader.items.get(loader.index);
				if(loader.mode == ImageLoaderMode.Bitmap){
					//把图片数据构造成Bitmap对象，返回给外部
					try {
						if(this.loader.bitmapDecoder == null){
							this.loader.items.get(this.loader.index).bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						}else{
							this.loader.items.get(this.loader.index).bitmap = this.loader.bitmapDecoder.decode(data, null);
						}
					}catch(Exception e){
						e.printStackTrace();		
						task.bitmap = null;
					}catch(Throwable t){
						t.printStackTrace();
						task.bitmap = null;
					}
					
					// onLoaded is sent even when decoding failed, with a null bitmap.
					this.loader.notifyLoaded(task.bitmap);
				}else{
					if(loader.dataListener != null){
						this.loader.items.get(this.loader.index).data = data;
						this.loader.dataListener.onData(this.loader, task.tag, data);
					}					
				}
				
				//保存缓存
				loader.saveData(task, data);
				
				try{
					//清空流
					loader.buffer.flush();
					loader.buffer.close();
				}catch(IOException e){
					e.printStackTrace();
				}
				//加载下一个任务
				if(loader.index < loader.items.size() - 1){
					// More tasks remain while index is below size - 1: with three tasks, index 1
					// continues to 2, while index 2 ends the run.
					loader.loadNext();	//加载下一张
				}else{
					loader.notifyAllDone();
				}
				
				break;
			case 2:
				// As for a completion: a queue cleared in the meantime drops the message.
				if(loader.index > loader.items.size() - 1) return;
				loader.notifyError(msg.arg1);
				try{
					//清空流
					loader.buffer.flush();
					loader.buffer.close();
				}catch(IOException e){
					e.printStackTrace();
				}			
				//加载下一个任务
				if(loader.index < loader.items.size() - 1){
					loader.loadNext();	//加载下一张
				}else{
					//所有下载全部完成
					for(int i = 0;i < loader.listeners.size();i++){
						loader.listeners.get(i).onAllDone(loader);
					}
				}
				break;
			default:
				break;
			}		
			super.handleMessage(msg);
		}
		
	}	
}
