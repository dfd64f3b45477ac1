/*
 * Screen that inflates the balance layout and looks up its BalanceWidget; it reads no extras, and
 * its lifecycle methods add nothing beyond the base class except that lookup.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.guangshop.BalanceWidget;

public class BalanceActivity extends BaseActivity {
	private BalanceWidget balanceWidget;
	
	/**
	 * Opens BalanceActivity with FLAG_ACTIVITY_CLEAR_TOP; the balance
	 * itself is shown by BalanceWidget.
	 */
	public static void start(Context ctx) {
		Intent intent = new Intent(ctx, BalanceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}
	
	/**
	 * Overrides Activity.onCreate even without the annotation, since the signature matches.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_guangshopbalance);
		
		balanceWidget = (BalanceWidget) findViewById(R.id.balance_view);
	}
	
	protected void onResume() {
		super.onResume();
	}
}
