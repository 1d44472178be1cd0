/*
 * A ClickableSpan that paints its text background, shows its pressed background through the
 * TextView's highlight colour, and forwards clicks to a listener with a fixed view.
 */
package com.iflytek.utility;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A clickable stretch of text that keeps its text colour, has no underline, is painted with
 * normalBg and shows pressedBg while pressed. A click calls the listener with the given view.
 */
public class ColorClickableSpan extends ClickableSpan {

    private final View.OnClickListener listener;
    private final View view;
    private final int normalBg;
    private final int pressedBg;

    public ColorClickableSpan(View.OnClickListener listener, View view, String normalBg, String pressedBg) {
        this.listener = listener;
        this.view = view;
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // text it cannot read, so a bad colour fails at construction.
        this.normalBg = Color.parseColor(normalBg);
        this.pressedBg = Color.parseColor(pressedBg);
    }

    @Override
    public void onClick(View widget) {
        // A TextView paints the pressed link with its highlight colour.
        if (widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(pressedBg);
        }
        if (listener != null) {
            // The stored view is passed, not the clicked widget. With a null listener the click
            // only sets the highlight.
            listener.onClick(view);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // There is no call to super, so the paint keeps its colour and underline setting and only
        // the background changes.
        ds.bgColor = normalBg;
    }
}
