/*
 * Shows a list of coupons passed in the "tag_data" extra together with their total amount, fading
 * in on open and out on close. Tapping the bottom area opens the full coupon list screen, and the
 * close view finishes this one.
 */
package com.evrinor.web.activity.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talrolor.main.adapter.CouponAdapter;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;

import java.util.ArrayList;

public class NewCouponListActivity extends BaseActivity {

	private View closeView, bottomLayout;
	private ListView listView;
	private TextView amountTextView;

	private CouponAdapter couponAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(com.evrinor.web.R.layout.activity_new_couponlist);

		this.closeView = this.findViewById(com.evrinor.web.R.id.closeView);
		this.listView = (ListView)findViewById(com.evrinor.web.R.id.listView);
		this.bottomLayout = this.findViewById(com.evrinor.web.R.id.bottomLayout);
		this.amountTextView = (TextView)this.findViewById(com.evrinor.web.R.id.amountView);

		this.couponAdapter = new CouponAdapter(this);
		
		ArrayList<CouponInfo> couponDatas = (ArrayList<CouponInfo>)this.getIntent().getSerializableExtra("tag_data");
		// Sums getAmount() over every coupon before display; amounts 5 and 10 show as "15元".
		int totalAmount = 0;
		for(CouponInfo couponInfo:couponDatas){
			totalAmount += couponInfo.getAmount();
		}
		this.amountTextView.setText(totalAmount+"元");
		
		this.couponAdapter.setData(couponDatas);

		this.closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewCouponListActivity.this.finish();
			}
		});

		this.bottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MineCouponListActivity.open(NewCouponListActivity.this);
			}
		});

		this.listView.setAdapter(this.couponAdapter);

		overridePendingTransition(com.evrinor.web.R.anim.alpha_in, 0);
	}

	/**
	 * Overridden so every close path, the close view and back alike, uses the alpha_out exit
	 * animation that pairs with the alpha_in entry.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, com.evrinor.web.R.anim.alpha_out);
	}
}
