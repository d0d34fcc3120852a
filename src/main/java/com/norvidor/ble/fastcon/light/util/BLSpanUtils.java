/*
 * Builds styled text in one SpannableStringBuilder, styling only the piece appended last. mStart
 * marks where that piece begins, so each set* call must follow the append it targets. create
 * returns that same builder, so later appends still change text already handed out.
 */
package com.norvidor.ble.fastcon.light.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/**
 * Builds styled text part by part; each set* call styles the part appended last.
 */
public class BLSpanUtils {
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Start offset of the most recent piece; each append moves it to the builder's length before
     * adding text.
     */
    private int mStart;

    public BLSpanUtils append(CharSequence text) {
        mStart = mBuilder.length();
        mBuilder.append(text);
        return this;
    }

    /** Appends size blank characters. */
    public BLSpanUtils appendSpace(int size) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(' ');
        }
        // Goes through append, so the blanks become the piece that later set* calls style.
        return append(sb);
    }

    private BLSpanUtils span(Object what) {
        // EXCLUSIVE_EXCLUSIVE keeps text appended later from taking this style, e.g.
        // append("ab").setBold().append("cd") bolds only "ab".
        mBuilder.setSpan(what, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public BLSpanUtils setUnderline() {
        return span(new UnderlineSpan());
    }

    public BLSpanUtils setBold() {
        return span(new StyleSpan(Typeface.BOLD));
    }

    public BLSpanUtils setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public BLSpanUtils setClickSpan(ClickableSpan clickSpan) {
        return span(clickSpan);
    }

    public SpannableStringBuilder create() {
        return mBuilder;
    }
}
