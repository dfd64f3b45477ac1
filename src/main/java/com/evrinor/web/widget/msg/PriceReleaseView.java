/*
 * Shows one price-release message entry, filled in from the price-release part of a MsgListInfo.
 * initViews inflates the layout into this LinearLayout and caches its child views. Every
 * constructor calls it, so the fields are ready before setParams runs. setParams sets a fixed
 * title, the raw and formatted times and the name, and makes a tap on the root open
 * MainPriceActivity. The caller supplies the bottom area's click handler separately through
 * setBottomClick.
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

import com.evrinor.web.activity.priceproduct.MainPriceActivity;
import com.evrinor.web.util.DateUtil;
import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;

public class PriceReleaseView extends LinearLayout {

    protected View rootLayout;
    protected View bottomLayout;
    protected TextView nameView;
    protected TextView topTextView;
    protected TextView timeView;
    protected TextView msgTimeView;


    public PriceReleaseView(Context context) {
        super(context);
        initViews(context);
    }

    public PriceReleaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PriceReleaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * initViews calls this while the superclass constructor is still running, so an override in a
     * subclass runs before that subclass's own fields are initialized.
     */
    protected int getLayoutId() {
        return R.layout.widget_groupmsg_category_price_release;
    }

    protected void initViews(Context context) {
        // Passing this as the parent attaches the layout's children straight to this view, which
        // is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        this.rootLayout = findViewById(R.id.rootLayout);
        this.bottomLayout = findViewById(R.id.bottomLayout);
        this.nameView = (TextView) findViewById(R.id.nameView);
        this.topTextView = (TextView) findViewById(R.id.topTextView);
        this.timeView = (TextView) findViewById(R.id.timeView);
        this.msgTimeView = (TextView) findViewById(R.id.msgTimeView);


    }

    /**
     * Throws NullPointerException if msgListInfo or its price-release info is null. msgTimeView is
     * written only when the time is non-empty, so a reused view keeps its earlier text in that
     * case.
     */
    public void setParams(MsgListInfo msgListInfo) {
        this.topTextView.setText("报价发布通知");

        // the time comes without seconds, so ":00" is appended before formatting
        if (!TextUtils.isEmpty(msgListInfo.getPriceReleaseMsgInfo().getTime()))
            this.msgTimeView.setText(DateUtil.formatRelativeTime(msgListInfo.getPriceReleaseMsgInfo().getTime() + ":00", "MM-dd HH:mm").replace("今天", ""));
        // timeView gets the unformatted time string, unlike msgTimeView above.
        this.timeView.setText(msgListInfo.getPriceReleaseMsgInfo().getTime());
        this.nameView.setText(msgListInfo.getPriceReleaseMsgInfo().getName());
        // Each call installs a fresh listener and replaces the one set by any earlier call.
        this.rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPriceActivity.start(getContext());
            }
        });

    }

    public void setBottomClick(OnClickListener listener) {
        this.bottomLayout.setOnClickListener(listener);
    }
}
