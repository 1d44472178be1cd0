/*
 * Builds its content in code as one centred text view on white, whose text setLikeState switches
 * between liked and unliked.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.diytransform7.R;

/**
 * A short note that a ring was liked, or its like taken back.
 */
public class LikeResultDialog extends Dialog {
    private final TextView mText;

    public LikeResultDialog(Activity activity, boolean liked) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mText = new TextView(activity);
        mText.setBackgroundColor(0xFFFFFFFF);
        mText.setTextColor(0xFF333333);
        mText.setGravity(Gravity.CENTER);
        // Padding is in pixels and the size in scaled points, as these plain setters take them.
        mText.setPadding(48, 32, 48, 32);
        mText.setTextSize(16);
        setContentView(mText);
        setLikeState(liked);
    }

    /**
     * Can be called on a showing dialog to change the note.
     */
    public void setLikeState(boolean liked) {
        mText.setText(liked ? R.string.like_result_liked : R.string.like_result_unliked);
    }
}
