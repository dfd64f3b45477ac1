/*
 * Lets the user pick one coupon from those passed in a UseCouponInfo and returns it to the caller
 * as a result. Usable coupons are listed first, then disabled ones; a locked coupon only shows a
 * notice dialog, and any other tap ends the screen with that coupon.
 */
package com.evrinor.web.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.talrolor.main.adapter.CouponAdapter;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.model.ResponseModel.coupon.UseCouponInfo;

import java.util.ArrayList;

public class SelCouponListActivity extends BaseActivity {

	private View finishView;
	private ListView listView;

	private CouponAdapter couponAdapter;

	/**
	 * Takes an Activity because the pick comes back through onActivityResult under request code
	 * 502.
	 */
	public static void start(Activity context, UseCouponInfo couponDatas) {
		Intent intent = new Intent(context, SelCouponListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tag_data", couponDatas);
		context.startActivityForResult(intent, 502);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(com.evrinor.web.R.layout.activity_sel_couponlist);

		this.listView = (ListView)findViewById(com.evrinor.web.R.id.listView);
		this.finishView = this.findViewById(com.evrinor.web.R.id.finishView);

		this.couponAdapter = new CouponAdapter(this);
		UseCouponInfo couponDatas = (UseCouponInfo)this.getIntent().getSerializableExtra("tag_data");
		// Appends disabled coupons to the list returned by getAble(), so they follow the usable
		// ones; a null disabled list is skipped.
		ArrayList<CouponInfo> data = couponDatas.getAble();
		if(couponDatas.getDisable()!=null){
			data.addAll(couponDatas.getDisable());
		}
		this.couponAdapter.setData(data);
		this.couponAdapter.setOnCouponClickListener(new CouponAdapter.OnCouponClickListener() {
			@Override
			public void onCouponClick(CouponInfo couponInfo) {
				// Locked value 1 blocks the pick: the dialog's single button only dismisses it and
				// the screen stays open.
				if(couponInfo.getLocked()==1){
					final MessageDialog dialog = new MessageDialog(SelCouponListActivity.this);
					dialog.setData("提示", "该优惠券未支付已锁定，24小时后退还，请选择其他优惠券", "我知道了", "", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					},null);
					dialog.show();
				}else{
					// The chosen coupon travels under Intent.EXTRA_TEMPLATE with RESULT_OK.
					Intent data = new Intent();
					data.putExtra(Intent.EXTRA_TEMPLATE, couponInfo);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});

		// Closing here sets no result, so the caller receives RESULT_CANCELED with no data.
		this.finishView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelCouponListActivity.this.finish();
			}
		});

		this.listView.setAdapter(this.couponAdapter);

		overridePendingTransition(com.evrinor.web.R.anim.modal_in, 0);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, com.evrinor.web.R.anim.alpha_out);
	}
}
