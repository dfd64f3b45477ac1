package cn.com.beltebex.lib.until.watcher;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps an amount field a plain decimal number with at most {@code integerDigits} digits before
 * the point and {@code decimalDigits} after it: a leading point becomes "0.", a second point
 * and any digit over either limit are dropped.
 */
public class DecimalTextWatcher implements TextWatcher {

    private final int integerDigits;
    private final int decimalDigits;

    public DecimalTextWatcher(int integerDigits, int decimalDigits) {
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every insert or delete below runs this watcher again. Each pass fixes one problem and
        // the re-entry handles the rest.
        String text = s.toString();
        int dot = text.indexOf('.');
        if (dot == 0) {
            // ".5" becomes "0.5".
            s.insert(0, "0");
        } else if (dot > 0 && text.indexOf('.', dot + 1) > 0) {
            int second = text.indexOf('.', dot + 1);
            // "1.2.3" becomes "1.23".
            s.delete(second, second + 1);
        } else if (dot > integerDigits) {
            // Drops the digits between the limit and the point: "12345.6" with 3 integer digits
            // becomes "123.6".
            s.delete(integerDigits, dot);
        } else if (dot > 0 && text.length() - dot - 1 > decimalDigits) {
            s.delete(dot + 1 + decimalDigits, text.length());
        } else if (dot < 0 && text.length() > integerDigits) {
            // Without a point, only the first integerDigits digits are kept.
            s.delete(integerDigits, text.length());
        }
    }
}
