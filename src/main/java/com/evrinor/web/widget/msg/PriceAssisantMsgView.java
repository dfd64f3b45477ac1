/*
 * Shows one price-assistant summary message as a list row. setParams fills a relative time and
 * three daily counts from a MsgListInfo, and a tap anywhere on the root layout opens
 * MainPriceActivity. Every constructor calls initView, so the views exist before setParams is
 * used.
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
import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;
import com.evrinor.web.util.DateUtil;

public class PriceAssisantMsgView extends LinearLayout {
	
	protected TextView timeView,viewerCountView,newViewerCountView,friendLogCountView;
	private View rootView,bottomView;

	public PriceAssisantMsgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PriceAssisantMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PriceAssisantMsgView(Context context) {
		super(context);
		initView(context);
	}
	

	/**
	 * A subclass can return another layout, but that layout must still contain every id initView
	 * looks up, or the casts and the click binding fail.
	 */
	protected int getLayoutId() {
		return  R.layout.widget_groupmsg_category_price_assisant;
	}
	
	protected void initView(Context context){
		LayoutInflater.from(context).inflate(getLayoutId(), this);
		rootView=findViewById(R.id.rootLayout);
		bottomView=findViewById(R.id.bottomLayout);
		timeView = (TextView) findViewById(R.id.msgTimeView);
		viewerCountView = (TextView) findViewById(R.id.viewerCountView);
		newViewerCountView = (TextView) findViewById(R.id.newViewerCountView);
		friendLogCountView = (TextView) findViewById(R.id.friendLogCountView);
		// The click handler is bound once here and does not depend on any data, so it works even
		// before setParams is called.
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainPriceActivity.start(getContext());
			}
		});	
		
	}
	
	public void setParams(MsgListInfo info){
		// When createTime is empty, the time view keeps whatever text it already had.
		if (!TextUtils.isEmpty(info.getCreateTime())) {
			timeView.setText(DateUtil.formatRelativeTime(info.getCreateTime(), "MM-dd HH:mm").replace("今天",""));
		}
		// getPriceAssisantMsgInfo() must be non-null here. Each count is shown with 人 appended, so
		// 12 becomes "12人".
		viewerCountView.setText(info.getPriceAssisantMsgInfo().getTodayViewerCount()+"人");
		newViewerCountView.setText(info.getPriceAssisantMsgInfo().getTodayNewViewerCount()+"人");
		friendLogCountView.setText(info.getPriceAssisantMsgInfo().getTodayFriendLogCount()+"人");
	}
}
