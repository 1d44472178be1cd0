/*
 * Looks up an instance by handle, then runs each 16-bit sample through three peaking biquads in
 * series, one chain per channel. Coefficients are rebuilt only when the requested mode differs
 * from the last one, while the per-channel history persists across calls and across mode changes.
 * Calls on one instance are serialised, because coef and history are shared by every buffer it
 * filters.
 */
package com.iflytek.ui.create.equalizer;

import com.iflytek.eq.Equalizer;

/**
 * A three-band equaliser over 16-bit little-endian PCM: one peaking biquad per band and channel,
 * with each mode giving the bands' gains. The filter state carries over from buffer to buffer.
 */
public class EqualizerProcessor {
	/** Band centres in Hz. */
	private static final double[] BANDS = { 100, 1000, 8000 };
	/** Gains in dB per band for modes 0 (原声), 1 (人声, the default), 2 (低音) and 3 (高音). */
	private static final double[][] MODES = { { 0, 0, 0 }, { -3, 4, 2 }, { 6, 0, -2 }, { -2, 0, 6 } };

	private final int sampleRate;
	private final int channels;
	/**
	 * -1 matches no mode, so the first buffer always builds the coefficients.
	 */
	private int mode = -1;
	/** b0, b1, b2, a1, a2 per band. */
	private final double[][] coef = new double[BANDS.length][5];
	/** x1, x2, y1, y2 per channel and band. */
	private final double[][][] history;

	public EqualizerProcessor(int sampleRate, int channels) {
		this.sampleRate = sampleRate;
		// Zero or a negative count is taken as mono, which keeps the modulo below from dividing by
		// zero.
		this.channels = Math.max(channels, 1);
		history = new double[this.channels][BANDS.length][4];
	}

	/** Filters buf in place with the instance of the handle; an unknown mode leaves it as it is. */
	public static void process(long handle, byte[] buf, int mode) {
		EqualizerProcessor eq = Equalizer.getInst(handle);
		if (eq != null && buf != null && mode >= 0 && mode < MODES.length) {
			eq.process(buf, mode);
		}
	}

	private synchronized void process(byte[] buf, int mode) {
		// Only the coefficients change here; history stays, so a mode switch does not restart the
		// filters.
		if (mode != this.mode) {
			setMode(mode);
		}
		// An odd trailing byte is left untouched.
		for (int i = 0; i + 1 < buf.length; i += 2) {
			// The channel comes from the sample's index within this buffer, so each buffer must
			// start on channel 0; in stereo, bytes 0-1 go to channel 0, 2-3 to channel 1 and 4-5
			// to channel 0.
			double[][] channel = history[(i / 2) % channels];
			// The low byte is masked and the high byte keeps its sign: 0x34, 0x12 give 4660, and
			// 0xFF, 0xFF give -1.
			double x = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
			for (int b = 0; b < BANDS.length; b++) {
				double[] c = coef[b];
				double[] h = channel[b];
				// Direct form I, with h holding x1, x2, y1 and y2.
				double y = c[0] * x + c[1] * h[0] + c[2] * h[1] - c[3] * h[2] - c[4] * h[3];
				h[1] = h[0];
				h[0] = x;
				h[3] = h[2];
				h[2] = y;
				// Each band's output feeds the next band.
				x = y;
			}
			// Rounded, then clamped to the 16-bit range: 40000.4 becomes 32767.
			int sample = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(x)));
			buf[i] = (byte) sample;
			buf[i + 1] = (byte) (sample >> 8);
		}
	}

	/** Peaking filters with Q 1; a band at or above half the sample rate passes unchanged. */
	private void setMode(int mode) {
		this.mode = mode;
		for (int b = 0; b < BANDS.length; b++) {
			double gain = MODES[mode][b];
			// Identity coefficients give exact passthrough; at a 16000 Hz rate, the 8000 Hz band
			// hits 8000 >= 8000 and is skipped.
			if (gain == 0 || BANDS[b] >= sampleRate / 2.0) {
				coef[b] = new double[] { 1, 0, 0, 0, 0 };
				continue;
			}
			// The amplitude factor for gain g is 10^(g/40), so +6 dB gives about 1.41.
			double a = Math.pow(10, gain / 40);
			double w0 = 2 * Math.PI * BANDS[b] / sampleRate;
			double alpha = Math.sin(w0) / 2;
			double a0 = 1 + alpha / a;
			// Every term is divided by a0, so the normalised a0 is 1; in a peaking filter, b1 and
			// a1 are equal.
			coef[b] = new double[] { (1 + alpha * a) / a0, -2 * Math.cos(w0) / a0, (1 - alpha * a) / a0,
					-2 * Math.cos(w0) / a0, (1 - alpha / a) / a0 };
		}
	}
}
