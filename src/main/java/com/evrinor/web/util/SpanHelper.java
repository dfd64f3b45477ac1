package com.evrinor.web.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

/**
 * Styled text: a keyword coloured where it occurs, or a marker shown as a picture.
 */
public class SpanHelper {

    /** The text with every occurrence of keyword in the colour resource colorRes. */
    public static CharSequence highlight(Context context, String text, String keyword, int colorRes) {
        // A null text gives an empty string instead of a span.
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        // An empty keyword would match at every index without advancing, so the text comes back
        // unstyled.
        if (keyword == null || keyword.length() == 0) {
            return span;
        }
        // colorRes must be a colour resource id, not a colour value.
        int color = context.getResources().getColor(colorRes);
        int start = text.indexOf(keyword);
        while (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so matches never overlap: "aa" in "aaa" is
            // coloured once, at 0.
            start = text.indexOf(keyword, start + keyword.length());
        }
        return span;
    }

    /** The text with every occurrence of marker drawn as the drawable (at its bounds). */
    public static CharSequence replaceWithImage(String text, String marker, Drawable drawable) {
        SpannableString span = new SpannableString(text);
        if (drawable == null) {
            return span;
        }
        // ImageSpan draws at the drawable's bounds, so empty bounds get the intrinsic size; bounds
        // already set are kept.
        if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // marker must be non-empty, or the loop below never advances.
        int start = text.indexOf(marker);
        while (start >= 0) {
            // ALIGN_BOTTOM lines the image up with the bottom of the line.
            span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + marker.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(marker, start + marker.length());
        }
        return span;
    }
}
