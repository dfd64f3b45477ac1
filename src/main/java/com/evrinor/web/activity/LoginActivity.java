/*
 * Shows a user-name and password login form, checks the input locally, and sends it on a
 * background LoadingTask that asks AppUserApiImpl for the shops the account can enter. Saved
 * credentials from AppPreferences prefill the form. One TextWatcher, shared by both fields,
 * enables the login button only while both fields hold text. On a success status the credentials
 * are saved, the shop list is stored on WebApplication, and the user is switched straight into a
 * single shop or sent to SelLoginActivity to choose one. A shake listener is registered in
 * onCreate and released in onDestroy.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.IdCardValidator;

import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.dh.prefs.ShakeDetector;
import com.evrinor.web.activity.user.LoginByMobileActivity;
import com.evrinor.web.activity.user.SelLoginActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.ClickListener;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.widget.ClearEditText;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 登录界面
 */

public class LoginActivity extends BaseTranslucentActivity {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private CustomButtonTop actionBar;
	private ClearEditText userNameView;
	private ClearEditText passwordView;
	private RoundTextView loginButton;
	/**
	 * Non-null only between onCreate and onDestroy; onDestroy unregisters its sensor before
	 * dropping the reference.
	 */
	private ShakeDetector helper;
	private View helpServiceView;
	private View registerMsgView;

