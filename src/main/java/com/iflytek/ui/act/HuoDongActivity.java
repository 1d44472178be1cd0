package com.iflytek.ui.act;

import android.app.Activity;

/**
 * Opened by push messages. Only the class so far; the business-and-messages issue writes it.
 */
public class HuoDongActivity extends Activity {
}
