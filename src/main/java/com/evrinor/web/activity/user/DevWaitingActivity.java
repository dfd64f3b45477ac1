/*
 * Placeholder screen whose title and text come from extras. startWithTitle passes a title and a
 * no-permission flag; start passes an empty title, which the isEmpty check skips, so the layout's
 * title stays.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.CustomButtonTop;

public class DevWaitingActivity extends BaseActivity {
	private TextView contentView;
	private CustomButtonTop actionBar;

    public static void start(Context ctx, Boolean nopermission) {
		DevWaitingActivity.startWithTitle(ctx, nopermission, "");
	}
    
    public static void startWithTitle(Context ctx, Boolean nopermission, String title) {
		Intent intent = new Intent(ctx, DevWaitingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tag_data", nopermission);
		intent.putExtra("tag_title", title);
		ctx.startActivity(intent);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_nondev_waiting);
		
		contentView = (TextView) findViewById(R.id.contentView);
		actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
		
		String title = getIntent().getStringExtra("tag_title");
		
		if (!TextUtils.isEmpty(title)){
			actionBar.setTitle(title);
		}
		
		// Only a true flag replaces the layout's text with the no-permission message; a missing
		// extra reads as false.
		if(getIntent().getBooleanExtra("tag_data", false)){
			contentView.setText("您无权限查看");
		}
	}
}
