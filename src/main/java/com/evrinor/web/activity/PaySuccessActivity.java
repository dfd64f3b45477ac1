/*
 * Shows a payment success screen with the amount text passed to launch. The status view plays a
 * loading animation first and switches to the success state after one second. The confirm button
 * simply finishes the screen, and the top button of the action bar is hidden.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.CustomStatusView;

public class PaySuccessActivity extends BaseActivity {

	private CustomStatusView statusView;
	private CustomButtonTop actionBar;
	private TextView moneyView;
	private View confirmView;

	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
	 * activities above it are closed. The money text travels as EXTRA_TEXT and the action as
	 * EXTRA_TEMPLATE.
	 */
	public static void launch(Context from, String money, String action) {
		Intent intent = new Intent(from, PaySuccessActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(Intent.EXTRA_TEXT, money);
		intent.putExtra(Intent.EXTRA_TEMPLATE, action);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSlidable(false);
		setContentView(R.layout.activity_paysuccess);

		actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
		moneyView = (TextView) findViewById(R.id.moneyView);
		confirmView = findViewById(R.id.confireView);
		statusView = (CustomStatusView) findViewById(R.id.status_view);

		String str = getIntent().getStringExtra(Intent.EXTRA_TEMPLATE);

		str = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		moneyView.setText(str);
		actionBar.setTopButtonVisible(false);
		statusView.startLoading();
		// The Handler binds to the UI thread's looper, so showSuccess runs on the main thread
		// about 1000 ms after startLoading.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				statusView.showSuccess();
			}
		}, 1000);

		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
