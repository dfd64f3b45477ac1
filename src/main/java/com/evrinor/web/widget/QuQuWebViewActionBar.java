/*
 * Action bar built on CustomButtonTop. After the parent constructor has created its views, it
 * recolors the close button, title, top button and background from color resources, puts the
 * return icon to the left of the top button and shows the bottom line.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evrinor.web.R;

/**
 * 最顶的ActionBar
 */
public class QuQuWebViewActionBar extends CustomButtonTop {

    public QuQuWebViewActionBar(Context context) {
        super(context);

        this.setupActionBar();
    }

    public QuQuWebViewActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setupActionBar();
    }

    private void setupActionBar() {
        // The fields used here must already be set by the CustomButtonTop constructor, which runs
        // before this method.
        this.closeButton.setTextColor(this.getResources().getColor(R.color.ququ_webview_actionbar_textcolor));
        this.titleText.setTextColor(this.getResources().getColor(R.color.ququ_webview_actionbar_textcolor));
        this.topButton.setTextColor(this.getResources().getColor(R.color.ququ_webview_actionbar_textcolor));
        this.bgLayout.setBackgroundColor(this.getResources().getColor(R.color.ququ_webview_actionbar_bgcolor));

        // 设置navigationBar的返回按钮图标
        Drawable icon = getResources().getDrawable(R.drawable.returnbtn);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        icon.setBounds(0, 0, icon.getMinimumWidth() , icon.getMinimumHeight());
        this.topButton.setCompoundDrawables(icon, null, null, null);

        this.bottomLine.setVisibility(View.VISIBLE);
    }
}
