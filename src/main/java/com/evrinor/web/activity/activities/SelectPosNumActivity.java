/*
 * Lets the user pick how many POS units to apply for, starting from the number already in the
 * layout's amount text. The minus button stops at 1 and the plus button has no upper limit. Apply
 * sends the displayed count and the company nature of the ActivitiesInfo from "tag_data" to
 * PosPayActivity.loadDeposit.
 */
package com.evrinor.web.activity.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.PosPayActivity;
import com.evrinor.web.model.ResponseModel.activities.ActivitiesInfo;
import com.evrinor.web.widget.CustomButtonTop;

public class SelectPosNumActivity extends BaseActivity {

	private CustomButtonTop actionBar;

	private View addAmountView;
	private View lessenAmountView;
	private TextView amountView;
	private View applyView;

	private ActivitiesInfo activitiesInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_posnum);
		this.applyView = findViewById(R.id.applyView);
		this.actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
		this.amountView = (TextView) findViewById(R.id.amountView);
		this.lessenAmountView = findViewById(R.id.lessenAmountView);
		this.addAmountView = findViewById(R.id.addAmountView);
		lessenAmountView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parses the current text on every click, so the text must stay an integer. From 3
				// the result is 2 and is shown; from 1 the result is 0, which fails the check, so
				// 1 stays.
				int amount = Integer.parseInt(amountView.getText().toString()) - 1;
				if (amount >= 1)
					amountView.setText("" + amount);
			}
		});
		addAmountView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No upper bound, so the count can grow until the int limit.
				int amount = Integer.parseInt(amountView.getText().toString()) + 1;
				amountView.setText("" + amount);
			}
		});
		// Read during onCreate, before any click can run, so the apply handler always sees it.
		this.activitiesInfo = (ActivitiesInfo) getIntent().getSerializableExtra("tag_data");
		this.applyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count goes as the displayed string and the nature as decimal text, for
				// example nature 2 becomes "2".
				PosPayActivity.loadDeposit(SelectPosNumActivity.this, amountView.getText().toString(), "" + activitiesInfo.getCompanyNature());
			}
		});
	}

	public static void start(Context context, ActivitiesInfo activitiesInfo) {
		Intent intent = new Intent(context, SelectPosNumActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tag_data", activitiesInfo);
		context.startActivity(intent);
	}
}
