package com.iflytek.utility;

/**
 * The name the screens use for the dp/pixel helpers; the logic is in DisplayUtils.
 */
public class DisplayUtil extends DisplayUtils {
}
