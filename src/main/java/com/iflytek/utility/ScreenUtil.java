package com.iflytek.utility;

/**
 * The name SideBar and ColumnGridAdapter use for the screen metrics; the logic is in DisplayUtils.
 */
public class ScreenUtil extends DisplayUtils {
}
