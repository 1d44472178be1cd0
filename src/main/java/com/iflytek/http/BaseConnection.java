/*
 * Opens an HttpURLConnection for an address with fixed timeouts and headers, lets a subclass apply
 * a byte range through setRange just before connecting, and releases it through disconnect; open
 * and disconnect share the connection field.
 */
package com.iflytek.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * 网络连接基础类
 */
public abstract class BaseConnection {

	protected HttpURLConnection connection;
	protected  URL url;
	
	public abstract void setRange(long start, long end);
	public void disconnect(){
		// Setting the field to null afterwards makes repeated calls do nothing.
		if(this.connection != null){
			this.connection.disconnect();
			this.connection = null;
		}
	}
	
	public void open(String address,long start,long end) throws IOException
	{	
		url = new URL(address);
		
		
		// True keeps the default proxy selection; false forces a direct connection.
		if(useProxy()){
			connection = (HttpURLConnection) url.openConnection();//得到Connection
		}else{
			connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);//得到Connection
		}
		connection.setConnectTimeout(30000);//设置连接超时
		connection.setReadTimeout(30000);//设置读取超时
		// "identity" asks the server not to compress the body, so the bytes received are the
		// resource's own bytes.
		connection.setRequestProperty("Accept-Encoding",  "identity");//设置接受编码的类型
		connection.setRequestProperty("Connection","Keep-Alive");

		// setRange runs once the connection exists but before connect, while request headers can
		// still be set.
		this.setRange(start, end);
		connection.connect();//尝试连接					
	}
	
	public  boolean useProxy(){
		return true;
	}
}
