/*
 * Streams one byte range of an HTTP resource using a Range request, following 302 redirects and
 * recording the total size, final URL and type. open connects on the caller's thread, while
 * openAsync connects on a background thread that callers watch through isOpened and errorOccur.
 * Reads are limited to the inclusive range mReadPos..mEndPos. When the source ends early inside
 * the range, the stream reconnects from mReadPos to mEndPos and keeps reading.
 */
package com.iflytek.http;

import android.webkit.MimeTypeMap;

import com.iflytek.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpInputStream extends InputStream {

	private final static String TAG = "HttpInputStream";
	private final int DEFAULT_CONNECT_TIME = 20000;	// 连接超时,默认20秒
	private URL mUrl = null; 						// http-url
	private String mRealUrl = null;
	private HttpURLConnection mConnection = null;	// Http链接	    
	/**
	 * Total size of the resource, taken from the total in Content-Range or else from
	 * Content-Length; it is used to clamp mEndPos.
	 */
	private int mContentLength = 0;					// 文件总长度	
	private String mContentType = null;				// Mime Type
	private int mResponseCode = 0;					// ResponseCode
	private InputStream mDataSource = null;			// 数据源
	
	/**
	 * Absolute offset of the next byte handed out; fillData and the single-byte read advance it.
	 */
	private long mReadPos = 0;						// 读指针	    
	private long mStartPos = 0;						// 数据起点	   
	/**
	 * Inclusive last byte of the range, one less than the end passed to open.
	 */
	private long mEndPos = 0; 						// 数据终点	    
	/**
	 * Opener thread started by openAsync; closeConnection joins it.
	 */
	private Thread mThread = null;					// 线程
	
	/**
	 * Set only when doOpen finishes, so it is false throughout an async open.
	 */
	private boolean mConnectionOpened = false;
	private boolean mError = false;
	
	private void closeConnection() throws IOException{
		// An async open still running is waited for (not on its own thread), so it writes no field
		// after this and the stream it opened is closed below.
		if(null != mThread && Thread.currentThread() != mThread){
			try{
				mThread.join();
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			// Cleared so that a later close does not join the thread again.
			mThread = null;
		}
		if (null != mDataSource) {
            mDataSource.close();
            mDataSource = null;
        }
	}
	
	
	/**
	 * Reopens the same range up to 100 more times while the reported length is negative. It then
	 * records the URL reached after redirects and derives the content type.
	 */
	private void doOpen() throws IOException{	    
	 // 预打开      
		preOpen(mStartPos, mEndPos);
	    	
	 // 重试
		int nLoop = 0; 
		while (mContentLength < 0 && nLoop < 100) {
			nLoop++;
			closeConnection();
			preOpen(mStartPos, mEndPos);
		}
		
	// real url
		mRealUrl = mConnection.getURL().toString();
        
     // 计算mimeTpe
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(mRealUrl);
        // mContentType ends up holding the URL's file extension, for example "mp3" for
        // ".../a.mp3". The header value is used only when the lookup returns null.
        if (fileExtension != null) {
            mContentType = fileExtension;
        } else {
            mContentType = mConnection.getContentType();
        }
       
	 //完成open命令
		mConnectionOpened = true;
	}
	
	/*
	 * 填充数据
	 * 注意: read可能返回-1, 必须处理
	 * read应该尝试去读比较多的数据,处理尾部的部分块
	 */
	private synchronized  int fillData(byte[] buffer) throws IOException {
		int nBufferPos = 0;
        int nRemain = buffer.length;
        int nReadLen = 0;
       
        while (nBufferPos < buffer.length ) {
        	if (nReadLen == -1 || mDataSource == null) {
        		break;
        	}
        	long begin_time = System.currentTimeMillis();
        	Logger.error("HttpInputStream", "\ufffd\ufffd\ufffd\u06b6\ufffd\u0221\ufffd\ufffd\ufffd, \u02b1\ufffd\u48fa" + begin_time);
        	nReadLen = mDataSource.read(buffer, nBufferPos, nRemain);
        	Logger.error("HttpInputStream", "\ufffd\ufffd\ufffd\ufffd\ufffd/\ufffd\ufffd\u02b1 = " + nReadLen + "/" + (System.currentTimeMillis() - begin_time));
        	if (nReadLen != -1) {
        		nBufferPos += nReadLen;
        		nRemain  = buffer.length - nBufferPos;
        	}else {
        		break;
        	}
        }
       
  	 //更新读指针
        mReadPos += nBufferPos;
       
       
        return nBufferPos;		
	}
	
	
	/**
	 * Called after fillData came up short. Below the content length, it copies the filled bytes,
	 * reconnects from mReadPos and reads the rest through read. For example, length 1000 with 400
	 * filled copies 400 bytes and asks read for up to 600 more at offset+400.
	 */
	private int handleReadError(byte[] buf, int offset, int len, byte[] temp, int filled) throws IOException{	    		
 //未读够数据,全部认为有问题  
	    if (mReadPos >= mContentLength) {//读到末尾
	    	return -1;
	    } else {//网络可能断开, 需要重建连接
	    	System.arraycopy(temp, 0, buf, offset, filled);
	    	mStartPos = mReadPos;
			openNextHttpConnection();			
			int rs = read(buf, offset + filled, len - filled);
			if(rs != -1){
				filled += rs;
			}
	    }
	    return filled;
	}
	
	
	private void initParam(long start, long end){		
		mStartPos = start;
		// Callers pass an exclusive end, which is stored inclusively: open(url, 0, 204800)
		// requests bytes=0-204799.
		mEndPos = end - 1;
		mReadPos = start;
		mError = false;
		Logger.error("initparam", "start = " + mStartPos + ", end = " + mEndPos);
	}
	
	
	/**
	 * The Range header is inclusive at both ends. Identity encoding keeps transferred byte counts
	 * equal to the resource's bytes.
	 */
	private void openConnection(long start, long end) throws IOException{
		// 打开连接      
		mConnection = (HttpURLConnection)mUrl.openConnection();
		mConnection.setConnectTimeout(DEFAULT_CONNECT_TIME);
		mConnection.setRequestProperty("Connection", "Keep-Alive");
		mConnection.setRequestProperty("Accept-Encoding", "identity");
		mConnection.setRequestProperty("RANGE",	"bytes=" + start + "-" + end);			
		mConnection.connect();
	}
	
	/*
	 * 接在最后的一块数据之后重新打开一个连接
	 */
	private void openNextHttpConnection() throws IOException{			
		Logger.error(TAG, "ERROR: openNextHttpConnection");
		//打开连接				
		closeConnection();		
		
		//开始位置
		mStartPos = mReadPos;
		
		Logger.error("initparam", "openNextHttpConnection: start = " + mStartPos + ", end = " + mEndPos);
		//用户设置pos在文件尾
		if(mStartPos >= mContentLength && mStartPos != 0){
			mStartPos = mContentLength;
		} else {
			//防止越界		
			if (mEndPos >= mContentLength) {
				mEndPos = mContentLength - 1;
			}
			//打开连接
			openConnection(mStartPos, mEndPos);
			mDataSource = mConnection.getInputStream();
		}
	}
	
 /*
  * 预打开
  * @param start
  * @param end
  * @throws IOException
  */
	private void preOpen(long start, long end) throws IOException{
		openConnection(start, end);
			
        mDataSource = mConnection.getInputStream();
        mContentType = mConnection.getContentType();
        // 规避WAP网关页面
        if (mContentType != null && mContentType.startsWith("text/vnd.wap.wml")) {
            mConnection.disconnect();
            openConnection(start, end);
            mDataSource = mConnection.getInputStream();
        }
        
        mResponseCode = mConnection.getResponseCode();
        
        // 处理302 ResponseCode,进行重新连接
        while(mResponseCode == 302 ){
        	mUrl = new URL(mConnection.getHeaderField("Location"));
        	mConnection.disconnect();
        	openConnection(start,end);
        	mDataSource = mConnection.getInputStream();
        	mResponseCode = mConnection.getResponseCode();   	
        }
                
        String contentRange = mConnection.getHeaderField("Content-Range");
        if (null == contentRange) {
            mContentLength = mConnection.getContentLength(); 
        } else {
            // From "bytes 0-204799/5000000", the number after the slash (5000000) becomes
            // mContentLength. parseInt throws on totals beyond int range.
            mContentLength = Integer.parseInt(contentRange.substring(contentRange.indexOf("/") + 1));        	
        }
        
        // mEnd可能在此被更新
        if (mEndPos >= mContentLength) {
            mEndPos = mContentLength - 1;
        }
	}

	
	@Override
	public void close() throws IOException{		
		closeConnection();
	}
	
	
	public boolean errorOccur(){
		return mError;		
	}
	
	public int getContentLength(){
		return mContentLength;		
	}
	
	public String getContentType(){
		return mContentType;		
	}
	
	/**
	 * Turns the inclusive end back into an exclusive one. A stored end of 0 is reported as 0.
	 */
	public long getEndPos(){
		return (0 != mEndPos)?(mEndPos + 1):0;		
	}

	public String getRealUrl(){
		return mRealUrl;
	}
	
	public int getResponseCode(){
		return mResponseCode;
	}
	
	public long getStartPos(){
		return mStartPos;		
	}

	public boolean isOpened(){
		return mConnectionOpened;		
	}

	
	/**
	 * Closes any previous source, waiting for an async open first. It then resets the positions
	 * and connects on the calling thread; IOException reaches the caller.
	 */
	public void open(URL url, long start, long end) throws IOException{	    
		mConnectionOpened = false;
	    mUrl = url;
		closeConnection();
		initParam(start, end);
		doOpen();
	}
	
	/*
	 *openAsync指定打开的url的部分数据后，open命令立即返回，真正的网络连接在后台线程中
	 */
	public void openAsync(URL url, long start, long end) throws IOException{
		mConnectionOpened = false;
		mUrl = url;
		closeConnection();
		initParam(start, end);
		
		/*
		 * 开启线程
		 */
		mThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try{
					Logger.error(TAG, "call openAsync Thread");	
					doOpen();							
				}catch(IOException e){
					e.printStackTrace();
					Logger.error(TAG, "openAsync Error1: " + e.toString());	
					mError = true;
					return;
				}catch(Exception e){
					e.printStackTrace();
					Logger.error(TAG, "openAsync Error2: " + e.toString());	
					mError = true;
					return;
				}
				Logger.error(TAG, "openAsync OK");	
			}					
		});
		mThread.start();
		
		if(start <= 0){
			Logger.error("jdoe", "ERROR");
		}
	}
	
	
	/**
	 * On -1 inside the range, it reconnects from mReadPos and retries by recursion.
	 */
	@Override
	public int read()throws IOException{
		int ret = -1;
		if(mReadPos <= mEndPos){
			ret = mDataSource.read();			
			if( ret != -1 ){
				mReadPos++;
			} else {
				openNextHttpConnection();
				ret = read();					
			}
		} else {
			return -1;
		}
		return ret;
	}
	
	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}
	
 /*
  * 读取数据
  * 注意: read可能返回-1, 必须处理
  */
	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException{
		int ret = 0 ;
		int readable = (int)(mEndPos - mReadPos + 1);

	    // 已经读到了文件尾
		if(readable <= 0){			
			return -1;
		//请求读超过文件尾的数据
		}else if(readable >= length){
			byte[] temp = new byte[length];
	        int filled = fillData(temp);
			if (filled < length) {
				ret = handleReadError(buffer, offset, length, temp, filled);
			} else {
				System.arraycopy(temp, 0, buffer, offset, length);
				ret = length;
			}
		}else {//请求读超出文件尾之前的数据
			byte [] temp = new byte[readable];
	        int filled = fillData(temp);
	        if(filled < readable) {
	        	ret = handleReadError(buffer, offset, length, temp, filled);
	        } else {
	        	System.arraycopy(temp, 0, buffer, offset, readable);
				ret = readable;
	        }		
		}		
		return ret;
	}   	
}
