package com.evrinor.web.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talrelor.library.NumberKeyboard;

/**
 * Number pad with an 'X' key for typing an ID card number, shown at the bottom of the screen over
 * the view whose id show() gets. Touching outside it closes it.
 */
public class CardInputPopup extends PopupWindow {

    /**
     * The popup's view is an empty LinearLayout that NumberKeyboard fills. With focusable set to
     * false, focus stays with the field being typed into.
     */
    private final Activity activity;
    private final EditText editText;
    private final NumberKeyboard keyboard;

    public CardInputPopup(Activity activity, EditText editText) {
        super(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.activity = activity;
        this.editText = editText;
        LinearLayout keyboardRoot = (LinearLayout) getContentView();
        keyboardRoot.setOrientation(LinearLayout.VERTICAL);
        keyboard = new NumberKeyboard(activity, keyboardRoot, null);
        // A background drawable is needed for outside touches to close the popup on older platform
        // versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** Binds the pad to the field (11: the pad with the 'X' key) and shows it over the parent view. */
    public void show(int parentId) {
        keyboard.showKeyboard(editText, 11);
        // parentId must name a view in the activity's current layout, because its window is used
        // to show the popup.
        showAtLocation((View) activity.findViewById(parentId), Gravity.BOTTOM, 0, 0);
    }
}
