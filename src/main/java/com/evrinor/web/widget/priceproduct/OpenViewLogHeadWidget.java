/*
 * Shows a header describing who opened a view log. loadViewerInfo starts a ViewLogLoadTask that
 * fetches the record, and the task's onSuccess passes the response to showViewerInfo, which fills
 * the inflated views. The record kept in viewLogInfo is shared with the click listener on
 * detailLayout, which opens the friend detail screen only once a load has stored it. Depending on
 * the response, the header picks a ViewFlipper child and icon and text sizes, then posts the
 * record on the default EventBus, or hides itself.
 */
package com.evrinor.web.widget.priceproduct;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.DensityUtil;

import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.friends.Activity_FriendDetail;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ViewLogWithViewerInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

public class OpenViewLogHeadWidget extends LinearLayout {

	private View detailLayout;
	private ImageView avatarView;
	private TextView viewNameView;
	private RoundTextView groupNameView;
	private TextView wechatNameView;
	private TextView secondNicknameView;
	private ViewFlipper viewFlipper;
	private TextView remarkNameInterceptView;
	private View shopLayout;
	private TextView shopNameView;
	private ImageView wechatIconView;
	private View travelerBottomView;
	/**
	 * Set by showViewerInfo from the response data; stays null until a response with status "1"
	 * arrives.
	 */
	private ViewLogWithViewerInfo viewLogInfo;

