// Stand-in for LockTableView's TextUtil (com.rmondjone.locktableview), not served by any registry: a cell text
// made ready for display (null as empty, line breaks as html breaks) and turned into styled text.
package com.rmondjone.locktableview;

import android.text.Html;
import android.text.Spanned;

public class TextUtil {

    public static String formatText(String text) {
        return text == null ? "" : text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    public static Spanned toSpanned(String text) {
        return Html.fromHtml(text == null ? "" : text);
    }
}
