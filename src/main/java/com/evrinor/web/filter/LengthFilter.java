/*
 * Caps text by a weighted length in which a char code up to 255 counts 1 and any higher code
 * counts 2. So maxLength 10 admits ten Latin letters or five CJK characters. The existing text is
 * measured first, then the incoming text, and the insertion is cut where the budget runs out.
 */
package com.evrinor.web.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthFilter implements InputFilter {

    int maxLength = 0;

    public LengthFilter(int max) {
        maxLength = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        int dindex = 0;
        int count = 0;

        // 字符码不大于255计1，否则计2
        while (count <= maxLength && dindex < dest.length()) {
            char c = dest.charAt(dindex++);
            if (c <= 255) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }

        System.out.println("filter src:" + source + "|start:" + start + "|end"
                + end + "|dest:" + dest + "|count:" + count + "|dindex:"
                + dindex);

        if (count > maxLength) {
            return "";
        }

        // An insertion longer than two chars that contains the whole current text passes without
        // counting.
        if (dest.length() > 0 && source.toString().length() > 2 && source.toString().contains(dest)) {
            return source;
        }

        int sindex = 0;
        while (count <= maxLength && sindex < source.length()) {
            char c = source.charAt(sindex++);
            if (c <= 255) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }
        if (count > maxLength) {
            // With maxLength 4, dest "ab" (2) and source "中文", 中 brings the count to 4 and 文 to 6.
            // The loop leaves sindex at 2, and stepping back keeps only "中".
            sindex--;
            System.out.println("filter sindex:" + sindex);
            return source.subSequence(0, sindex);
        }
        return null;
    }

}
