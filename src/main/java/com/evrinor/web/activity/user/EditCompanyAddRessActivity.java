/*
 * Edits a shop's business address. The shop info from tag_data pre-fills the field, and the save
 * menu button checks for non-blank input before SaveAddressTask sends the shop id and address in
 * the background. A status of "1" closes the screen; any other status shows the server's message.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.CredentialUserShopInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

/**
 * 完善公司信息
 * 
 */
public class EditCompanyAddRessActivity extends BaseActivity {

	private CustomButtonTop actionBar;
	private EditText addressEdit;

	public static void start(Context context, CredentialUserShopInfo info) {
		Intent intent = new Intent(context, EditCompanyAddRessActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tag_data", info);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editcompanyaddress);

		this.actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
		this.addressEdit = (EditText) findViewById(R.id.companyAddRessView);
		
		final CredentialUserShopInfo shopInfo=(CredentialUserShopInfo)getIntent().getSerializableExtra("tag_data");
		
		if(shopInfo.getAddress()!=null&&!shopInfo.getAddress().equals("")){
			addressEdit.setText(shopInfo.getAddress());
			// Puts the cursor after the pre-filled text.
			addressEdit.setSelection(shopInfo.getAddress().length());
		}
		
		this.actionBar.setMenuBtnVisible(true);
		this.actionBar.setMenuButtonText("保存");
		this.actionBar.setMenuClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so whitespace-only input gets the prompt and the saved address has no
				// outer spaces.
				if(addressEdit.getText().toString().trim().equals("")){
					MessageUtil.showMessageDialog(EditCompanyAddRessActivity.this, "请输入经营地址");
				}else{
					 SaveAddressTask task = new SaveAddressTask(EditCompanyAddRessActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
					 // Order matters: doInBackground reads the shop id as params[0] and the
					 // address as params[1], and +"" turns the id into a String.
					 task.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {shopInfo.getShopId()+"", addressEdit.getText().toString().trim()});
				}
			}
		});
	}
	
	/**
	 * Raw LoadingTask, so the framework-facing methods take Object and forward to typed versions.
	 */
	private class SaveAddressTask extends LoadingTask {

		public SaveAddressTask(Context ctx, int dlgtitle, int dlgmsg) {
			super(ctx, dlgtitle, dlgmsg);
		}

		@Override
		public Object doInBackground(Object[] params) {
			// params is the String[] built at the call site, so the cast holds; the call resolves
			// to the String... overload rather than back to this method.
			return doInBackground((String[]) params);
		}

		public BaseEntry doInBackground(String... params) {
			AppUserApi api = new AppUserApiImpl();
			try {
				// Only the shop id and the address are supplied; every other argument is null.
				return api.submitRegistration(params[0], null, null, null, params[1], null, null, null, null);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(Object obj) {
			onSaveResult((BaseEntry) obj);
		}

		public void onSaveResult(BaseEntry result) {
			// On status "1" the activity finishes and the previous screen shows again; otherwise
			// the server's msg is shown and the user can edit and retry.
			if (result.getStatus().equals("1")) {
				EditCompanyAddRessActivity.this.finish();
			} else {
				MessageUtil.showMessageDialog(context, result.getMsg());
			}
		}
	}
	
}