	/**
	 * Opened for a result: FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
	 * LoginActivity in the task instead of stacking a new one, and the caller later gets whatever
	 * result onActivityResult below sets.
	 */
	public static synchronized void start(Activity context, int requestCode) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Log.i(TAG, "LOGIN COME!");
		helpServiceView = findViewById(R.id.helpServiceView);
		registerMsgView = findViewById(R.id.registerMsgView);
		actionBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
		userNameView = (ClearEditText) this.findViewById(R.id.UserNameTxt);
		passwordView = (ClearEditText) this.findViewById(R.id.PassWordTxt);
		loginButton = (RoundTextView) this.findViewById(R.id.loginView);
		loginButton.setOnClickListener(clickListener);
		// A non-empty saved phone number means earlier credentials exist, so both fields are
		// filled and the button is enabled here directly.
		if (!AppPreferences.getPhoneNumber(this).equals("")) {
			userNameView.setText(AppPreferences.getPhoneNumber(this));
			passwordView.setText(AppPreferences.getPassword(this));
			passwordView.getFocus();
			WebApplication.getInstance().setButtonEnabled(loginButton,
					true);
		}
		helper = new ShakeDetector(this);
		// Shaking opens SettingIpActivity only when the user-name field holds one fixed value;
		// with any other text a shake does nothing.
		helper.setListener(new ShakeDetector.ShakeListener() {
			@Override
			public void onShake() {
				if (userNameView.getText().toString().equals("16888888888")) {
					SettingIpActivity.start(LoginActivity.this);
				}
			}
		});
		WebApplication.getInstance().initCustomKeyboard(
				this,
				(LinearLayout) findViewById(R.id.customkeyboard_rootview),
				getContentView(LoginActivity.this), passwordView.getEditText());
		userNameView.setCustomKeyBoardMode(true);
		actionBar.setTopButtonVisible(false);
		actionBar.setMenuBtnVisible(true);
		actionBar.setMenuButtonText("手机登录");
		// Going to mobile-number login finishes this screen, so backing out of that screen does
		// not return here.
		actionBar.setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginByMobileActivity.start(LoginActivity.this);
				LoginActivity.this.finish();
			}
		});
		helpServiceView.setOnClickListener(clickListener);
		registerMsgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.start(LoginActivity.this, "", "https://m.mall.example/shop_xieyi.html");
			}
		});
		// Watchers are attached last, so the prefill above does not fire them and the button state
		// set there stands.
		userNameView.setTextWatcher(textWatcher);
		passwordView.setTextWatcher(textWatcher);
		userNameView.getFocus();
	}

	/**
	 * On any change it rechecks both fields, e.g. clearing the password disables the button even
	 * with a user name present. Lengths here are untrimmed, so a field of spaces still enables it;
	 * the click handler rejects that after trimming.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (userNameView.getText().toString().length() > 0 && passwordView.getText().toString().length() > 0) {
				WebApplication.getInstance().setButtonEnabled(loginButton,
						true);
			}else{
				WebApplication.getInstance().setButtonEnabled(loginButton,
						false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		helper.unregisterSensor();
		helper = null;
		Log.i(TAG, "onDestroy!");
	}

	/**
	 * Request code 100 returning RESULT_OK makes this screen report RESULT_OK to its own caller
	 * and close; any other result leaves it open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			setResult(RESULT_OK);
			finish();
		}
	}

	ClickListener clickListener = new ClickListener() {
		@Override
		public void onViewClick(View v) {
			int i = v.getId();
			if (i == R.id.helpServiceView) {
				HelpServiceActivity.start(LoginActivity.this);
			} else if (i == R.id.closeBtn) {
				LoginActivity.this.onBackPressed();
			} else if (i == R.id.loginView) {
				// Checks run in order and stop at the first failure, each with one dialog: empty
				// user name, empty password, a space inside the password, fewer than 6 characters,
				// then Chinese characters. For example "ab c12" fails on the space before its
				// length is checked.
				String userName = userNameView.getText().toString().trim();
				String password = passwordView.getText().toString().trim();
				if (TextUtils.isEmpty(userName)) {
					MessageUtil.showMessageDialog(LoginActivity.this,
							"请输入正确手机号");
					userNameView.getFocus();
				} else if (TextUtils.isEmpty(password)) {
					MessageUtil.showMessageDialog(LoginActivity.this,
							"请输入密码");
				} else if (password.contains(" ")) {
					MessageUtil.showMessageDialog(LoginActivity.this, "密码不允许使用空格");
				} else if (password.length() < 6) {
					MessageUtil.showMessageDialog(LoginActivity.this, "密码长度要>=6位");
					passwordView.findFocus();
					passwordView.getFocus();
				} else if (!IdCardValidator.isWithoutChinese(password)) {
					MessageUtil
							.showResMessage(
									LoginActivity.this,
									R.string.validate_without_chinese_field_msg);
				} else {
					// The request carries the fields' current text and runs on a newly created
					// cached thread pool.
					User user = new User();
					user.setUserName(userNameView.getText().toString());
					user.setPwd(passwordView.getText().toString());
					new LoginTask(LoginActivity.this, R.string.load_login_msg,
							R.string.load_login_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),user);
				}
			}
		}
	};

	/**
	 * 登录loading框
	 *
	 */
	private class LoginTask extends LoadingTask<User,BaseEntry<ArrayList<CenterShopInfo>>> {

		public LoginTask(Context context, int message,int cancalMessage){
			super(context, message, cancalMessage);
			layoutRes = R.layout.loading_layout;
		}

		@Override
		public BaseEntry<ArrayList<CenterShopInfo>> doInBackground(User... params) {
			return login(params);
		}

		//登录
		public BaseEntry<ArrayList<CenterShopInfo>> login(User... params) {
			// Only params[0] is used. Any exception is printed, its message kept in errorMessage,
			// and null returned in place of a result.
			AppUserApi api = new AppUserApiImpl();
			try {
				return api.getCenterShops(params[0].getUserName(), params[0].getPwd());
			} catch (ExError e) {
				errorMessage = e.getMessage();
				e.printStackTrace();
			} catch (Exception e) {
				errorMessage = e.getMessage();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry<ArrayList<CenterShopInfo>> result) {
			handleLoginResult(result);
		}

		//处理登录结果
		public void handleLoginResult(BaseEntry<ArrayList<CenterShopInfo>> result){
			// Status "1" is success; any other status shows the server's message in a dialog and
			// saves nothing.
			if (result.getStatus().equals("1")) {
				AppPreferences.setPhoneNumber(context, userNameView.getText()
						.toString());
				AppPreferences.setPassword(context, passwordView
						.getText().toString());
				WebApplication.getInstance().setLoginList(result.getData());
				// Exactly one shop skips the chooser: its shop id and user id become strings by
				// concatenation with "" and go with code, merchant type and name to switchAccount.
				// Zero or several shops open SelLoginActivity with the whole list.
				if (result.getData().size() == 1) {
					SelLoginActivity.switchAccount(context, result.getData().get(0).getShopId()
							+ "", result.getData().get(0).getUserId() + "", result
							.getData().get(0).getCode(), result.getData().get(0)
							.getMerchantType(), result.getData().get(0).getName(),false);
				} else {
					SelLoginActivity.start(context,result.getData());
				}

			} else {
				MessageUtil.showMessageDialog(context,
						result.getMsg());
			}
		}
	}

}
