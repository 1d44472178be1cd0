/*
 * A static holder for the screen height, zero until it is set.
 */
package com.iflytek.control;

/**
 * Screen size in pixels, set once by the splash screen for the screens that follow.
 */
public class DisplayConfig {
	public static int screenHeight;
}
