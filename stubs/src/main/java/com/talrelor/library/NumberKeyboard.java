// Stand-in for the keyboard library's number keyboard (com.talrelor.library), not served by any registry. It
// puts a number pad at the bottom of the given root layout and types into the bound field: showKeyboard(field,
// type) binds a field and shows the pad (type 10 adds a '.' key, type 11 an 'X' key), hideKeyboard() hides it,
// isShowing() tells whether it shows. The field's own soft keyboard stays closed.
package com.talrelor.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberKeyboard {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "⌫"};

    private final Activity activity;
    private final LinearLayout rootView;
    private final View contentView;
    private final GridLayout pad;
    private final TextView extraKey;
    private EditText editText;

    public NumberKeyboard(Activity activity, LinearLayout rootView, View contentView) {
        this.activity = activity;
        this.rootView = rootView;
        this.contentView = contentView;
        pad = new GridLayout(activity);
        pad.setColumnCount(3);
        pad.setBackgroundColor(0xFFD2D5DB);
        TextView extra = null;
        for (final String key : KEYS) {
            TextView view = keyView(activity, key);
            if (key.length() == 0) {
                extra = view;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    press(((TextView) v).getText().toString());
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.setMargins(1, 1, 1, 1);
            pad.addView(view, params);
        }
        extraKey = extra;
        pad.setVisibility(View.GONE);
        if (rootView != null) {
            rootView.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private static TextView keyView(Context context, String key) {
        TextView view = new TextView(context);
        view.setText(key);
        view.setTextSize(22);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    private void press(String key) {
        if (editText == null || key.length() == 0) {
            return;
        }
        Editable text = editText.getText();
        int start = Math.max(0, editText.getSelectionStart());
        int end = Math.max(start, editText.getSelectionEnd());
        if ("⌫".equals(key)) {
            if (end > start) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            text.replace(start, end, key);
        }
    }

    public void showKeyboard(EditText editText, int keyboardType) {
        this.editText = editText;
        extraKey.setText(keyboardType == 10 ? "." : keyboardType == 11 ? "X" : "");
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.requestFocus();
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        pad.setVisibility(View.VISIBLE);
        if (contentView != null) {
            contentView.requestLayout();
        }
    }

    public void hideKeyboard() {
        pad.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return pad.getVisibility() == View.VISIBLE;
    }
}
