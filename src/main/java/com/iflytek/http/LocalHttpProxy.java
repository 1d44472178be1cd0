/*
 * Runs a small loopback HTTP server that relays requests to a target host. setTargetHost stores
 * the host and, on the first call only, opens the server socket, publishes its port and starts the
 * accept thread. Each accepted socket is served on its own thread, which rebuilds the URL, copies
 * the method and headers, writes back the status, headers and body, and then closes the socket.
 * targetHost is volatile because handler threads read it while setTargetHost may change it.
 */
package com.iflytek.http;

import com.iflytek.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 本地http代理。On a WAP network MediaPlayer is given http://127.0.0.1:port/path; the proxy fetches
 * the target host's path through java.net, which uses the WAP gateway that ProxyManager sets as
 * the system proxy, and hands the answer back. setTargetHost starts it on first use.
 */
public class LocalHttpProxy implements Runnable {

	/**
	 * Stays -1 until the server socket is open; the system picks the port.
	 */
	public static int port = -1;

	private static volatile String targetHost;
	private static ServerSocket server;

	/**
	 * @param schemeAndHost the part of the address before its path, e.g. "http://host:8080"
	 */
	public static synchronized void setTargetHost(String schemeAndHost) {
		targetHost = schemeAndHost;
		if (server == null) {
			try {
				server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
				port = server.getLocalPort();
				Thread thread = new Thread(new LocalHttpProxy(), "LocalHttpProxy");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				Logger.error("LocalHttpProxy", "start failed: " + e);
			}
		}
	}

	@Override
	public void run() {
		while (true) {
			final Socket client;
			try {
				client = server.accept();
			} catch (IOException e) {
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					serve(client);
				}
			}).start();
		}
	}

	private static void serve(Socket client) {
		HttpURLConnection con = null;
		try {
			InputStream in = client.getInputStream();
			// "GET /path HTTP/1.1", then the headers up to an empty line.
			String[] request = readLine(in).split(" ");
			con = (HttpURLConnection) new URL(targetHost + request[1]).openConnection();
			con.setRequestMethod(request[0]);
			String line;
			while ((line = readLine(in)).length() > 0) {
				int colon = line.indexOf(':');
				String name = colon > 0 ? line.substring(0, colon).trim() : "";
				// Host is left to the URL connection, and connection headers are dropped because
				// the relay answers one request per socket.
				if (name.length() > 0 && !name.equalsIgnoreCase("Host") && !name.toLowerCase().contains("connection")) {
					con.setRequestProperty(name, line.substring(colon + 1).trim());
				}
			}
			int code = con.getResponseCode();
			StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " " + con.getResponseMessage() + "\r\n");
			for (Map.Entry<String, List<String>> header : con.getHeaderFields().entrySet()) {
				String name = header.getKey();
				// The null key holds the status line, which is already written. Transfer-Encoding
				// is dropped because the connection's stream is already decoded, and closing the
				// socket marks the end of the body.
				if (name == null || name.equalsIgnoreCase("Transfer-Encoding") || name.equalsIgnoreCase("Connection")) {
					continue;
				}
				for (String value : header.getValue()) {
					head.append(name).append(": ").append(value).append("\r\n");
				}
			}
			head.append("Connection: close\r\n\r\n");
			OutputStream out = client.getOutputStream();
			out.write(head.toString().getBytes("ISO-8859-1"));
			InputStream body = code >= 400 ? con.getErrorStream() : con.getInputStream();
			if (body != null) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = body.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				body.close();
			}
			out.flush();
		} catch (Exception e) {
			Logger.error("LocalHttpProxy", "request failed: " + e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads up to LF and drops CR; at end of stream it returns what it has, so an empty string
	 * ends the header loop.
	 */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString("ISO-8859-1");
	}
}
