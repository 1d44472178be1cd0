/*
 * Runnable tasks that save an object's XML form. WriterTask asks the supplied XmlSerializable for
 * its text and stores it under the key config in shared preferences named after mFileName. It then
 * also writes the same text as bytes to a file. run catches and prints any failure, so an executor
 * running the task never sees an exception.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.MyApplication;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * 异步写文件任务。<br>
 */
public class AsyncWriterThreadPoll
{
	/**
	 * 实现XML写回调。<br>
	 */
	public interface XmlSerializable
	{
		public String toXML();
	}

	/**
	 * 写文件任务。<br>
	 */
	public static final class WriterTask implements Serializable, Runnable
	{
		private static final long serialVersionUID = 1L;

		public final int mID;
		public final String mFileName;
		/**
		 * When true, mFileName is opened as a full path; otherwise it is a bare name inside the
		 * app's private files directory.
		 */
		public final boolean mIsExternDisk;
		public final XmlSerializable mXmlWriter;

		public WriterTask(int id, boolean isExternDisk, String fileName,
				XmlSerializable writer)
		{
			mID = id;
			mIsExternDisk = isExternDisk;
			mFileName = fileName;
			mXmlWriter = writer;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public final void run()
		{
			try
			{
				saveTask();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public final void saveTask() throws FileNotFoundException
		{
			String xml = mXmlWriter.toXML();
			Context context = MyApplication.getContext();
			// The XML is built before this check, so without an application context that work is
			// discarded and only an error with the task ID is logged.
			if (context == null)
			{
				Logger.error("IOAsyncThread", "保存失败, ID=" + mID);
				return;
			}

			SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("config", xml);
			edit.commit();

			FileOutputStream fos = null;
			// A null XML still goes to putString above, but no file is written.
			if (xml != null)
			{
				if (!mIsExternDisk)
				{
					fos = context.openFileOutput(mFileName, Context.MODE_PRIVATE);
				}
				else
				{
					fos = new FileOutputStream(mFileName);
				}

				// getBytes uses the platform default charset, not an explicit one.
				StreamUtil.write(fos, xml.getBytes());
				StreamUtil.close(fos);
			}
		}
	}
}
