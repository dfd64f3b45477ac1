/*
 * Shows the user's coupons in a list filtered by three tabs, plus a menu button that opens a rules
 * web page. Each tab position maps to a status code passed to couponListView.searchCoupons, and
 * the first code is loaded as soon as the screen is created.
 */
package com.evrinor.web.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;


import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.TabEntity;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.CouponPtrListView;

import java.util.ArrayList;

public class MineCouponListActivity extends BaseActivity {

	private CustomButtonTop actionBar;
	private CouponPtrListView couponListView;

	private ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();

	private final String[] tabTitles = new String[] { "可使用", "已使用", "已过期" };

	/**
	 * Plain startActivity with FLAG_ACTIVITY_CLEAR_TOP, so an instance already on the back stack
	 * is brought forward and activities above it are cleared.
	 */
	public static void open(Context context) {
		Intent intent = new Intent(context, MineCouponListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(com.evrinor.web.R.layout.activity_mine_couponlist);

		View rootView = this.getWindow().getDecorView();
		this.actionBar = (CustomButtonTop) rootView.findViewById(com.evrinor.web.R.id.actionbar);
		this.couponListView = (CouponPtrListView) rootView.findViewById(com.evrinor.web.R.id.ptrlistview);
		CommonTabLayout tabLayout_5 = (CommonTabLayout) ViewUtil
				.find(rootView, com.evrinor.web.R.id.tl_5);

		// One tab entity per title, using the same drawable for the selected and unselected icon.
		for (int k = 0; k < MineCouponListActivity.this.tabTitles.length; k++) {
			this.tabEntities
					.add(new TabEntity(
							MineCouponListActivity.this.tabTitles[k],
							com.evrinor.web.R.drawable.dialog_loading_img,
							com.evrinor.web.R.drawable.dialog_loading_img));
		}

		this.actionBar.setMenuBtnVisible(true);
		this.actionBar.setMenuButtonText("使用规则");
		this.actionBar.setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WebApplication.getInstance().openWebPage(
						MineCouponListActivity.this, "",
						"use_Rule");
			}
		});

		// Loads code "1", the same code onTabSelect sends for position 0, before any tab is
		// tapped.
		this.couponListView.searchCoupons("1");

		tabLayout_5.setTabData(this.tabEntities);
		tabLayout_5.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Tab positions are zero-based while the codes start at 1: position 0 sends "1"
				// and position 2 sends "3". Reselecting a tab does nothing.
				MineCouponListActivity.this.couponListView.searchCoupons(""
						+ (position + 1));
			}

			@Override
			public void onTabReselect(int position) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
