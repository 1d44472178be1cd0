package com.iflytek.utility;

import android.text.InputFilter;

/**
 * Base of the input filters: what they remove from typed text and whether they trim it.
 */
public abstract class AbstractInputFilter implements InputFilter {

    /** Regex of the characters removed from input; by default line breaks. */
    protected String pattern = "[\\r\\n]";

    /** Whether input is also trimmed of surrounding white space. */
    protected boolean trimInput = false;
}
