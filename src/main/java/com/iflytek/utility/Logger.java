/*
 * Wraps android.util.Log so messages print only when logging is switched on. The static block
 * forces debugEnabled to false, so output depends on whether a file exists at the app's log path.
 * The File object is built once and cached, but its existence is checked on every call. Creating
 * or deleting that file therefore turns logging on or off while the app runs.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;
import android.util.Log;

import com.iflytek.ui.helper.AppPathManager;

import java.io.File;

/**
 * log打印控制。<br>
 * <br>
 */
@SuppressLint("SdCardPath")
public class Logger
{
	private static File		debugFile;
	/** 是否打印调试log。 */
	private static boolean	debugEnabled	= true;
	static{
		debugEnabled = false;
	}

	/**
	 * 打印error log。
	 * 
	 * @param tag
	 *            调试关键字。
	 * @param msg
	 *            打印内容。
	 */
	public static final void error(String tag, String msg)
	{
		if (debugEnabled || checkDebugFile())
		{
			Log.e(tag, msg);
		}
	}

	private static final boolean checkDebugFile()
	{
		boolean isdebug = false;
		try
		{
			if (debugFile == null)
			{
				debugFile = new File(AppPathManager.getInstance().getLogPath());
			}
			isdebug = debugFile.exists();
		}
		catch (Throwable e)
		{
			// Any failure while resolving the log path counts as logging off and does not reach
			// the caller.
			isdebug = false;
			e.printStackTrace();
		}
		return isdebug;
	}

	/**
	 * 打印info log。
	 * 
	 * @param tag
	 *            调试关键字。
	 * @param msg
	 *            打印内容。
	 */
	public static final void info(String tag, String msg)
	{
		if (debugEnabled || checkDebugFile())
		{
			Log.i(tag, msg);
		}
	}

	/**
	 * 打印verbose log。
	 * 
	 * @param tag
	 *            调试关键字。
	 * @param msg
	 *            打印内容。
	 */
	public static final void verbose(String tag, String msg)
	{
		if (debugEnabled || checkDebugFile())
		{
			Log.v(tag, msg);
		}
	}

	/**
	 * 打印debug log。
	 * 
	 * @param tag
	 *            调试关键字。
	 * @param msg
	 *            打印内容。
	 */
	public static final void debug(String tag, String msg)
	{
		if (debugEnabled || checkDebugFile())
		{
			Log.d(tag, msg);
		}
	}

	/**
	 * 打印warning log。
	 * 
	 * @param tag
	 *            调试关键字。
	 * @param msg
	 *            打印内容。
	 */
	public static final void warn(String tag, String msg)
	{
		if (debugEnabled || checkDebugFile())
		{
			Log.w(tag, msg);
		}
	}

}
