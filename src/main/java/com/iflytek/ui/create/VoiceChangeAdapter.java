package com.iflytek.ui.create;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Voice-change choices. Only the item interface the voice model result implements so far; the
 * create-tab issue completes it.
 */
public class VoiceChangeAdapter {
	public interface VoiceChangeDataInterface {
		public String getTitle();

		public int getId();

		public String getPicName();

		public int getPicType();

		public Bitmap getBitmap();

		public void setBitmap(Bitmap bitmap);
	}

	/** A voice's index in the name list of recorded works, as CacheForEverHelper stores it. */
	public static class VoicerNameIndex implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
