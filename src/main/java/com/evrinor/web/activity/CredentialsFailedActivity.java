/*
 * Shows why a credential audit failed, from a CredentialInfo carried in the Intent. onCreate fills
 * in the audit result and shows the corporate section only when isLegalPerson is 0. When there is
 * audit detail, it puts a failure icon and blank text on each document row whose status is 0 or 2.
 * Re-upload opens SelectCredentialsActivity with the same info and closes this screen. Delete asks
 * for confirmation through a MessageDialog and then runs DeleteShopTask, which finishes with
 * RESULT_OK when the server answers status "1".
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.credentials.SelectCredentialsActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.credentials.CredentialInfo;

import java.util.concurrent.Executors;

public class CredentialsFailedActivity extends BaseActivity {
	private TextView auditResultView, personPhotoView, withdrawCardStatusView, idCardBackView, idCardFrontView,
			businessLicenseView, corPersonAuthView, corIdCardBackView, corIdCardFrontView, signboardView, shopView;
	private View reUpdateCredentialsView, corporateLayout, deleteView;
	/**
	 * Read once in onCreate. DeleteShopTask later reads its shop id from its background thread.
	 */
	private CredentialInfo credentialInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credentials_failed);
		reUpdateCredentialsView = findViewById(R.id.reUpdateCredentialsView);
		corporateLayout = findViewById(R.id.corporateLayout);
		deleteView = findViewById(R.id.deleteView);
		auditResultView = (TextView) findViewById(R.id.auditResultView);
		personPhotoView = (TextView) findViewById(R.id.personPhotoView);
		withdrawCardStatusView = (TextView) findViewById(R.id.bankcardFrontView);
		idCardBackView = (TextView) findViewById(R.id.idcardbackView);
		idCardFrontView = (TextView) findViewById(R.id.idcardfrontView);
		businessLicenseView = (TextView) findViewById(R.id.businessLicenseView);
		corPersonAuthView = (TextView) findViewById(R.id.corPersonAuthView);
		corIdCardBackView = (TextView) findViewById(R.id.corIdCardBackView);
		corIdCardFrontView = (TextView) findViewById(R.id.corIdCardFrontView);
		signboardView = (TextView) findViewById(R.id.signboardView);
		shopView = (TextView) findViewById(R.id.shopView);

		// The extra under "tag_credentialsinfo" must be present, because onCreate dereferences it
		// for every row below.
		credentialInfo = (CredentialInfo) getIntent().getSerializableExtra("tag_credentialsinfo");

		reUpdateCredentialsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectCredentialsActivity.start(CredentialsFailedActivity.this, credentialInfo);
				// Finishing right after starting the next screen means back navigation from
				// SelectCredentialsActivity skips this one.
				CredentialsFailedActivity.this.finish();
			}
		});

		deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final MessageDialog dialog = new MessageDialog(CredentialsFailedActivity.this);
				// The first listener confirms and runs the deletion, and the second only closes
				// the dialog. Both dismiss the dialog first.
				dialog.setData("", "", "", "", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog closes before the task starts, so only the task's loading
						// message stays on screen.
						dialog.dismiss();
						// 删除当前的认证
						new DeleteShopTask(CredentialsFailedActivity.this, R.string.load_default_msg,
								R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		auditResultView.setText(credentialInfo.getAuditResult());

		// 0 shows the corporate rows, and any other value, e.g. 1, hides them.
		if (credentialInfo.getIsLegalPerson() == 0) {
			corporateLayout.setVisibility(View.VISIBLE);
		} else {
			corporateLayout.setVisibility(View.GONE);
		}

		// With no detail entries no row is marked, even when an individual status is 0 or 2.
		if (credentialInfo.getAuditStatusDetail() != null && credentialInfo.getAuditStatusDetail().size() > 0) {
			// One drawable is shared by every marked row. setBounds is required because
			// setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws using bounds
			// already set on the drawable.
			Drawable nav_up = getResources().getDrawable(R.drawable.credentials_upimage_failed);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());

			// Statuses 0 and 2 mark the row, clearing its text and placing the icon on the right.
			// A status of 1, for example, leaves the row as laid out. The same rule repeats for
			// each document below.
			if (credentialInfo.getCompanyLicenseStatus() == 0 || credentialInfo.getCompanyLicenseStatus() == 2) {
				businessLicenseView.setCompoundDrawables(null, null, nav_up, null);
				businessLicenseView.setText("");
			}

			if (credentialInfo.getLegalPersonIdCardFrontStatus() == 0
					|| credentialInfo.getLegalPersonIdCardFrontStatus() == 2) {
				corIdCardFrontView.setCompoundDrawables(null, null, nav_up, null);
				corIdCardFrontView.setText("");
			}

			if (credentialInfo.getLegalPersonIdCardBackStatus() == 0
					|| credentialInfo.getLegalPersonIdCardBackStatus() == 2) {
				corIdCardBackView.setCompoundDrawables(null, null, nav_up, null);
				corIdCardBackView.setText("");
			}

			if (credentialInfo.getIdCardFrontStatus() == 0 || credentialInfo.getIdCardFrontStatus() == 2) {
				idCardFrontView.setCompoundDrawables(null, null, nav_up, null);
				idCardFrontView.setText("");
			}

			if (credentialInfo.getIdCardBackStatus() == 0 || credentialInfo.getIdCardBackStatus() == 2) {
				idCardBackView.setCompoundDrawables(null, null, nav_up, null);
				idCardBackView.setText("");
			}

			if (credentialInfo.getPersonIdCardStatus() == 0 || credentialInfo.getPersonIdCardStatus() == 2) {
				personPhotoView.setCompoundDrawables(null, null, nav_up, null);
				personPhotoView.setText("");
			}

			if (credentialInfo.getWithdrawCardStatus() == 0 || credentialInfo.getWithdrawCardStatus() == 2) {
				withdrawCardStatusView.setCompoundDrawables(null, null, nav_up, null);
				withdrawCardStatusView.setText("");
			}

			if (credentialInfo.getShopFaceStatus() == 0 || credentialInfo.getShopFaceStatus() == 2) {
				signboardView.setCompoundDrawables(null, null, nav_up, null);
				signboardView.setText("");
			}

			if (credentialInfo.getShopRoomStatus() == 0 || credentialInfo.getShopRoomStatus() == 2) {
				shopView.setCompoundDrawables(null, null, nav_up, null);
				shopView.setText("");
			}
		}
	}

	/**
	 * A non-static inner class, so it can read credentialInfo and call setResult and finish on
	 * this activity.
	 */
	private class DeleteShopTask extends LoadingTask<Void, BaseEntry> {
		public DeleteShopTask(Context context, int msgId, int failedId) {
			super(context, msgId, failedId);
		}

		@Override
		public BaseEntry doInBackground(Void... params) {
			AppUserApi appUserApi = new AppUserApiImpl();
			try {
				// The numeric shop id is sent as a String. Any exception is printed and turns into
				// a null result.
				return appUserApi.deleteShop(credentialInfo.getShopId() + "");
			} catch (ExError exError) {
				exError.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry result) {
			if (result.getStatus().equals("1")) {
				// RESULT_OK reaches a caller that started this screen for a result, and finish
				// then closes it.
				setResult(RESULT_OK);
				finish();
			} else {
				// Any status other than "1" shows the server's message and keeps the screen open.
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}
	}
}
