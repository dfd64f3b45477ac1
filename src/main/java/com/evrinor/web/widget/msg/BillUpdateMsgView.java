/*
 * Shows a bill-update message. initView caches the inflated text views, and setParams fills them
 * from the bill-update part of a MsgListInfo, including amount, payer, description and status,
 * then points the root click at that order's detail screen. setBottomClick lets the owner handle
 * taps on the bottom area.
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

import com.evrinor.web.activity.order.v2.SellerOrderDetailsActivity;
import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;
import com.evrinor.web.util.DateUtil;

public class BillUpdateMsgView extends LinearLayout{

    protected View rootLayout;

    protected View bottomLayout;

    protected TextView msgTimeView;

    protected TextView topTextView;

    protected TextView payNameView;

    protected TextView amountView;

    protected TextView descView;

    protected TextView payTimeView;

    protected TextView statusView;

    public BillUpdateMsgView(Context context) {
        super(context);

        initView(context);
    }

    public BillUpdateMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public BillUpdateMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    protected int getLayoutId(){
        return R.layout.widget_groupmsg_category_bill_update;
    }

    protected void initView(Context context){
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        rootLayout = findViewById(R.id.rootLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        msgTimeView = (TextView) findViewById(R.id.msgTimeView);
        topTextView = (TextView) findViewById(R.id.topTextView);
        payNameView = (TextView) findViewById(R.id.payNameView);
        amountView = (TextView) findViewById(R.id.amountView);
        descView = (TextView) findViewById(R.id.descView);
        payTimeView = (TextView) findViewById(R.id.payTimeView);
        statusView = (TextView) findViewById(R.id.statusView);
    }

    /**
     * All values except the fixed heading come from getBillUpdateMsgInfo. The amount and status
     * are shown exactly as received, with no unit or mapping added.
     */
    public void setParams(final MsgListInfo msgListInfo){
        topTextView.setText("账单更新");
        if(!TextUtils.isEmpty(msgListInfo.getBillUpdateMsgInfo().getPayTime())){
            // The pay time gets ":00" appended before relative formatting. If it is empty, the
            // header time keeps whatever it showed before, while payTimeView below shows the raw
            // pay time.
            msgTimeView.setText(DateUtil.formatRelativeTime(msgListInfo.getBillUpdateMsgInfo().getPayTime() + ":00", "MM-dd HH:mm").replace("今天",""));
        }
        amountView.setText(msgListInfo.getBillUpdateMsgInfo().getAmount());
        payNameView.setText(msgListInfo.getBillUpdateMsgInfo().getPayName());
        payTimeView.setText(msgListInfo.getBillUpdateMsgInfo().getPayTime());
        descView.setText(msgListInfo.getBillUpdateMsgInfo().getDesc());
        statusView.setText(msgListInfo.getBillUpdateMsgInfo().getStatus());
        // The listener is rebuilt on each call around the current message, so the order id it
        // opens follows the latest setParams call.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerOrderDetailsActivity.start(getContext(), msgListInfo.getBillUpdateMsgInfo().getOrderId());
            }
        });
    }

    public void setBottomClick(OnClickListener onClickListener){
        bottomLayout.setOnClickListener(onClickListener);
    }

}
