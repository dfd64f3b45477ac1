/*
 * Shows a payment-received message. initView caches the inflated child views, and setParams fills
 * them from the bill-paid part of a MsgListInfo, loads the payer avatar with Picasso, and points
 * the root click at that payment's flow detail. setBottomClick lets the owner attach its own
 * handler to the bottom area.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.flow.FlowDetailActivity;
import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;
import com.evrinor.web.util.DateUtil;

public class BillPaidMsgView extends LinearLayout{

    protected View rootLayout;

    protected View bottomLayout;

    protected TextView msgTimeView;

    protected TextView topTextView;

    protected TextView payNameView;

    protected TextView orderFormView;

    protected TextView payTimeView;

    private RoundedImageView avatarView;

    public BillPaidMsgView(Context context) {
        super(context);

        initView(context);
    }

    public BillPaidMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public BillPaidMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    protected int getLayoutId(){
        return R.layout.widget_groupmsg_category_bill_paid;
    }

    protected void initView(Context context){
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        rootLayout = findViewById(R.id.rootLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        msgTimeView = (TextView) findViewById(R.id.msgTimeView);
        topTextView = (TextView) findViewById(R.id.topTextView);
        payNameView = (TextView) findViewById(R.id.payNameView);
        orderFormView = (TextView) findViewById(R.id.orderFormView);
        avatarView = (RoundedImageView) findViewById(R.id.avatarView);
        payTimeView = (TextView) findViewById(R.id.payTimeView);
    }

    /**
     * The heading is set on every call, and every other field comes from getBillPaidMsgInfo, so
     * the message must carry that part.
     */
    public void setParams(final MsgListInfo msgListInfo){
        topTextView.setText("收款到账");
        if(!TextUtils.isEmpty(msgListInfo.getBillPaidMsgInfo().getPayTime())){
            // ":00" is appended to the pay time before relative formatting, while payTimeView
            // below shows the raw pay time unchanged.
            msgTimeView.setText(DateUtil.formatRelativeTime(msgListInfo.getBillPaidMsgInfo().getPayTime() + ":00", "MM-dd HH:mm").replace("今天",""));
        }
        // Visibility is set in both branches, so the avatar is hidden whenever the URL is empty,
        // even if an earlier call had shown one.
        if(!TextUtils.isEmpty(msgListInfo.getBillPaidMsgInfo().getPayerAvatar())){
            Picasso.get().load(msgListInfo.getBillPaidMsgInfo().getPayerAvatar()).into(avatarView);
            avatarView.setVisibility(View.VISIBLE);
        }else{
            avatarView.setVisibility(View.GONE);
        }
        payNameView.setText(msgListInfo.getBillPaidMsgInfo().getPayerName());
        orderFormView.setText(msgListInfo.getBillPaidMsgInfo().getOrderFrom());
        payTimeView.setText(msgListInfo.getBillPaidMsgInfo().getPayTime());

        // The listener is replaced on each call and captures the current message, so a tap opens
        // the flow number of the message set most recently.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowDetailActivity.loadFlowDetail(getContext(), msgListInfo.getBillPaidMsgInfo().getFlowNo(),false);
            }
        });
    }

    /**
     * Only the bottom area gets this handler, separate from the root click set in setParams.
     */
    public void setBottomClick(OnClickListener onClickListener){
        bottomLayout.setOnClickListener(onClickListener);
    }

}
