/*
 * Binds a customer price-view message into a row. initView inflates the layout named by
 * getLayoutId and caches its child views, and setParams fills them from the message's preview info
 * and rebinds the root click to open that viewer's view log. The views and getLayoutId are
 * protected so a subclass can swap the layout and reuse the same lookups.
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

import com.evrinor.web.activity.priceproduct.ViewLogWithAccountIdListActivity;
import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;
import com.evrinor.web.util.DateUtil;

public class PriceProductFriendPreView extends LinearLayout {
	
    protected TextView timeView, topTextView,viewerNameView,viewTypeView,viewTimeView;
    
    protected View rootView,bottomView;
	
	public PriceProductFriendPreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public PriceProductFriendPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public PriceProductFriendPreView(Context context) {
		super(context);
		initView(context);
	}
	
	protected int getLayoutId(){
		return R.layout.widget_priceproduct_friend_preview;
	}
	
    /**
     * Every constructor calls this before any subclass field initializers run. An override must
     * call super to get the base views.
     */
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(
        		getLayoutId(), this);
        
        rootView=findViewById(R.id.rootLayout);
        bottomView=findViewById(R.id.bottomLayout);
            
        timeView = (TextView) findViewById(R.id.msgTimeView);
        topTextView = (TextView) findViewById(R.id.topTextView);
        viewerNameView = (TextView) findViewById(R.id.viewerNameView);
        viewTypeView = (TextView) findViewById(R.id.viewTypeView);
        viewTimeView = (TextView) findViewById(R.id.viewTimeView);
    }
    
    public void setParams(final MsgListInfo info){
    	topTextView.setText("客户查阅报价消息");
    	if (!TextUtils.isEmpty(info.getPriceProductPreviewMsgInfo().getViewTime())) {
    		// :00 is appended to the raw view time before DateUtil formats it, and every 今天 is
    		// then removed. viewTimeView below still shows the raw value. When the time is empty,
    		// the header time is left as it was.
    		timeView.setText(DateUtil.formatRelativeTime(info.getPriceProductPreviewMsgInfo().getViewTime()+":00", "MM-dd HH:mm").replace("今天",""));
		}
    	viewerNameView.setText(info.getPriceProductPreviewMsgInfo().getViewerName());
    	viewTypeView.setText(info.getPriceProductPreviewMsgInfo().getViewType());
    	viewTimeView.setText(info.getPriceProductPreviewMsgInfo().getViewTime());
    	
    	// Each bind replaces the previous listener with one that captures this call's info. A
    	// reused row therefore opens the viewer from its latest message.
    	rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewLogWithAccountIdListActivity.startByViewerOpenId(getContext(), info.getPriceProductPreviewMsgInfo().getViewerOpenId());
			}
		});	
    }

	public void setBottomClick(OnClickListener listener){
		bottomView.setOnClickListener(listener);
	}

  
}
