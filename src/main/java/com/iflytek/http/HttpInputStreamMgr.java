/*
 * Downloads a resource in consecutive 200 KB range blocks using two HttpInputStream objects: a
 * display stream being read and a buffer stream opening the next block in the background. When a
 * read drains the display stream short, slide swaps the two and starts the following block on the
 * old display object. Reading then continues once the new display stream is open. Every chunk
 * returned is copied to registered StreamSaver callbacks, which also receive completion and error
 * (-2) notices. open must run before read.
 */
package com.iflytek.http;

import com.iflytek.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpInputStreamMgr extends InputStream {	
	
	private final static String TAG = "HttpInputStreamMgr";	
	/**
	 * Kept for the whole download; slide swaps this object with the buffer instead of creating new
	 * ones.
	 */
	private HttpInputStream mDisplayStream = new HttpInputStream();
	private HttpInputStream mBufferStream = null;
	private URL	mUrl = null;    					// http-url
	private String	mRealUrl;
	private int mContentLength = 0; 		 		// 文件总长度
	private int mResponseCode = 0;					// ResponseCode
	private String mContentType = null; 			// Mime Type
	/**
	 * Bytes returned since open; compared with mContentLength to detect the end.
	 */
	private int	mReadPos = 0;						// 读指针
	/**
	 * Set by close so that waitConnectionOpen stops polling.
	 */
	private boolean mQuit = false;
	private static final int DEFAULT_BLOCK_SIZE = 200 * 1024; 	//200kb
	
	
	// 文件缓存回调函数
	private List<StreamSaver> mHttpStreamSavers  = new ArrayList<StreamSaver>();
   
	public HttpInputStreamMgr(URL url){     
		mUrl = url;
	}	
    
	
	private void notifyError(int error){
		   for(StreamSaver hs: mHttpStreamSavers)
		   {
			   hs.onError(error);
		   }
	   }

	
	private void notifySaveComplete(){
	   for(StreamSaver hs: mHttpStreamSavers)
	   {
		   hs.onSaveComplete();
	   }
	}
	
	
	private void saveData(byte[] data, int offset, int len){
		for(StreamSaver hs: mHttpStreamSavers)
		{
			// Each saver gets its own copy of exactly the bytes being returned.
			hs.onSaveData(Arrays.copyOfRange(data, offset, offset + len), len);
		}
	}
	
	
	private void sleep(long millis){
		try {
			Logger.error(TAG, "wating for open connection...");
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
 /*
  * 用buffer填充，并且将buffer设置为displayer和准备下一个连接
  */
	private int slide() {
		if (mBufferStream != null) {
			Logger.error("initparam", "slide: ReadPos = " + mReadPos);
			long start = mBufferStream.getEndPos();		
			if (start < mContentLength) {
				// end is exclusive, so clamping it to mContentLength makes the last request stop
				// at the final byte.
				long end = start + DEFAULT_BLOCK_SIZE;
				// 防止越界
				if (end >= mContentLength)
					end = mContentLength;
				HttpInputStream tmp = mDisplayStream;
				mDisplayStream = mBufferStream;
				mBufferStream = tmp;
				try {
					mBufferStream.close();
					mBufferStream.openAsync(new URL(mRealUrl), start, end);
					// Returns 0 when swapped (with the next block opening, if any), 2 when
					// reopening fails, and -1 when there is no buffer.
					return 0;
				} catch (IOException e) {
					e.printStackTrace();
				}
				return 2;
			} else {
				// The buffer holds the last block: it is shown, and no block is left to open.
				HttpInputStream last = mBufferStream;
				mBufferStream = null;
				try {
					mDisplayStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mDisplayStream = last;
				return 0;
			}
		}
		return -1;
	}
	
	
	/*
	 * 等待网络的连接
	 * -1表示连接出错
	 */
	private int waitConnectionOpen() {
		while (!mDisplayStream.isOpened() && !mQuit) {
			if (mDisplayStream.errorOccur()) {
				return -1;
			}
			sleep(500);
		}
		return 0;
	}
	
	
	/**
	 * 添加存储器
	 * @param saver  store to be added
	 */
	public void addSaver(StreamSaver saver)
    {
        // Savers equal to one already added are ignored, so each is notified once per event.
        if(!mHttpStreamSavers.contains(saver))
        {
        	mHttpStreamSavers.add(saver);
        }
    }
	
	@Override
	public void close() throws IOException {		
		// mQuit is set first so that a read waiting in waitConnectionOpen stops polling.
		mQuit = true;
		mDisplayStream.close();
		if(null != mBufferStream)
			mBufferStream.close();		
		super.close();
	}

	
	public int getContentLength() {
		return mContentLength;
	}
	
	
	public String getContentType(){
		return mContentType;
	}

	
	/**
	 * 获取重定向后的下载地址
	 * @return 实际地址
	 */
	public String getRealUrl(){
		return mRealUrl;
	}
	
	public int getResponseCode(){
		return mResponseCode;
	}
	
	
	public void open() throws IOException {
		open(0);
	}
	
	/**
	 * Opens the display block synchronously, so the length, real URL, response code and type are
	 * known on return. For start 0 on a 1 MB file, the display block reads bytes 0-204799 and the
	 * buffer asynchronously opens 204800-409599 at the redirected URL.
	 */
	public void open(int start) throws IOException{		
		mQuit = false;
		mReadPos = 0;		
		int end = start + DEFAULT_BLOCK_SIZE;
 // 显示块打开		
		mDisplayStream.open(mUrl, start, end);
		mContentLength = mDisplayStream.getContentLength();
		// 获取真实的URL和ResponseCode
		mRealUrl = mDisplayStream.getRealUrl();
		mResponseCode = mDisplayStream.getResponseCode();
		mContentType = mDisplayStream.getContentType();
 // 缓冲块异步打开	
		if (mContentLength > end) {
			mBufferStream = new HttpInputStream();
			int end2 = end + DEFAULT_BLOCK_SIZE;
			if(end2 > mContentLength){
				end2 = mContentLength;
			}
			mBufferStream.openAsync(new URL(mRealUrl), end, end2);
		}
	}
	
	
	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		// Masks the byte to 0-255; both -1 and the -2 error map to -1.
		return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
	}
	
  /*
   * 读取数据
   * @see java.io.InputStream#read(byte[], int, int)
   */
	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		Logger.error(TAG, "read data: time = " + System.currentTimeMillis());
		Logger.error(TAG, "read(): offset = " + offset + ", length = " + length);
		int rs = 0;
		int ret = 0;
		/*
		 * 请求的数据已经超过文件尾，直接返回
		 */
		if (mReadPos >= mContentLength) {
			notifySaveComplete();
			return -1;
	    } else {// 还有数据可以读取
			int sr = waitConnectionOpen();
			if (sr < 0) {// 异常情况：连接出错
				Logger.error(TAG, "waitConnectionOpen Error");
				notifyError(-2);
				return -2;
			}

	// 从displayStream读数据，读不满时使用slide()函数
				rs = mDisplayStream.read(buffer, offset, length);
				if (rs > 0) {
					mReadPos += rs;
					ret += rs;
				}
		}		
		// 没有读满
		if (ret < length) {
	        // 切换到缓冲块
			int src = slide();		
			switch(src) {
				case 0 : 
		      // 等待另一条链接		
						int rs2 = 0;
						// Waits for the swapped-in stream, which openAsync may still be opening.
						if (waitConnectionOpen() < 0) {
						// 异常情况：连接出错，将已经读出的数据返回			 
							if (ret > 0) {
								saveData(buffer, offset, ret);
								return ret;
							} else {
								notifyError(-2);
								return -2;
							}
						}
		// 去缓冲块里读		
						rs2 = mDisplayStream.read(buffer, offset + ret, length - ret);
					// 保存数据
						if (rs2 >= 0) {
							ret += rs2;
							mReadPos += rs2;
							// Reaching the total returns early; otherwise the break leads to the
							// shared save below.
							if (mReadPos >= mContentLength) {
								saveData(buffer, offset, ret);
								return ret;
							}
						}
						break;
					case -1:
						if (ret > 0) {
						// 保存数据
							saveData(buffer, offset, ret);
							return ret;
						} else {
							notifySaveComplete();
							return -1;
						}
					// Code 2 means reopening the next block failed.
					default:
						if (ret > 0) {
						// 保存数据
							saveData(buffer, offset, ret);
							return ret;
						} else {
							notifyError(-2);
							return -2;
						}
				}
		}		
		// 保存数据
			saveData(buffer, offset, ret);
		return ret;
	}
	
	
	public void removeSaver(StreamSaver saver)
    {
        mHttpStreamSavers.remove(saver);
    }   	
	
	
	public static interface StreamSaver {
		
		/**
	     * 网络读成功,保存数据
	     */
		public void onSaveData(byte[] buffer, int length);
		
		
		/**
	     * 全部数据读完,文件保存完成
	     */
		public void onSaveComplete();
		
		
		/**
	     * 网络读错误回调
	     */
		public void onError(int error);
	}
}
