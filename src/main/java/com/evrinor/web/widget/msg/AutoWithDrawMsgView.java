/*
 * Shows one withdrawal message row. initView inflates the layout from getLayoutId into this view
 * and caches its text views, and setParams fills the time and title from a MsgListInfo. A tap
 * anywhere on the root opens the withdrawal order list.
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

import com.evrinor.web.activity.withdraw.D0WithDrawOrderListActivity;
import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;
import com.evrinor.web.util.DateUtil;

public class AutoWithDrawMsgView extends LinearLayout{

    private View rootLayout;

    private View bottomLayout;

    protected TextView msgTimeView;

    protected TextView contentView;

    public AutoWithDrawMsgView(Context context) {
        super(context);

        initView(context);
    }

    public AutoWithDrawMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public AutoWithDrawMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * This is called from the constructors through initView, so an override runs before a
     * subclass's own fields are initialized and must not depend on them.
     */
    protected int getLayoutId(){
        return R.layout.widget_groupmsg_category_autowithdraw_msg;
    }

    protected void initView(Context context){
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        rootLayout = findViewById(R.id.rootLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        msgTimeView = (TextView) findViewById(R.id.msgTimeView);
        contentView = (TextView) findViewById(R.id.contentView);

        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                D0WithDrawOrderListActivity.start(getContext());
            }
        });
    }

    /**
     * The creation time is formatted with the "MM-dd HH:mm" pattern and the "今天" text is removed
     * from it. When the time is empty, the time view keeps whatever text it had before.
     */
    public void setParams(final MsgListInfo msgListInfo){
        if(!TextUtils.isEmpty(msgListInfo.getCreateTime())){
            msgTimeView.setText((DateUtil.formatRelativeTime(msgListInfo.getCreateTime(), "MM-dd HH:mm").replace("今天","")));
        }
        contentView.setText(msgListInfo.getTitle());
    }

}
