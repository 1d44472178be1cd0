package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;

import java.io.IOException;

public abstract class PcmItem extends PlayableItem {
	public abstract int read(byte[] buffer) throws IOException;

	public abstract AudioFormat getFormat();

	public abstract int getLength();
	
	/**
	 * Default start position is 0 ms. MultiFilePcmItem returns the value given to setStartPosition.
	 */
	public int getStartPosition(){
		return 0;
	}

	@Override
	public abstract void release() throws IOException;

	/**
	 * Fields default to -1 for unset. PcmPlayer divides by bitsPerSample and sampleRate, so both
	 * must be set before play.
	 */
	public static class AudioFormat {
		public int sampleRate = -1;
		public int channels = -1;
		public int bitsPerSample = -1;
	}
}
