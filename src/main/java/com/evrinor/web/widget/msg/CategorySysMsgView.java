/*
 * Shows a system message row with a relative creation time and the message text. It has no click
 * handling, unlike the other message views.
 */
package com.evrinor.web.widget.msg;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;
import com.evrinor.web.util.DateUtil;

public class CategorySysMsgView extends LinearLayout{

    protected TextView msgTimeView;

    protected TextView contentView;

    public CategorySysMsgView(Context context) {
        super(context);

        initView(context);
    }

    public CategorySysMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public CategorySysMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    protected int getLayoutId(){
        return R.layout.widget_groupmsg_category_sys_msg;
    }

    protected void initView(Context context){
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        msgTimeView = (TextView) findViewById(R.id.msgTimeView);
        contentView = (TextView) findViewById(R.id.contentView);
    }

    /**
     * When the creation time is empty, the time view keeps its earlier text. The body text comes
     * from getSysMsg rather than the title.
     */
    public void setParams(final MsgListInfo msgListInfo){
        if(!TextUtils.isEmpty(msgListInfo.getCreateTime())){
            msgTimeView.setText((DateUtil.formatRelativeTime(msgListInfo.getCreateTime(), "MM-dd HH:mm").replace("今天","")));
        }
        contentView.setText(msgListInfo.getSysMsg());
    }

}
