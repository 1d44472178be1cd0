/*
 * Scales 16-bit PCM in place by a gain that grows or shrinks linearly with byte position in the
 * fade. One call handles one buffer of a longer stream, so the caller passes where the buffer sits
 * in the fade.
 */
package com.iflytek.audio;

/**
 * Linear fades over 16-bit little-endian PCM, frame by frame so every channel of a frame gets the
 * same gain.
 */
public class FadeInAndFadeOut {
	public static final int MODE_FADE_IN = 1;
	public static final int MODE_FADE_OUT = 2;

	/**
	 * @param buf the samples, changed in place
	 * @param position fade-in: bytes of the fade already played before buf; fade-out: bytes left to
	 *            the end of the stream from the start of buf
	 * @param length bytes the whole fade lasts
	 * @param mode MODE_FADE_IN (gain rises from 0 to 1) or MODE_FADE_OUT (falls to 0 at the end)
	 */
	public static void fadeProcess(byte[] buf, int position, int length, int mode, int channels) {
		if (buf == null || length <= 0) {
			return;
		}
		int frameBytes = 2 * Math.max(channels, 1);
		for (int i = 0; i + frameBytes <= buf.length; i += frameBytes) {
			// Fade-in counts bytes from the fade's start and fade-out counts bytes left. For
			// example, fade-out with position 4000 and length 8000 gives gain 0.5 at the first
			// frame.
			long distance = mode == MODE_FADE_IN ? (long) position + i : (long) position - i;
			if (mode == MODE_FADE_IN && distance >= length) {
				return;
			}
			double gain = Math.max(0, Math.min(1, (double) distance / length));
			for (int j = i; j < i + frameBytes; j += 2) {
				// Little-endian, low byte first; the short cast keeps a signed 16-bit value.
				int sample = (short) ((buf[j] & 0xff) | (buf[j + 1] << 8));
				sample = (int) (sample * gain);
				buf[j] = (byte) sample;
				buf[j + 1] = (byte) (sample >> 8);
			}
		}
	}
}
