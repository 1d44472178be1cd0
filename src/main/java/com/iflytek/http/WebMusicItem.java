/*
 * Holds the state of one audio download, namely what to fetch, how much has arrived and whether it
 * finished, as a serializable object; only the URL setter does more than store its argument.
 */
package com.iflytek.http;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.DownloadHelper;
import com.iflytek.utility.Logger;

import java.io.Serializable;

public class WebMusicItem  implements Serializable{

	//下载数据的配置文件名
	public static final String CONFIG_FILE_NAME = "save.properties";
	
	/**
	 * Fixed so serialized instances stay readable after compatible class changes; a tag that is
	 * not serializable makes serialization fail.
	 */
	private static final long serialVersionUID = 3153402040240486842L;
	//音频名称
	private String mFileName;
	// 音频长度
	private  int mFileLength;
	//当前已下载大小
	private int mCurrentDownloadingSize;
	//音频下载地址
	private String mFileDownloadUrl;
	//下载进度
	private double mDownloadProgress;	
	//标志位
	private Object mTag;
	//是否下载完成
	public boolean mCompleted = false;
	
	public WebMusicItem(){
		// Defaults: the name prefix "RingDiy_", zero sizes, an empty URL, progress 0.0 and no tag.
		mFileName = "RingDiy_";
		mFileLength = 0;
		mCurrentDownloadingSize = 0;
		mFileDownloadUrl = "";
	}
	
	/**
	 * 用另一个对象初始化本对象
	 */
	public WebMusicItem(WebMusicItem item){
		// The tag is not copied, so the new item starts with a null tag.
		this.mFileName = item.mFileName;
		this.mFileLength = item.mFileLength;
		this.mCurrentDownloadingSize = item.mCurrentDownloadingSize;
		this.mFileDownloadUrl = item.mFileDownloadUrl;
		this.mDownloadProgress = item.mDownloadProgress;
		this.mCompleted = item.mCompleted;
	}
	
	
	
	public int getCurrentDownloadingSize() {
		return mCurrentDownloadingSize;
	}

	public double getDownloadProgress() {
		return mDownloadProgress;
	}

	public String getFileDownloadUrl() {
		return mFileDownloadUrl;
	}

	public int getFileLength() {
		return mFileLength;
	}

	public String getFileName() {
		return mFileName;
	}

	public Object getTag() {
		return mTag;
	}

	public void setCurrentDownloadingSize(int currentDownloadingSize) {
		this.mCurrentDownloadingSize = currentDownloadingSize;
	}

	public void setDownloadProgress(double downloadProgress) {
		this.mDownloadProgress = downloadProgress;
	}

	public void setFileDownloadUrl(String fileDownloadUrl) {
		// The stored URL is what DownloadHelper.getDownloadUrl returns for the given address, not
		// the argument itself, so getFileDownloadUrl may differ from what was passed; the log
		// shows the argument.
		this.mFileDownloadUrl = DownloadHelper.getDownloadUrl(MyApplication.getInstance(), fileDownloadUrl);
		Logger.info("kuyin", "设置音频下载地址："+fileDownloadUrl);
	}

	public void setFileLength(int fileLength) {
		this.mFileLength = fileLength;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	public void setTag(Object tag) {
		this.mTag = tag;
	}	
	
}
