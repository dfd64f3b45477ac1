/*
 * Shows a membership request message. initView caches the shop name and time views, and setParams
 * fills them from the member-request part of a MsgListInfo and makes a root tap open the friend
 * log screen. setBottomClick passes the bottom area's taps to a caller-supplied handler.
 */
package com.evrinor.web.widget.msg;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.friends.Activity_FriendLogs;
import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;
import com.evrinor.web.util.DateUtil;

public class MemberRequestMsgView extends LinearLayout{

    protected View rootLayout;

    protected View bottomLayout;

    protected TextView shopNameView;

    protected TextView requestTimeView;

    protected TextView msgTimeView;


    public MemberRequestMsgView(Context context) {
        super(context);

        initView(context);
    }

    public MemberRequestMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public MemberRequestMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    protected int getLayoutId(){
        return R.layout.widget_groupmsg_category_memberquest;
    }

    protected void initView(Context context){
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        rootLayout = findViewById(R.id.rootLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        shopNameView	 = (TextView)findViewById(R.id.shopNameView);
        requestTimeView = (TextView) findViewById(R.id.requestTimeView);
        msgTimeView = (TextView) findViewById(R.id.msgTimeView);
    }

    public void setParams(final MsgListInfo msgListInfo){
        // The request time gets ":00" appended before relative formatting for the header, while
        // requestTimeView shows the raw value. An empty request time leaves the header time
        // unchanged.
        if(!TextUtils.isEmpty(msgListInfo.getMemberRequestMsgInfo().getRequestTime())){
            msgTimeView.setText((DateUtil.formatRelativeTime(msgListInfo.getMemberRequestMsgInfo().getRequestTime() + ":00", "MM-dd HH:mm").replace("今天","")));
        }
        shopNameView.setText(msgListInfo.getMemberRequestMsgInfo().getShopName());
        requestTimeView.setText(msgListInfo.getMemberRequestMsgInfo().getRequestTime());
        // The target screen does not depend on the message, yet the listener is still set again on
        // every setParams call.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_FriendLogs.start(getContext());
            }
        });
    }

    /**
     * The bottomLayout id must exist in the inflated layout, because this calls a method on the
     * view cached in initView.
     */
    public void setBottomClick(OnClickListener onClickListener){
        bottomLayout.setOnClickListener(onClickListener);
    }

}
