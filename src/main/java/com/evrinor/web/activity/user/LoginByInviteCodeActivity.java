/*
 * Offers an optional inviter code after login. The button reads as a skip label until more than
 * one character is typed, then reads "登录". In the "登录" state a tap submits the code through
 * addRegisterInviter and moves to MainTabActivity with RESULT_OK on status "1". In the skip state
 * it moves there directly. The back key is ignored.
 */
package com.evrinor.web.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseTranslucentActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.api.AccountApi;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

/**
 * 登录邀请码
 */
public class LoginByInviteCodeActivity extends BaseTranslucentActivity {

	private CustomButtonTop actionBar;
	private EditText inviteCodeView;
	/**
	 * The button's initial label, restored whenever the field holds fewer than two characters.
	 */
	private String skipText="我没邀请码，跳过";
	private RoundTextView loginButton;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		this.setContentView(R.layout.activity_loginbyinvitecode);
        this.actionBar=(CustomButtonTop)findViewById(R.id.actionbar);
		this.inviteCodeView=(EditText)findViewById(R.id.inviteCodeView);
		this.loginButton = (RoundTextView) findViewById(R.id.loginView);
		this.loginButton.setText(this.skipText);
		// Hides the top button.
		actionBar.setTopButtonVisible(false);
		inviteCodeView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// One character keeps the skip label; two or more switch to "登录".
				if (s.toString().length() > 1) {
					loginButton.setText("登录");
				} else {
					loginButton.setText(skipText);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		this.loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is chosen by the button's current label, so this literal must match
				// the text set in onTextChanged.
				if(loginButton.getText().toString().equals("登录")) {
					new InviteCodeTask(LoginByInviteCodeActivity.this,
							R.string.load_default_msg,
							R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
				}else {

					LoginByInviteCodeActivity.this.setResult(Activity.RESULT_OK);
					MainTabActivity.start((Context) LoginByInviteCodeActivity.this);

				}
			}
		});
	}

	/**
	 * Empty body with no super call, so the back key does nothing and the screen can be left only
	 * through the button.
	 */
	@Override
	public void onBackPressed() {

	}

	private class InviteCodeTask extends LoadingTask {
		public InviteCodeTask(Context context, int pendingMessage, int errorMessage) {
			super(context, pendingMessage, errorMessage);
		}


		/**
		 * Sends the current text of inviteCodeView; the argument is unused. Any exception is
		 * printed and null is returned.
		 */
		public BaseEntry verifyInviteCode(Void... voids) {
			BaseEntry baseEntry = null;
			AccountApi appUserApi = new InviteApiImpl();
			try {
				baseEntry = appUserApi.addRegisterInviter(inviteCodeView.getText().toString());
			} catch (ExError authError) {
				authError.printStackTrace();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return baseEntry;
		}

		@Override
		public Object doInBackground(Object[] paramVarArgs) {
			return verifyInviteCode((Void[]) paramVarArgs);
		}

		/**
		 * Status "1" sets RESULT_OK and opens MainTabActivity, the same as skipping; any other
		 * status shows the server message.
		 */
		public void onVerifyResult(BaseEntry baseEntry) {
			if (baseEntry.getStatus().equals("1")) {
				LoginByInviteCodeActivity.this.setResult(Activity.RESULT_OK);
				MainTabActivity.start((Context) LoginByInviteCodeActivity.this);
			} else {
				MessageUtil.showShortToast(this.context, baseEntry.getMsg());
			}
		}

		@Override
		public void onSuccess(Object result) { this.onVerifyResult((BaseEntry) result); }
	}
}
