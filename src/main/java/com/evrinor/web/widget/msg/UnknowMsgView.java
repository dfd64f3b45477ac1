/*
 * Shows a message entry that has only a creation time and a fixed content area. Tapping the
 * content area asks AppUpdater to check for an update.
 */
package com.evrinor.web.widget.msg;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.manager.AppUpdater;
import com.evrinor.web.util.DateUtil;
import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;

public class UnknowMsgView extends LinearLayout {

    protected TextView msgTimeView;
    protected TextView contentView;

    public UnknowMsgView(Context context) {
        super(context);
        initViews(context);
    }

    public UnknowMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UnknowMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    protected int getLayoutId() {
        return R.layout.widget_groupmsg_category_unknow_msg;
    }

    /**
     * The click handler casts getContext() to Activity, so this view must be built with an
     * Activity context. Otherwise the tap throws ClassCastException.
     */
    protected void initViews(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        this.msgTimeView = (TextView) findViewById(R.id.msgTimeView);
        this.contentView = (TextView) findViewById(R.id.contentView);


        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUpdater.getInstance().checkUpdate((Activity) getContext());
            }
        });
    }

    /**
     * Reads only the create time. One fixed literal is stripped from the formatted text before
     * display. An empty or null time leaves msgTimeView unchanged.
     */
    public void setParams(MsgListInfo msgListInfo) {
        if (!TextUtils.isEmpty(msgListInfo.getCreateTime()))
            this.msgTimeView.setText(DateUtil.formatRelativeTime(msgListInfo.getCreateTime(), "MM-dd HH:mm").replace("今天", ""));
    }
}
