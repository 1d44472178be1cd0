package com.iflytek.ui;

import android.app.Activity;

/**
 * Opened by push messages. Only the class so far; the business-and-messages issue writes it.
 */
public class WebActivity extends Activity {
}
