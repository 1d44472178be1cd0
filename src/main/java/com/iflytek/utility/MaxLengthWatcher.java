/*
 * A TextWatcher that measures the text with ByteLengthUtils after each edit, trims trailing chars
 * until the text fits maxLength, and shows a toast of max_input_tip formatted with the limit. Only
 * afterTextChanged does any work; the other two callbacks are empty.
 */
package com.iflytek.utility;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.diytransform7.R;

/**
 * Keeps an input within maxLength as ByteLengthUtils counts it (a Chinese character counts 2):
 * text past the limit is cut off the end and max_input_tip is shown.
 */
public class MaxLengthWatcher implements TextWatcher {

    private final Context context;
    private final int maxLength;

    /** editText is the watched field; the cut is made on the Editable it hands to the watcher. */
    public MaxLengthWatcher(Context context, EditText editText, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (ByteLengthUtils.getByteLength(s.toString()) <= maxLength) {
            return;
        }
        int end = s.length();
        // Shortens the text from the end one char at a time. With maxLength 4, "ab中中" (6) drops to
        // "ab中" (4), so end is 3. maxLength must be at least 0, or end would go below 0.
        while (ByteLengthUtils.getByteLength(s.subSequence(0, end).toString()) > maxLength) {
            end--;
        }
        // Deleting calls this watcher again, which then finds the text within the limit.
        s.delete(end, s.length());
        // max_input_tip must hold one format specifier, such as %d, for the limit.
        String tip = String.format(context.getString(R.string.max_input_tip), maxLength);
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }
}
