/*
 * Shows a bill-viewed message. initView caches the inflated text views, and setParams fills them
 * from the bill-preview part of a MsgListInfo and points the root click at the matching order's
 * detail screen. setBottomClick hands the bottom area to a caller-supplied handler.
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

public class BillPreView extends LinearLayout{

    protected View rootLayout;

    protected View bottomLayout;

    protected TextView msgTimeView;

    protected TextView topTextView;

    protected TextView payNameView;

    protected TextView viewerView;

    protected TextView descView;

    protected TextView viewTimeView;

    public BillPreView(Context context) {
        super(context);

        initView(context);
    }

    public BillPreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public BillPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    protected int getLayoutId(){
        return R.layout.widget_groupmsg_category_bill_preview;
    }

    protected void initView(Context context){
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        rootLayout = findViewById(R.id.rootLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        msgTimeView = (TextView) findViewById(R.id.msgTimeView);
        topTextView = (TextView) findViewById(R.id.topTextView);
        payNameView = (TextView) findViewById(R.id.payNameView);
        viewerView = (TextView) findViewById(R.id.viewerView);
        descView = (TextView) findViewById(R.id.descView);
        viewTimeView = (TextView) findViewById(R.id.viewTimeView);
    }

    /**
     * Every value except the fixed heading is read from getBillPreviewMsgInfo. If the view time is
     * empty, the header time keeps its earlier text, while viewTimeView still receives the raw
     * value.
     */
    public void setParams(final MsgListInfo msgListInfo){
        topTextView.setText("账单查阅");
        if(!TextUtils.isEmpty(msgListInfo.getBillPreviewMsgInfo().getViewTime())){
            // The view time gets ":00" appended before relative formatting, and the "今天" text is
            // stripped from the result.
            msgTimeView.setText(DateUtil.formatRelativeTime(msgListInfo.getBillPreviewMsgInfo().getViewTime() + ":00", "MM-dd HH:mm").replace("今天",""));
        }
        payNameView.setText(msgListInfo.getBillPreviewMsgInfo().getPayName());
        viewerView.setText(msgListInfo.getBillPreviewMsgInfo().getViewer());
        descView.setText(msgListInfo.getBillPreviewMsgInfo().getDesc());
        viewTimeView.setText(msgListInfo.getBillPreviewMsgInfo().getViewTime());
        // The listener is replaced on each call and captures this message, so the order id it
        // opens always belongs to the message shown last.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerOrderDetailsActivity.start(getContext(), msgListInfo.getBillPreviewMsgInfo().getOrderId());
            }
        });
    }

    public void setBottomClick(OnClickListener onClickListener){
        bottomLayout.setOnClickListener(onClickListener);
    }

}
