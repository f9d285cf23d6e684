/*
 * Wraps part of a string in a clickable, colored span so one phrase in a text can act as a link.
 */
package com.tools.audioeditor.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击文字
 */
public class SpannableUtils {

    /**
     * text的[start, end)部分着色并可点击
     */
    public static SpannableString toClickSpan(String text, int start, int end, int color, boolean underline, View.OnClickListener listener) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A null listener still gives the colored text; the click just does nothing.
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Color and underline are applied each time the span draws, overriding the paint's
                // usual link look.
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
