/*
 * Stand-in for the backend's file hosts: the cover, icon and splash images and the ring audio that
 * the stand-in's replies point to. Each file is made by code on request, nothing is stored: an
 * image is a plain PNG of one colour, a ring is a WAV tone of the asked length.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class Media {
	private static final int RATE = 8000;

	static String imageUrl(String origin, String rgb, int width, int height) {
		return origin + "res/img/" + rgb + "/" + width + "x" + height + ".png";
	}

	static String toneUrl(String origin, int hz, int millis) {
		return origin + "res/tone/" + hz + "/" + millis + ".wav";
	}

	/** A solid PNG; rgb is six hex digits, the size at most 2000 a side. */
	static byte[] png(String rgb, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(Math.min(width, 2000), Math.min(height, 2000), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Integer.parseInt(rgb, 16)));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A sine tone, 8 kHz 8-bit mono, at most two minutes, faded in and out. */
	static byte[] wav(int hz, int millis) {
		int n = RATE * Math.min(Math.max(millis, 100), 120000) / 1000;
		byte[] wav = new byte[44 + n];
		put(wav, 0, "RIFF");
		int32(wav, 4, 36 + n);
		put(wav, 8, "WAVEfmt ");
		int32(wav, 16, 16);
		wav[20] = 1; // PCM
		wav[22] = 1; // mono
		int32(wav, 24, RATE);
		int32(wav, 28, RATE);
		wav[32] = 1; // block align
		wav[34] = 8; // bits per sample
		put(wav, 36, "data");
		int32(wav, 40, n);
		int fade = RATE / 20;
		for (int i = 0; i < n; i++) {
			double level = Math.min(1.0, Math.min(i, n - 1 - i) / (double) fade);
			wav[44 + i] = (byte) (128 + (int) (90 * level * Math.sin(2 * Math.PI * hz * i / RATE)));
		}
		return wav;
	}

	private static void put(byte[] to, int at, String ascii) {
		for (int i = 0; i < ascii.length(); i++) {
			to[at + i] = (byte) ascii.charAt(i);
		}
	}

	private static void int32(byte[] to, int at, int value) {
		for (int i = 0; i < 4; i++) {
			to[at + i] = (byte) (value >> (8 * i));
		}
	}
}
