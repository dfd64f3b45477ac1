/*
 * Introduces the credential step for one bank card. start packs a corporate-person flag and the
 * card into the Intent, and onCreate reads them back. For a corporate person the title is cleared
 * and the text asks for enterprise verification. Tapping begin opens the audit-success screen when
 * the card's credential status is 0, and otherwise opens CredentialDialog.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.dialog.CredentialDialog;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.widget.CustomButtonTop;

public class CredentialsBeginActivity extends BaseActivity {
	private View beginView;
	private TextView contentView;
	private BankCardInfo bankCard;
	private CustomButtonTop actionBar;

	public static void start(Context context, Boolean corporatePerson, BankCardInfo bankCardInfo)
	{
		Intent it = new Intent(context, CredentialsBeginActivity.class);
		it.putExtra("tag_corporateperson", corporatePerson);
		it.putExtra("tag_bankcard", bankCardInfo);
		// With CLEAR_TOP, if this activity is already in the task, the activities above it are
		// closed instead of stacking a second copy.
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(it);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credentials_begin);
		actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
		contentView = (TextView)findViewById(R.id.contentView);
		beginView = findViewById(R.id.beginView);
		// Defaults to false when the extra is absent. It is final so the click listener below can
		// capture it.
		final Boolean isCorporatePerson = getIntent().getBooleanExtra("tag_corporateperson", false);
		bankCard = (BankCardInfo)getIntent().getSerializableExtra("tag_bankcard");

		if(isCorporatePerson) {
			actionBar.setTitle("");
			contentView.setText("使用本通道需要进行企业认证，请按步骤进行认证");
		}
		
		beginView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status 0 goes to ApplyAuditCredentialSuccessActivity, and any other value, e.g.
				// 1, opens the dialog. bankCard must have come through the Intent.
				if(bankCard.getCredentialsStatus()==0)
				{
					ApplyAuditCredentialSuccessActivity.start(CredentialsBeginActivity.this);
				}
				else
				{
                    new CredentialDialog(CredentialsBeginActivity.this, bankCard, false, true, isCorporatePerson).show();
				}
			}
		});
	}
}
