package com.iflytek.ui.search;

import com.iflytek.ui.AnimationActivity;

/**
 * The text search screen, opened from the home screen's search bar. A plain host for now; the
 * search itself comes with a later issue.
 */
public class TextSearchActivity extends AnimationActivity {
    /** Extra (a Bundle) of a search started to pick a ring to set. */
    public static final String SETRINGTONE_SEARCHKEY = "setringtone_searchkey";
}
