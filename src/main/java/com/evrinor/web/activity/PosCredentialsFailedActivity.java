/*
 * Loads the merchant's POS credential review and inviter before the screen opens, then shows which
 * document rows apply and marks each missing document. start runs CredentialsLoadTask off the main
 * thread. That task asks for the inviter, then the credentials status, and only on a status of "1"
 * starts this activity with both results as intent extras. onCreate reads those extras and hides
 * every document row. It re-shows the rows chosen by bank account type, company nature and the
 * applicant/corporate flags, then flags each row whose URL is null with a failure icon and label.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PosCredentialsInfo;
import com.evrinor.web.model.ResponseModel.PosInviterInfo;

import java.util.concurrent.Executors;

public class PosCredentialsFailedActivity extends BaseActivity {
	private View inviterLayout;
	private TextView inviterNameView;
	private TextView inviterMobileView;
	/**
	 * Hidden as soon as an inviter is known, so binding is offered only when no inviter came with
	 * the intent.
	 */
	private View bindRecommondView;

	private View idCardFrontLayout;
	private TextView idCardFrontView;
	private View idCardBackLayout;
	private TextView idCardBackView;
	private View corBankCardFrontLayout;
	private TextView corBankCardFrontView;
	private View corporateIDCardCopyUrlLayout;
	private TextView corporateIDCardCopyUrlView;
	private View businessLicenseCopyUrlLayout;
	private TextView businessLicenseCopyUrlView;
	private View bankAccountOpenLicenceUrlLayout;
	private TextView bankAccountOpenLicenceUrlView;
	private View bankAccountAuthUrlLayout;
	private TextView bankAccountAuthUrlView;
	private View idcardcopyLayout;
	private TextView idcardcopyView;
	private View bankcardFrontLayout;
	private TextView bankcardFrontView;
	private View reUpdateCredentialsView;

	/**
	 * Taken from the intent extra and read without a null check, so the activity must be opened
	 * with "tag_credentialsinfo" set, as CredentialsLoadTask does; the re-upload button also
	 * passes it on.
	 */
	private PosCredentialsInfo credentialsInfo;

	public static void start(Context ctx) {
		// The activity is not started here; CredentialsLoadTask.onSuccess starts it once both
		// requests have finished.
		CredentialsLoadTask loadTask = new CredentialsLoadTask(ctx, R.string.load_default_msg, R.string.load_default_failed_msg);
		loadTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_poscredentials_failed);

		inviterLayout = this.findViewById(R.id.inviterLayout);
		inviterNameView = (TextView)this.findViewById(R.id.inviterNameView);
		inviterMobileView = (TextView)this.findViewById(R.id.inviterMobileView);
		bindRecommondView = this.findViewById(R.id.bindRecommondView);
		idCardFrontLayout = this.findViewById(R.id.IdCardFrontLayout);
		idCardBackLayout = this.findViewById(R.id.IdCardBackLayout);
		corBankCardFrontLayout = this.findViewById(R.id.corBankCardFrontLayout);
		corporateIDCardCopyUrlLayout = this.findViewById(R.id.corporateIDCardCopyUrlLayout);
		businessLicenseCopyUrlLayout = this.findViewById(R.id.businessLicenseCopyUrlLayout);
		bankAccountOpenLicenceUrlLayout = this.findViewById(R.id.bankAccountOpenLicenceUrlLayout);
		bankAccountAuthUrlLayout = this.findViewById(R.id.bankAccountAuthUrlLayout);
		idcardcopyLayout = this.findViewById(R.id.idcardcopyLayout);
		bankcardFrontLayout = this.findViewById(R.id.bankcardFrontLayout);
		reUpdateCredentialsView = this.findViewById(R.id.reUpdateCredentialsView);

		idCardFrontView = (TextView)this.findViewById(R.id.IdCardFrontView);
		idCardBackView = (TextView)this.findViewById(R.id.IdCardBackView);
		corBankCardFrontView = (TextView)this.findViewById(R.id.corBankCardFrontView);
		corporateIDCardCopyUrlView = (TextView)this.findViewById(R.id.corporateIDCardCopyUrlView);
		businessLicenseCopyUrlView = (TextView)this.findViewById(R.id.businessLicenseCopyUrlView);
		bankAccountOpenLicenceUrlView = (TextView)this.findViewById(R.id.bankAccountOpenLicenceUrlView);
		bankAccountAuthUrlView = (TextView)this.findViewById(R.id.bankAccountAuthUrlView);
		idcardcopyView = (TextView)this.findViewById(R.id.idcardcopyView);
		bankcardFrontView = (TextView)this.findViewById(R.id.bankcardFrontView);

		// Both keys must match the ones CredentialsLoadTask.onSuccess writes; the inviter extra is
		// null when the inviter lookup did not return status "1".
		credentialsInfo = (PosCredentialsInfo)this.getIntent().getSerializableExtra("tag_credentialsinfo");
		PosInviterInfo inviterInfo = (PosInviterInfo)getIntent().getSerializableExtra("tag_inviterinfo");


		if (inviterInfo != null) {
			inviterLayout.setVisibility(View.VISIBLE);
			bindRecommondView.setVisibility(View.GONE);
			inviterNameView.setText(inviterInfo.getName());
			inviterMobileView.setText(inviterInfo.getMobile());
		}

		// Every document row is hidden first so only the branch below decides what shows. The
		// corporate ID card, business licence, account authorisation and ID card copy rows are not
		// re-shown here, though their labels are still updated further down.
		idCardFrontLayout.setVisibility(View.GONE);
		idCardBackLayout.setVisibility(View.GONE);
		corBankCardFrontLayout.setVisibility(View.GONE);
		corporateIDCardCopyUrlLayout.setVisibility(View.GONE);
		businessLicenseCopyUrlLayout.setVisibility(View.GONE);
		bankAccountOpenLicenceUrlLayout.setVisibility(View.GONE);
		bankAccountAuthUrlLayout.setVisibility(View.GONE);
		idcardcopyLayout.setVisibility(View.GONE);
		bankcardFrontLayout.setVisibility(View.GONE);

		// Example: bankAccountType 0 shows only the account-opening licence. Type 1 with
		// companyNature 1 shows only the corporate bank card. Type 1 with any other nature shows
		// the licence and the personal bank card, plus both ID card sides when isApplicant and
		// isCorporate are both 0.
		if(credentialsInfo.getBankAccountType() == 0) {
			bankAccountOpenLicenceUrlLayout.setVisibility(View.VISIBLE);
		} else {
			if (credentialsInfo.getCompanyNature()==1) {
				corBankCardFrontLayout.setVisibility(View.VISIBLE);
			} else {
				bankAccountOpenLicenceUrlLayout.setVisibility(View.VISIBLE);
				if (credentialsInfo.getIsApplicant() == 0 && credentialsInfo.getIsCorporate() == 0) {
					idCardFrontLayout.setVisibility(View.VISIBLE);
					idCardBackLayout.setVisibility(View.VISIBLE);
				}
				bankcardFrontLayout.setVisibility(View.VISIBLE);
			}
		}

		bindRecommondView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindPosRecommondActivity.launch(PosCredentialsFailedActivity.this);
			}
		});

		reUpdateCredentialsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing after the launch keeps this rejected-status screen off the back stack,
				// so Back from the selection screen does not return here.
				SelectPosCredentialActivity.start(PosCredentialsFailedActivity.this, credentialsInfo);
				PosCredentialsFailedActivity.this.finish();
			}
		});

		Drawable rightDrawable = getResources().getDrawable(R.drawable.credentials_upimage_failed);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; the one instance is reused for every flagged row.
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		// A null URL counts as a rejected document: the row's text becomes the failure label with
		// the icon on its right, and non-null URLs leave the layout's text as it is.
		if (credentialsInfo.getCredentials().getIDCardCopyUrl() == null) {
			idcardcopyView.setCompoundDrawables(null, null, rightDrawable, null);
			idcardcopyView.setText("未通过");
		}
		if (credentialsInfo.getCredentials().getBankCardFrontUrl() == null) {
			// One bank card URL feeds two rows, so this relies on the visibility chosen above: the
			// corporate bank card row gets the mark when shown, otherwise the personal bank card
			// row does.
			if (corBankCardFrontLayout.getVisibility() == View.VISIBLE) {
				corBankCardFrontView.setCompoundDrawables(null, null, rightDrawable, null);
				corBankCardFrontView.setText("未通过");
			} else {
				bankcardFrontView.setCompoundDrawables(null, null, rightDrawable, null);
				bankcardFrontView.setText("未通过");
			}
		}
		if (credentialsInfo.getCredentials().getBankAccountAuthUrl() == null) {
			bankAccountAuthUrlView.setCompoundDrawables(null, null, rightDrawable, null);
			bankAccountAuthUrlView.setText("未通过");
		}
		if (credentialsInfo.getCredentials().getBankAccountOpenLicenceUrl() == null) {
			bankAccountOpenLicenceUrlView.setCompoundDrawables(null, null, rightDrawable, null);
			bankAccountOpenLicenceUrlView.setText("未通过");
		}
		if (credentialsInfo.getCredentials().getCorporateIDCardCopyUrl() == null) {
			corporateIDCardCopyUrlView.setCompoundDrawables(null, null, rightDrawable, null);
			corporateIDCardCopyUrlView.setText("未通过");
		}
		if (credentialsInfo.getCredentials().getBusinessLicenseCopyUrl() == null) {
			businessLicenseCopyUrlView.setCompoundDrawables(null, null, rightDrawable, null);
			businessLicenseCopyUrlView.setText("未通过");
		}
		if (credentialsInfo.getCredentials().getIDCardFrontUrl() == null) {
			idCardFrontView.setCompoundDrawables(null, null, rightDrawable, null);
			idCardFrontView.setText("未通过");
		}
		if (credentialsInfo.getCredentials().getIDCardBackUrl() == null) {
			idCardBackView.setCompoundDrawables(null, null, rightDrawable, null);
			idCardBackView.setText("未通过");
		}

	}

	/**
	 * Static, so it keeps no activity reference; it runs before any instance of this screen exists
	 * and hands data on only through intent extras.
	 */
	private static class CredentialsLoadTask extends LoadingTask<Void, BaseEntry<PosCredentialsInfo>> {
		/**
		 * Written in doInBackground and read later in onSuccess; stays null when the inviter reply
		 * is not status "1".
		 */
		PosInviterInfo inviterInfo = null;

		public CredentialsLoadTask(Context context, int loadingMsg, int failMsg) {
			super(context, loadingMsg, failMsg);
		}

		@Override
		public BaseEntry<PosCredentialsInfo> doInBackground(Void... params) {
			ApiService service = new ApiServiceImpl();
			try {
				// A non-"1" inviter status is tolerated and the credentials request still runs,
				// but an exception from either call skips the rest and yields null.
				BaseEntry<PosInviterInfo> r = service.getInviter();
				if (r.getStatus().equals("1")) {
					inviterInfo = r.getData();
				}
				return service.getPosCredentialsStatus();
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry<PosCredentialsInfo> result) {
			if (result.getStatus().equals("1")) {
				Intent intent = new Intent(context, PosCredentialsFailedActivity.class);
				// CLEAR_TOP removes activities above an existing instance of this screen in the
				// task instead of stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tag_credentialsinfo", result.getData());
				intent.putExtra("tag_inviterinfo", inviterInfo);
				context.startActivity(intent);
			} else {
				// Any status other than "1" shows the server message as a toast and opens nothing.
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}
	}
}
