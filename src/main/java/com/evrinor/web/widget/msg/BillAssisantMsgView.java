/*
 * Shows one bill summary row. initView inflates the layout named by getLayoutId and caches the
 * time, amount and count views, and setParams fills them from a MsgListInfo. A tap on the root
 * opens the receivables screen.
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

import com.evrinor.web.activity.flow.FlowReceivablesActivity;
import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;
import com.evrinor.web.util.DateUtil;

public class BillAssisantMsgView extends LinearLayout{

    private View rootLayout;

    private View bottomLayout;

    protected TextView msgTimeView;

    protected TextView amountView;

    protected TextView countView;

    public BillAssisantMsgView(Context context) {
        super(context);

        initView(context);
    }

    public BillAssisantMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public BillAssisantMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * This runs during construction, before any subclass field initializers, so an override must
     * return a constant layout id.
     */
    protected int getLayoutId(){
        return R.layout.widget_groupmsg_category_bill_assisant;
    }

    protected void initView(Context context){
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        rootLayout = findViewById(R.id.rootLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        msgTimeView = (TextView) findViewById(R.id.msgTimeView);
        amountView = (TextView) findViewById(R.id.amountView);
        countView = (TextView) findViewById(R.id.countView);

        // The target is fixed when the view is inflated, so every row opens the same receivables
        // screen whatever message it shows.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowReceivablesActivity.start(getContext());
            }
        });
    }

    /**
     * The amount and the count each get a fixed unit suffix appended. If the creation time is
     * empty, the time view keeps its earlier text.
     */
    public void setParams(final MsgListInfo msgListInfo){
        if(!TextUtils.isEmpty(msgListInfo.getCreateTime())){
            msgTimeView.setText((DateUtil.formatRelativeTime(msgListInfo.getCreateTime(), "MM-dd HH:mm").replace("今天","")));
        }
        amountView.setText(msgListInfo.getBillAssisantMsgInfo().getAmount() + "元");
        countView.setText(msgListInfo.getBillAssisantMsgInfo().getCount() + "笔");
    }

}