	public OpenViewLogHeadWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public OpenViewLogHeadWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}

	public OpenViewLogHeadWidget(Context context) {
		super(context);
		this.initView(context);
	}

	/**
	 * An empty or null id hides the whole header and fetches nothing. Each other call builds a
	 * fresh cached thread pool for its single task.
	 */
	public void loadViewerInfo(String viewLogId) {
		if(TextUtils.isEmpty(viewLogId)) {
			setVisibility(View.GONE);
		} else {
			ViewLogLoadTask task = new ViewLogLoadTask(getContext(), R.string.load_default_msg,
					R.string.load_default_failed_msg);
			task.executeOnExecutor(Executors.newCachedThreadPool(), viewLogId);
		}
	}

	public void initView(Context context) {
		// Inflates into this layout itself, so every findViewById below resolves inside the
		// header; all three constructors route here after super.
		LayoutInflater.from(context).inflate(R.layout.listhead_priceproduct_openviewlog, this);

		this.avatarView = (ImageView) findViewById(R.id.avatarView);
		this.viewNameView = (TextView) findViewById(R.id.viewNameView);
		this.groupNameView = (RoundTextView) findViewById(R.id.groupNameView);
		this.wechatNameView = (TextView) findViewById(R.id.wechatNameView);
		this.secondNicknameView = (TextView) findViewById(R.id.wechatNameView2);
		this.remarkNameInterceptView = (TextView) findViewById(R.id.remarkNameInterceptView);
		this.viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		this.detailLayout = findViewById(R.id.detailLayout);
		this.shopLayout = findViewById(R.id.shopLayout);
		this.shopNameView = (TextView) findViewById(R.id.shopNameView);
		this.travelerBottomView = findViewById(R.id.travelerBottomView);
		this.wechatIconView = (ImageView) findViewById(R.id.wechatIconView);

		this.detailLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before a load succeeds are ignored, because the friend id comes from the
				// stored record.
				if(OpenViewLogHeadWidget.this.viewLogInfo != null) {
					Activity_FriendDetail.startByFriendId(getContext(), OpenViewLogHeadWidget.this.viewLogInfo.getFriendId());
				}
			}
		});
	}

	private class ViewLogLoadTask extends LoadingTask {

		public ViewLogLoadTask(Context context, int loadingMsgRes, int failedMsgRes) {
			super(context, loadingMsgRes, failedMsgRes, false);
		}

		/**
		 * Only the first parameter, the view log id, is sent. Any exception from the API is
		 * printed and swallowed, so a failed call yields null instead of throwing.
		 */
		public BaseEntry<ViewLogWithViewerInfo> requestViewLog(String... requestParams) {
			PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
			BaseEntry<ViewLogWithViewerInfo> result = null;
			try {
				result = api.fetchViewLogWithViewers(requestParams[0]);
			} catch(ExError e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * A status other than "1" leaves the header untouched. With status "1" the record is
		 * stored first, so the click works even if the header then hides because both avatar and
		 * name are empty.
		 */
		public void showViewerInfo(BaseEntry<ViewLogWithViewerInfo> detailInfo) {
			if(detailInfo.getStatus().equals("1")) {
				OpenViewLogHeadWidget.this.viewLogInfo = detailInfo.getData();

				if(!TextUtils.isEmpty(detailInfo.getData().getViewerAvatar())
						|| !TextUtils.isEmpty(detailInfo.getData().getViewerName())) {
					// The name and nicknames are still set when only the avatar is missing; the
					// avatar view is then left unchanged.
					if(!TextUtils.isEmpty(detailInfo.getData().getViewerAvatar())) {
						Picasso.get().load(detailInfo.getData().getViewerAvatar()).into(avatarView);
					}

					OpenViewLogHeadWidget.this.viewNameView.setText(detailInfo.getData().getViewerName());
					OpenViewLogHeadWidget.this.wechatNameView.setText(detailInfo.getData().getOpenNickname());
					OpenViewLogHeadWidget.this.secondNicknameView.setText(detailInfo.getData().getOpenNickname());
					// A group name selects flipper child 1 and a two-character badge cut from the
					// viewer name, e.g. "Alexander" gives "Al"; names shorter than two characters,
					// or null, are passed in unchanged.
					if(!TextUtils.isEmpty(detailInfo.getData().getGroupName())) {
						viewFlipper.setDisplayedChild(1);
						OpenViewLogHeadWidget.this.groupNameView.setText(detailInfo.getData().getGroupName());
						OpenViewLogHeadWidget.this.remarkNameInterceptView
								.setText(detailInfo.getData().getViewerName() != null && detailInfo.getData().getViewerName().length() >= 2 ?
										detailInfo.getData().getViewerName().substring(0, 2) :
										detailInfo.getData().getViewerName());
					} else {
						// Without a group, child 2 is shown and the shop name decides the layout.
						// With a shop name, the shop row replaces the traveler footer and the icon
						// and second nickname use 13dp and 13sp; without one they use 16dp and
						// 16sp. Both branches set every size, so a later load into the same header
						// never keeps the other branch's values.
						viewFlipper.setDisplayedChild(2);

						if(!TextUtils.isEmpty(detailInfo.getData().getShopName())) {
							shopNameView.setText(detailInfo.getData().getShopName());
							shopLayout.setVisibility(View.VISIBLE);
							travelerBottomView.setVisibility(View.GONE);
							android.view.ViewGroup.LayoutParams params = wechatIconView.getLayoutParams();
							params.height = DensityUtil.dip2px(13f);
							params.width = DensityUtil.dip2px(13f);
							wechatIconView.setLayoutParams(params);
							secondNicknameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
						} else {
							shopLayout.setVisibility(View.GONE);
							travelerBottomView.setVisibility(View.VISIBLE);
							android.view.ViewGroup.LayoutParams params = wechatIconView.getLayoutParams();
							params.height = DensityUtil.dip2px(16f);
							params.width = DensityUtil.dip2px(16f);
							wechatIconView.setLayoutParams(params);
							secondNicknameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
						}
					}
					// The record is posted only when the header stays visible, so other
					// subscribers can react to the loaded viewer.
					EventBus.getDefault().post(detailInfo.getData());
				} else {
					setVisibility(View.GONE);
				}
			}
		}

		@Override
		public Object doInBackground(Object[] params) {
			// The id is the single executor argument passed in loadViewerInfo.
			return requestViewLog((String) params[0]);
		}

		@Override
		public void onSuccess(Object result) {
			// The cast relies on doInBackground returning the value built by requestViewLog.
			showViewerInfo((BaseEntry<ViewLogWithViewerInfo>) result);
		}
	}
}
