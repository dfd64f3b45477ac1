/*
 * Collects the bank account details for an activity sign-up in either company or personal mode and
 * submits them. It requires an uploaded bank-account-opening licence before any submit. The
 * licence is uploaded through UploadPosCredentialsActivity, and when its result returns,
 * onActivityResult rewrites the status label. The save handler treats that label text as the
 * "uploaded" flag. Submission runs in SubmitBankCardTask, and on success the next screen is chosen
 * by the activity type.
 */
package com.evrinor.web.activity.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.UploadPosCredentialsActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.RequestParameter.PosAndActiviesCardParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.PosCredentialsInfo;
import com.evrinor.web.model.ResponseModel.PosUpCredentialsInfo;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.SeverBankInfo;
import com.evrinor.web.model.ResponseModel.activities.ActivitiesInfo;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class AddBankCardActivity extends BaseActivity implements View.OnTouchListener {

	private CustomButtonTop actionBar;
	
	private View bankOpenLicenseLayout;
	private View companyLayout;
	private View companyNameLayout;
	private View companyCardLayout;
	private View personCardLayout;
	private View companyCardNameLayout;
	private TextView licenseStatusView;
	private EditText companyCardNoView;
	private EditText companyBankNameView;
	private EditText companyNameView;
	private View saveButton;
	
	private ActivitiesInfo activitiesInfo;
	/**
	 * Set from "tag_iscompany" in readIntentExtras; when false, the company fields are hidden and
	 * only the licence is required.
	 */
	private Boolean isCompany = false;
	private static int selectImageRequest = 101;
	private static int uploadCredentialRequest = 201;
	private static int cardPhotoRequest = 401;
	private static int branchSelectRequest = 301;
	/**
	 * Lets the anonymous listeners and the task use this activity as a Context for toasts and the
	 * loading task.
	 */
	private Activity activity = this;

	SeverBankInfo bankInfo = null;
	BranchBankInfo branchInfo = null;
	ServerCityAreas provinceInfo = null;
	ServerCityAreas cityInfo = null;
	ServerCityAreas districtInfo = null;
	ServerCityAreas areaInfo = null;
	ServerCityAreas streetInfo = null;
	String bankName = "";
	String branchName = "";

	public static void start(Context context, Boolean isCompany, ActivitiesInfo activitiesInfo) {
		Intent intent = new Intent(context, AddBankCardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tag_iscompany", isCompany);
		intent.putExtra("tag_info", activitiesInfo);

		context.startActivity(intent);
	}

	/**
	 * Must run after companyLayout has been looked up, which is why onCreate calls it last.
	 */
	private void readIntentExtras() {
		isCompany = getIntent().getBooleanExtra("tag_iscompany", false);
		activitiesInfo = (ActivitiesInfo) getIntent().getSerializableExtra("tag_info");
		if (!isCompany)
			companyLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 901 with RESULT_OK is handled. A non-null credentials extra sets the exact
		// label text that the save handler compares against.
		if (requestCode == 901 && resultCode == RESULT_OK) {
			PosUpCredentialsInfo posCredentialsInfo = (PosUpCredentialsInfo) data.getSerializableExtra("tag_credentials");

			if (posCredentialsInfo != null) {
				licenseStatusView.setText("已上传");
				licenseStatusView.setTextColor(getResources().getColor(R.color.txt_black));
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitiesbindcard);
		this.actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
		this.bankOpenLicenseLayout = findViewById(R.id.bankAccountOpenLicenceUrlLayout);
		this.companyLayout = findViewById(R.id.companyLayout);
		this.companyNameLayout = findViewById(R.id.companyNameLayout);
		this.companyCardLayout = findViewById(R.id.companyCardLayout);
		this.personCardLayout = findViewById(R.id.personCardLayout);
		this.companyCardNameLayout = findViewById(R.id.companyCardNameLayout);
		this.licenseStatusView = (TextView) findViewById(R.id.bankAccountOpenLicenceUrlView);
		this.companyCardNoView = (EditText) findViewById(R.id.companyCardNoView);
		this.companyNameView = (EditText) findViewById(R.id.companyNameView);
		this.companyBankNameView = (EditText) findViewById(R.id.companyBankNameView);
		this.saveButton = findViewById(R.id.saveBtn);
		this.bankOpenLicenseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes null as the third argument; the licence type constant tells the upload
				// screen what is being uploaded.
				UploadPosCredentialsActivity.start(AddBankCardActivity.this, UploadPosCredentialsActivity.CredentialType.BANKACCOUNTOPENLICENCE,
						null);
			}
		});
		this.saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PosAndActiviesCardParams postParams = new PosAndActiviesCardParams();
				// The source is the activity type, and company nature is always sent as 2 whatever
				// isCompany holds.
				postParams.setFrom(activitiesInfo.getType());
				postParams.setCompanyNature(2);
				// Company mode checks, in order, the account name, account number, bank name and
				// then the licence. The first empty field shows a toast, takes focus and opens the
				// keyboard, and nothing is submitted.
				if (isCompany) {
					if (companyNameView.getText().toString().equals("")) {
						MessageUtil.showShortToast(activity, "请输入开户名称");
						companyNameView.requestFocus();
						WebApplication.getInstance().showSoftInput(companyNameView);
					} else if (companyCardNoView.getText().toString().equals("")) {
						MessageUtil.showShortToast(activity, "请输入对公银行账号");
						companyCardNoView.requestFocus();
						WebApplication.getInstance().showSoftInput(companyCardNoView);
					} else if (companyBankNameView.getText().toString().equals("")) {
						MessageUtil.showShortToast(activity, "请输入开户银行");
						companyBankNameView.requestFocus();
						WebApplication.getInstance().showSoftInput(companyBankNameView);
					} else if (!licenseStatusView.getText().equals("已上传")) {
						// A missing licence starts the upload flow instead of submitting, through
						// the same click handler as the licence row.
						bankOpenLicenseLayout.performClick();
					} else {
						// Company accounts are sent as type 0 with the three entered fields.
						postParams.setBankAccountType(0);
						postParams.setBankAccountName(companyNameView.getText().toString());
						postParams.setBankCardNumber(companyCardNoView.getText().toString());
						postParams.setBankBranch(companyBankNameView.getText().toString());
						new SubmitBankCardTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(
								Executors.newCachedThreadPool(), new PosAndActiviesCardParams[] { postParams });
					}
				} else {
					if (!licenseStatusView.getText().equals("已上传")) {
						bankOpenLicenseLayout.performClick();
					} else {
						// Personal accounts are sent as type 1 with no account fields, so the
						// licence is the only requirement.
						postParams.setBankAccountType(1);
						new SubmitBankCardTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(
								Executors.newCachedThreadPool(), new PosAndActiviesCardParams[] { postParams });
					}

				}
			}
		});
		readIntentExtras();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	private class SubmitBankCardTask extends LoadingTask {

		public SubmitBankCardTask(Context context, int loadMsg, int loadFailedMsg) {
			super(context, loadMsg, loadFailedMsg);
		}

		public void handleResult(BaseEntry<PosCredentialsInfo> result) {
			if (result.getStatus().equals("1")) {
				// Type 2 opens the activity through the application and stays on this screen. Type
				// 1 opens the POS count picker and finishes. Any other type, or a null
				// activitiesInfo, does nothing.
				if (activitiesInfo != null && activitiesInfo.getType() == 2) {
					WebApplication.getInstance().openActivities(AddBankCardActivity.this, activitiesInfo);
				}
				if (activitiesInfo != null && activitiesInfo.getType() == 1) {
					SelectPosNumActivity.start(AddBankCardActivity.this, activitiesInfo);
					finish();
				}

			} else {
				MessageUtil.showShortToast(activity, result.getMsg());
			}
		}

		@Override
		public void onSuccess(Object result) {
			handleResult((BaseEntry) result);
		}

		public BaseEntry<PosCredentialsInfo> requestSubmit(PosAndActiviesCardParams... params) {
			ApiService apiService = new ApiServiceImpl();
			try {
				// Only the first parameter is sent; the save handler always passes a
				// single-element array.
				return apiService.addPosCardInfo(params[0]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public Object doInBackground(Object[] params) {
			// The cast holds because executeOnExecutor receives a PosAndActiviesCardParams[].
			return requestSubmit((PosAndActiviesCardParams[]) params);
		}

	}
}
