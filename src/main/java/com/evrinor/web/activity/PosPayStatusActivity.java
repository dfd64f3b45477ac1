/*
 * Shows the outcome of a POS deposit payment and decides where Back leads. start passes the
 * outcome as a boolean extra. onCreate swaps in the success title, button text, status colour and
 * icon only when it is true, leaving the layout as inflated otherwise. Both the button and Back go
 * through onBackPressed.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.widget.CustomButtonTop;

public class PosPayStatusActivity extends BaseActivity {
	private CustomButtonTop actionBar;
	private TextView btnView;
	private ImageView imageView;
	private TextView contentView;
	private TextView statusView;

	private Boolean paySucceeded;

	public static void start(Context ctx, Boolean paySucceeded) {
		Intent intent = new Intent(ctx, PosPayStatusActivity.class);
		intent.putExtra("tag_data", paySucceeded);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// On success, Back opens the main tab screen instead of returning to the payment page; on
		// failure, normal back navigation applies.
		if (paySucceeded) {
			MainTabActivity.start(this);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pospaystatus);

		actionBar = (CustomButtonTop)this.findViewById(R.id.actionbar);
		btnView = (TextView)this.findViewById(R.id.btnView);
		imageView = (ImageView)this.findViewById(R.id.imageView);
		contentView = (TextView)this.findViewById(R.id.contentView);
		statusView = (TextView)this.findViewById(R.id.statusView);

		// A missing extra reads as false, so the screen then shows the non-success layout.
		paySucceeded = getIntent().getBooleanExtra("tag_data", false);
		if (paySucceeded) {
			actionBar.setTitle("支付成功");
			btnView.setText("确定");
			statusView.setText("支付成功");
			statusView.setTextColor(getResources().getColor(R.color.maincolor));
			imageView.setImageResource(R.drawable.pospaysuccessicon);
		}

		btnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PosPayStatusActivity.this.onBackPressed();
			}
		});
	}
}
