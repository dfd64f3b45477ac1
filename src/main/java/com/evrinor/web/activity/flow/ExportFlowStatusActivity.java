/*
 * Shows the state of a trade flow export. When the last export log comes in the intent, the screen
 * shows a wait image with the minutes left in a 30-minute interval and hides the finish view;
 * without a log it hides the top button and lets the finish view close the screen.
 */
package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.CommonUtils;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.LastestExportLog;
import com.evrinor.web.widget.CustomButtonTop;

public class ExportFlowStatusActivity extends BaseActivity {

	private CustomButtonTop topBar;
	private ImageView statusImage;
	private TextView statusText;
	private TextView contentText;
	private View finishView;

	private LastestExportLog exportLog;

	public static void start(Context context, LastestExportLog exportLog) {
		Intent intent = new Intent(context, ExportFlowStatusActivity.class);
		intent.putExtra("tag_data", exportLog);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exportflowsstatus);
		this.setSlidable(false);

		topBar = (CustomButtonTop) findViewById(R.id.actionbar);
		statusImage = (ImageView) findViewById(R.id.statusImageView);
		statusText = (TextView)findViewById(R.id.statusView);
		contentText = (TextView)findViewById(R.id.contentView);
		finishView = findViewById(R.id.finishView);

		this.exportLog = (LastestExportLog)getIntent().getSerializableExtra("tag_data");

		if (this.exportLog != null) {
			topBar.setTopButtonText("取消");
			statusImage.setImageResource(R.drawable.wait300);
			statusText.setText("请等待");
			// getSecondsSince parses the export time with the given pattern, and integer division
			// drops partial minutes: 779 seconds ago gives 12 minutes, so 18 is shown.
			long minues = 30L - CommonUtils.getSecondsSince(exportLog.getExportTime(), "yyyy-MM-dd HH:mm:ss") / 60L;
			contentText.setText("间隔30分钟允许操作一次，" + minues + "分钟后可再操作，请耐心等待");
			finishView.setVisibility(View.GONE);
		} else {
			topBar.setTopButtonVisible(false);
			// Only this branch wires the finish view, since the branch with a log hides it.
			finishView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}


}
