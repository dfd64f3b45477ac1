/*
 * A menu entry row that inflates an icon, a label and a rounded warning badge into itself, then
 * lets callers fill in the icon and label and toggle the badge.
 */
package com.evrinor.web.widget.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;

import com.evrinor.web.R;

public class GroupMsgMenuItemWidget extends LinearLayout {

    private ImageView menuImage;

    private TextView menuName;

    private RoundTextView warningView;

    public GroupMsgMenuItemWidget(Context context) {
        super(context);
        initView(context);
    }

    public GroupMsgMenuItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupMsgMenuItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void setItemParams(int menuImageId, String menuNameTxt) {
        menuImage.setImageResource(menuImageId);
        menuName.setText(menuNameTxt);
    }

    /**
     * GONE removes the badge from the layout entirely. A null argument fails when it is unboxed.
     */
    public void setWarningVisible(Boolean b) {
        warningView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflates with this view as the root, so the layout's children are attached directly to it.
     * Every constructor runs this before any setter can use the three fields.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_groupmsg_menu, this);
        menuImage = (ImageView) findViewById(R.id.menuImgView);
        menuName = (TextView) findViewById(R.id.menuNameView);
        warningView = (RoundTextView) findViewById(R.id.warningView);
    }
}
