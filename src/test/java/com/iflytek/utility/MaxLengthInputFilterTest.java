/*
 * Tests MaxLengthInputFilter twice: once by calling filter(source, start, end, dest, dstart, dend)
 * directly, and once as an EditText's only filter.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputFilter;
import android.text.SpannableString;
import android.widget.EditText;

import com.iflytek.diytransform7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MaxLengthInputFilterTest {

    @Test
    public void cutsInputAtTheLimitAndTipsOnlyAfterTheDelay() {
        MaxLengthInputFilter filter = new MaxLengthInputFilter(RuntimeEnvironment.getApplication());
        filter.setMaxLength(4);

        // a Chinese character counts two: "中文字" is cut to "中文", with no tip in the first half second
        assertEquals("中文", filter.filter("中文字", 0, 3, new SpannableString(""), 0, 0).toString());
        assertNull(ShadowToast.getLatestToast());

        // Running the main looper ahead by 500 ms lets the delay pass, so the next cut shows the
        // tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The text "xy" already uses 2 of the 4, so only 2 characters fit, and the cut keeps "ab".
        assertEquals("ab", filter.filter("abc\ndef", 0, 7, new SpannableString("xy"), 2, 2).toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.max_input_tip, 4),
                ShadowToast.getTextOfLatestToast());
        // The text already holds 4, so nothing fits and the insert becomes empty.
        assertEquals("", filter.filter("a", 0, 1, new SpannableString("abcd"), 4, 4).toString());
    }

    @Test
    public void typingOverASelectionAtTheLimitReplacesIt() {
        EditText box = new EditText(RuntimeEnvironment.getApplication());
        MaxLengthInputFilter filter = new MaxLengthInputFilter(RuntimeEnvironment.getApplication());
        filter.setMaxLength(4);
        box.setFilters(new InputFilter[] { filter });
        box.setText("abcd");
        // The two selected characters are freed first, so 4 - 2 + 2 = 4 fits and nothing is cut.
        box.getText().replace(1, 3, "xy");
        assertEquals("axyd", box.getText().toString());
    }
}
