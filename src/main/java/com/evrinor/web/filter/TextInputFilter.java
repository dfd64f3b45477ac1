/*
 * Screens text before it enters the field, dropping each char that is half of a surrogate pair or
 * an other-symbol character and keeping the rest in order.
 */
package com.evrinor.web.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Name input filter: keeps plain text and drops emoji and other symbol characters.
 */
public class TextInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            int type = Character.getType(c);
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                changed = true;
            } else {
                kept.append(c);
            }
        }
        // Returning null tells the framework to accept the source range unchanged. Only when a
        // char was dropped is the shortened copy returned; a letter, a surrogate pair and a letter
        // come back as just the two letters.
        return changed ? kept.toString() : null;
    }
}
