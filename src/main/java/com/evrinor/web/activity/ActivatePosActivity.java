/*
 * Screen that binds a POS machine to a serial number. The machine arrives as a serializable extra,
 * and the S/N is either typed in or returned by a scan screen. Either way, a background task sends
 * the machine GUID and the S/N to the bind API. The server status then decides between a
 * confirmation dialog that moves on to the POS list and a toast with the server message.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PosMachine;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

public class ActivatePosActivity extends BaseActivity {

	private View openScaleView;
	private View activeView;
	private TextView snTextView;

	private PosMachine posMachine;

	/**
	 * The PosMachine is passed as a Serializable extra under "tag_data", the key onCreate reads
	 * back. CLEAR_TOP closes any screens above an existing instance of this activity.
	 */
	public static void start(Context context,PosMachine posMachine) {
		Intent starter = new Intent(context, ActivatePosActivity.class);
		starter.putExtra("tag_data",posMachine);
		starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(starter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// Request code 1 carries the scanned S/N in the "capture" extra. The task starts
				// only when a machine was passed in, with its params ordered GUID then S/N.
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();
					String codes = bundle.getString("capture");
					System.out.println("codes:" + codes);
					if (posMachine != null) {
						new ActivatePosTask(this, R.string.load_default_msg,
								R.string.load_default_failed_msg).executeOnExecutor(
								Executors.newCachedThreadPool(),
								new String[] { posMachine.getGUID(),codes});
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_activatepos);

		openScaleView = findViewById(R.id.openScaleView);
		activeView = findViewById(R.id.activeView);
		snTextView = (TextView) findViewById(R.id.snView);

		posMachine = (PosMachine) getIntent().getSerializableExtra("tag_data");

		activeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty S/N field only shows a toast; otherwise the field text is sent exactly
				// as typed, without trimming.
				if (snTextView.getText().toString().equals("")) {
					MessageUtil.showShortToast(ActivatePosActivity.this,"请输入S/N码");
				}else {
					new ActivatePosTask(ActivatePosActivity.this, R.string.load_default_msg,
							R.string.load_default_failed_msg).executeOnExecutor(
							Executors.newCachedThreadPool(),
							new String[] { posMachine.getGUID(),snTextView.getText().toString()});
				}
			}
		});

		openScaleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CaptureActivity.startCapture(ActivatePosActivity.this);
			}
		});

	}

	private class ActivatePosTask extends LoadingTask<String, BaseEntry> {

		public ActivatePosTask(Context context, int loadingmsgId, int failedmsgId) {
			super(context, loadingmsgId, failedmsgId);
		}

		@Override
		public BaseEntry doInBackground(String... params) {
			BaseEntry result = null;
			ApiService apiService = new ApiServiceImpl();

			try {
				// Any exception is printed and swallowed, so the task returns null instead of
				// throwing.
				result = apiService.bindMachine(params[0],params[1]);

			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void onSuccess(BaseEntry data) {
			showActivationResult(data);
		}

		/**
		 * 显示激活结果
		 */
		private void showActivationResult(BaseEntry data) {
			// Status "1" means bound: the server message is shown if it is non-empty, otherwise a
			// default text, and the OK button opens the POS list. Any other status only toasts the
			// server message.
			if (data.getStatus().equals("1")) {
				String msg ;
				if (data.getMsg() != null && !data.getMsg().equals("")) {
					msg = data.getMsg();
				}else {
					msg = "绑定成功";
				}
				final MessageDialog dialog = new MessageDialog(context);
				dialog.setData("提示", msg,
						"确定", "", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PosListActivity.start(context);
							}
						}, null);
				dialog.show();

			} else {
				MessageUtil.showShortToast(context,data.getMsg());
			}
		}

	}

}
