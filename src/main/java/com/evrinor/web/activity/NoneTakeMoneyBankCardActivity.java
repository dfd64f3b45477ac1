/*
 * Lets the user add a bank card, then hands the add screen's result back to its own caller
 * together with the PayChannelInfo it was started with.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.PayChannelInfo;

/**
 * 增加银行卡Activity
 */

public class NoneTakeMoneyBankCardActivity extends BaseActivity{

	/**
	 * A non-Activity context can't receive results, so it falls back to a plain start and
	 * requestCode is unused.
	 */
	public static void startForResult(Context ctx, int requestCode,PayChannelInfo info) {
		Intent intent = new Intent(ctx, NoneTakeMoneyBankCardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tag_data", info);
		if (ctx instanceof Activity) {
			((Activity) ctx).startActivityForResult(intent, requestCode);
		} else {
			ctx.startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 501 must match the request code used when opening AddBackCardActivity below, and only an
		// OK result is forwarded.
		if (resultCode == Activity.RESULT_OK && requestCode == 501) {
			System.out.println("takemoney!!");
			// Adds the original channel info under the EXTRA_CC key, so the caller gets it
			// together with whatever the add screen returned.
			data.putExtra(Intent.EXTRA_CC,getIntent().getSerializableExtra("tag_data"));
			setResult(RESULT_OK,data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nonetakemoneybankcard);
		
		findViewById(R.id.addBankBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddBackCardActivity.startForResult((Context) NoneTakeMoneyBankCardActivity.this,501);
			}
		});

	}

}
