/*
 * Lets the user choose a personal or a company account. The choice is written into the
 * ActivitiesInfo from the "tag_data" extra as company nature 1 or 2 and handed to
 * WebApplication.openActivities.
 */
package com.evrinor.web.activity.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.activities.ActivitiesInfo;

public class SelectBusinessActivity extends BaseActivity {
	private View personBankButton;
	private View companyBankButton;

	ActivitiesInfo activitiesInfo;

	public static void start(Context context, ActivitiesInfo activitiesInfo) {
		Intent intent = new Intent(context, SelectBusinessActivity.class);
		intent.putExtra("tag_data", activitiesInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_business_type);
		this.personBankButton = findViewById(R.id.personBankView);
		this.companyBankButton = findViewById(R.id.selectBankTypeView);
		activitiesInfo = (ActivitiesInfo) getIntent().getSerializableExtra("tag_data");
		this.personBankButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The same ActivitiesInfo object is mutated on each tap. This screen is not
				// finished, so returning here and tapping again overwrites the earlier nature.
				activitiesInfo.setCompanyNature(1);
				WebApplication.getInstance().openActivities(SelectBusinessActivity.this, activitiesInfo);
			}
		});
		this.companyBankButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activitiesInfo.setCompanyNature(2);
				WebApplication.getInstance().openActivities(SelectBusinessActivity.this, activitiesInfo);
			}
		});
	}
}
