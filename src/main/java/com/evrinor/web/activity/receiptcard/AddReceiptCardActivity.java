/*
 * Lets a user create a receipt card for a shop. start() packs a shop id and a name into the
 * intent, and onCreate prefills the name field with that name and wires a toggle switch and a save
 * button. Saving runs a background task that sends the name, the shop id and a fee flag taken from
 * the switch. If the response status is "1" the screen closes; otherwise the server message is
 * shown. Pressing back asks for confirmation whenever the name field is not empty, which includes
 * the prefilled name.
 */
package com.evrinor.web.activity.receiptcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.ReceiptCardApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class AddReceiptCardActivity extends BaseActivity {
	public static void start(Context context,String shopName) {
		// Uses the logged-in user's shop id from the application singleton, then delegates to the
		// full overload.
		AddReceiptCardActivity.start(context, WebApplication.getInstance().getUserInfo().getShopId(), shopName);
	}
	public static void start(Context context,int shopId,String shopName) {
		Intent intent = new Intent(context, AddReceiptCardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tag_data", shopId);
		intent.putExtra("tag_title", shopName);
		// From an Activity the screen is started for a result with request code 666, so the
		// caller's onActivityResult can react. Any other context gets a plain start.
		if(context  instanceof Activity) {
			((Activity)context).startActivityForResult(intent, 666);
		}else
		context.startActivity(intent);
	}

	private CustomButtonTop actionBar;
	private EditText titleEdit;
	private View poundageSwitch,saveButton;
	private int shopId;

	final int maxNameLength = 20;
	@Override
	public void onBackPressed() {
		// An empty name exits at once. Otherwise a dialog opens whose first button finishes the
		// activity and whose second only dismisses the dialog.
		if(titleEdit.getText().toString().equals("")){
			super.onBackPressed();
		}else {
			final MessageDialog messageDialog = new MessageDialog(this);
			messageDialog.setButtons("提示", "退出此次编辑？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
				}
			});
			messageDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addreceiptcard);
		setSlidable(false);

		//初始化控件
		actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
		actionBar.setTopButtonText("取消");
		poundageSwitch = findViewById(R.id.poundageSwitchbtn);
		titleEdit = (EditText) findViewById(R.id.titleView);
		saveButton = findViewById(R.id.saveView);

		poundageSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switch's on/off state lives only in the view's selected flag, which the save
				// task reads later.
				poundageSwitch.setSelected(!poundageSwitch.isSelected());
			}
		});

		// Falls back to shop id 0 if the extra is absent.
		shopId = getIntent().getIntExtra("tag_data", 0);
		titleEdit.setText(getIntent().getStringExtra("tag_title"));

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(titleEdit.getText().toString().equals("")){
					MessageUtil.showMessageDialog(AddReceiptCardActivity.this,"请输入收款码名称");
				}else{
					// Blank names are rejected before any request is made. Each valid save runs
					// its task on a new cached thread pool rather than AsyncTask's default serial
					// executor.
					new ReceiptCardSaveTask(AddReceiptCardActivity.this,R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
				}
			}
		});
	}

	private class ReceiptCardSaveTask  extends LoadingTask<Void, BaseEntry<ReceiptCardInfo>> {

		public ReceiptCardSaveTask(Context context, int msgId, int failMsgId) {
			super(context, msgId, failMsgId);
		}
		@Override
		public BaseEntry<ReceiptCardInfo> doInBackground(Void... params) {

			ReceiptCardApi api = new com.evrinor.web.api.impl.ReceiptCardApi();
			try {
				// A selected switch sends "2" and an unselected one sends "1". The shop id goes as
				// text, so 15 becomes "15".
				return api.modifyReceiptCard("",titleEdit.getText().toString(),""+shopId,poundageSwitch.isSelected()?"2":"1");
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Any exception is printed and the task yields null instead of a response.
			return null;
		}
		@Override
		public void onSuccess(BaseEntry<ReceiptCardInfo> result) {
			// Only the status string "1" counts as success. Any other status keeps the screen open
			// and shows the server's message.
			if(result.getStatus().equals("1")) {
				finish();
			}else{
				MessageUtil.showMessageDialog(context,result.getMsg());
			}
		}
	}
}
