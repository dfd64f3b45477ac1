/*
 * Shows a credential success screen and closes itself when the success view is tapped.
 */
package com.evrinor.web.activity;

import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

public class CredentialsSuccessActivity extends BaseActivity {
	View successView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_credentials_successed);
		successView = findViewById(R.id.successView);
		
		successView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing returns to whichever screen is beneath this one in the task.
				CredentialsSuccessActivity.this.finish();
			}
		});
	}
}
