/*
 * Visitor variant of the friend preview row. It swaps in its own layout through getLayoutId, adds
 * an avatar image, and reads every value from the visitor preview info instead of the friend one.
 * setParams replaces the parent's version without calling it, so the parent's label text and data
 * source are not used here.
 */
package com.evrinor.web.widget.msg;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evrinor.web.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.priceproduct.ViewLogWithAccountIdListActivity;
import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;
import com.evrinor.web.util.DateUtil;

public class PriceProductVisitorPreView extends PriceProductFriendPreView {

	/**
	 * The parent constructor calls the overridden initView, which assigns this field before this
	 * class's field initializers run. Giving the field an initializer would wipe the reference
	 * after it was set.
	 */
	private RoundedImageView avatarView;
	public PriceProductVisitorPreView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PriceProductVisitorPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PriceProductVisitorPreView(Context context) {
		super(context);
	}

	
	@Override
	protected int getLayoutId() {
		return  R.layout.widget_priceproduct_visitor_preview;
	}
	
	@Override
	protected void initView(Context context) {
		super.initView(context);
		avatarView = (RoundedImageView) findViewById(R.id.avatarView);
	}
	
	@Override
	public void setParams(final MsgListInfo info) {
		topTextView.setText("游客查阅报价消息");
		// With an empty avatar URL the image is hidden, so it does not keep showing an earlier
		// picture. Otherwise Picasso loads the image asynchronously into the view.
		if (!TextUtils.isEmpty(info.getVisitorPriceProductPreviewMsgInfo().getViewerAvatar())){
			Picasso.get().load(info.getVisitorPriceProductPreviewMsgInfo().getViewerAvatar()).into(avatarView);
			avatarView.setVisibility(View.VISIBLE);
		}
		else
			avatarView.setVisibility(View.GONE);
    	if (!TextUtils.isEmpty(info.getVisitorPriceProductPreviewMsgInfo().getViewTime())) {
    		timeView.setText(DateUtil.formatRelativeTime(info.getVisitorPriceProductPreviewMsgInfo().getViewTime()+":00", "MM-dd HH:mm").replace("今天",""));
		}
    	viewerNameView.setText(info.getVisitorPriceProductPreviewMsgInfo().getViewerName());
    	viewTypeView.setText(info.getVisitorPriceProductPreviewMsgInfo().getViewType());
    	viewTimeView.setText(info.getVisitorPriceProductPreviewMsgInfo().getViewTime());
    	
    	rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewLogWithAccountIdListActivity.startByViewerOpenId(getContext(), info.getVisitorPriceProductPreviewMsgInfo().getViewerOpenId());
			}
		});	
	}
	

}
