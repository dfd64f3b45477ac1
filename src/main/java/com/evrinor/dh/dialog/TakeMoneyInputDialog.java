/*
 * A two-page dialog fragment: one ViewFlipper page takes a six-digit password and the other takes
 * an SMS or voice verification code, and the input drives withdraw, card payment and pay-password
 * setup requests through LoadingTask subclasses. The caller sets the mode before showing it, with
 * initWithdraw for a channel withdraw, setPayInfo for a card payment and initPhoneAndChannel for a
 * phone and channel. onCreateView chooses the first page from those fields, and the password
 * watcher and the code button route input by isChannelPage, newWithdraw and restPwd. Each task's
 * result handler switches pages, dismisses the dialog or opens the next activity, and the Handler
 * hd runs one resend countdown shared by both kinds of code request.
 */
package com.evrinor.dh.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.activity.AddBankCardActivity;
import com.evrinor.web.activity.TakeMoneyActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WithdrawalsResultActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.application.AppFinalState;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.WithDrawDetailsInfo;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.PwdInputView;

import java.util.concurrent.Executors;

public class TakeMoneyInputDialog extends DialogFragment {
	private ViewFlipper viewFlipper;
	private CustomButtonTop actionBar;
	private TextView sendCodeText, warningText, msgText, resetPwdText, VoiceView, VoiceMsgView;
	private PwdInputView pswView;
	private Context activity;
	private EditText vcodeText;
	private Button upCodeBtn;
	/**
	 * Seconds left before a new code may be requested; startRequestCode sets it to 60 and hd
	 * counts it down.
	 */
	private int time = 60;
	Boolean isSetPassword = false;
	private String firstPassword, phone;
	private float money = 0.0f;
	private AppPayInfo payInfo;
	private View voiceLayout, voiceEnableLayout;
	/**
	 * isChannelPage makes a six-digit entry a payment or withdraw password instead of a new pay
	 * password; restPwd is true while the user resets that password through an SMS code.
	 */
	private boolean isChannelPage = false, restPwd = false;
	/**
	 * newWithdraw marks a signed card that pays with the password, and newWithdraw_lock decides
	 * whether the password field clears itself (see onCreateView).
	 */
	private Boolean hasPayPwd = false, newWithdraw = false, newWithdraw_lock = false;
	private PayBankCardInfo card;
	private String BankName, BankNumber;
	/**
	 * Extra arguments that SubmitWithdrawTask appends to the unified payment call: merchant
	 * number, MCC and city.
	 */
	private String channelParamOne, channelParamTwo, channelParamThree;
	private WithdrawChannelInfo channelinfo;

	@Override
	public void show(FragmentManager manager, String tag) {
		// If the FragmentManager rejects the show with IllegalStateException, the dialog is simply
		// not shown instead of crashing the caller.
		try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
		}
	}

	/**
	 * Puts the dialog in channel-withdraw mode, so the first six-digit entry is sent as the
	 * withdraw password for this amount and channel.
	 */
	public void initWithdraw(float money, WithdrawChannelInfo channelinfo, boolean isLock) {
		this.isChannelPage = true;
		newWithdraw_lock = isLock;
		this.money = money;
		this.channelinfo = channelinfo;
	}

	/**
	 * The phone is masked into the "sent to" text, so it must have at least 11 characters before a
	 * code is requested.
	 */
	public void initPhoneAndChannel(String phone, WithdrawChannelInfo channelinfo) {
		this.phone = phone;
		this.channelinfo = channelinfo;
	}

	/**
	 * Card payment of payInfo with the card: the dialog asks the SMS code (or, for a signed card,
	 * the pay password on the password page) and pays through UnifiedPay with the card's CVV2 and
	 * expiry (kept in BankName and BankNumber) and the merchant number, MCC and city.
	 */
	public void setPayInfo(AppPayInfo payInfo, PayBankCardInfo card, String phone, String cvv2, String expiryDate, boolean passwordPage, String merchantNo, String mcc, String city) {
		this.payInfo = payInfo;
		this.card = card;
		this.phone = phone;
		this.BankName = cvv2;
		this.BankNumber = expiryDate;
		this.isChannelPage = passwordPage;
		this.channelParamOne = merchantNo;
		this.channelParamTwo = mcc;
		this.channelParamThree = city;
	}

	/**
	 * Sets the signed flag first and then delegates with no MCC or city, so a signed card goes to
	 * the password page instead of requesting an SMS code.
	 */
	public void setPayInfo(AppPayInfo payInfo, PayBankCardInfo card, String phone, String cvv2, String expiryDate, boolean passwordPage, boolean sign, String merchantNo) {
		setSign(sign);
		setPayInfo(payInfo, card, phone, cvv2, expiryDate, passwordPage, merchantNo, null, null);
	}

	/** A signed card pays with the pay password instead of an SMS code. */
	public void setSign(Boolean sign) {
		this.newWithdraw = sign;
	}

	/**
	 * The null checks make this do nothing until onCreateView has bound the views, which is why
	 * onCreateView calls it again after the lookups.
	 */
	private void showPasswordPage() {
		if (isChannelPage && actionBar != null && resetPwdText != null) {
			viewFlipper.setDisplayedChild(0);
			if (newWithdraw) {
				actionBar.setTitle("输入交易密码");
			} else {
				actionBar.setTitle("输入提现密码");
			}
			resetPwdText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The dialog draws its own CustomButtonTop as a title bar, so the platform title is
		// removed; this must happen before the content is inflated.
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = getActivity();
		View view = inflater.inflate(R.layout.activity_takemoneyinput, container);
		actionBar = ((CustomButtonTop) view.findViewById(R.id.actionbar));
		viewFlipper = (ViewFlipper) view.findViewById(R.id.viewflipper);
		sendCodeText = (TextView) view.findViewById(R.id.takeValidateCodeTxt);
		msgText = (TextView) view.findViewById(R.id.msgtxt);
		warningText = (TextView) view.findViewById(R.id.warningtxt);
		resetPwdText = (TextView) view.findViewById(R.id.resetPwdTxt);
		vcodeText = (EditText) view.findViewById(R.id.VcodeTxt);
		upCodeBtn = (Button) view.findViewById(R.id.upCodeBtn);
		VoiceView = (TextView) view.findViewById(R.id.voiceView);
		VoiceMsgView = (TextView) view.findViewById(R.id.voiceMsgView);
		voiceLayout = view.findViewById(R.id.voiceLayout);
		voiceEnableLayout = view.findViewById(R.id.voiceEnableLayout);
		resetPwdText.setVisibility(View.GONE);
		warningText.setText("");
		pswView = (PwdInputView) view.findViewById(R.id.pwdInputView);
		pswView.setShadowPasswords(false);
		pswView.setPwdInputViewType(PwdInputView.ViewType.DEFAULT);
		pswView.setRadiusBg(10);
		// A withdraw password field on an unlocked channel keeps its digits after six; every other
		// case, including password setup, lets the view clear itself.
		if (newWithdraw_lock == false && isChannelPage == true) {
			pswView.setAutoClean(false);
		} else {
			pswView.setAutoClean(true);
		}
		pswView.findFocus();
		pswView.setFocusable(true);
		pswView.setFocusableInTouchMode(true);
		pswView.requestFocus();
		// Runs after every view is found, so the channel mode opens on page 0 with the reset link
		// visible.
		showPasswordPage();
		pswView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any typing clears the previous warning, such as a mismatch or "too simple"
				// message.
				if (s.toString().length() > 0) {
					warningText.setText("");
				}
				// Nothing happens until six characters are entered; each complete entry is handled
				// once here.
				if (s.toString().length() == 6) {
					// Payment or withdraw path: a signed card pays straight away with the
					// password, otherwise the password is stored and sent as the withdraw password
					// with the amount and channel.
					if (isChannelPage && !restPwd) {
						if (newWithdraw) {
							// new withdraw call
							submitWithdraw(s.toString());
						} else {
							firstPassword = s.toString();
							confirmPassword();
						}
					} else {
						// Set or reset path: an entry equal to any value in
						// AppFinalState.INVALID_PASSWORDS is rejected and the input stays open for
						// another try.
						Boolean flag = false;
						for (String string : AppFinalState.INVALID_PASSWORDS) {
							if (s.toString().trim().equals(string)) {
								MessageUtil.showLongToast(getContext(), R.string.invalidpwdstr);
								WebApplication.getInstance().showSoftInput(pswView);
								flag = true;
							}
						}
						if (flag) {
							warningText.setText("密码过于简单");
							WebApplication.getInstance().showSoftInput(pswView);
						} else {
							// Two-step entry: the first six digits are kept in firstPassword and
							// the second must match them before SetPayPasswordTask runs, with the
							// SMS code during a reset and an empty code otherwise.
							if (firstPassword == null) {
								setFirstPassword(s.toString());
							} else if (firstPassword.equals(s.toString())) {
								if (restPwd) {
									Log.i("setApplyPassword", "onTextChanged");
									// update pay password through sms code
									new SetPayPasswordTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(WebApplication.getInstance().getUserInfo().getMobile(), firstPassword, vcodeText.getText().toString().trim());
								} else {
									// set pay password
									new SetPayPasswordTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(WebApplication.getInstance().getUserInfo().getMobile(), firstPassword, "");
								}
							} else {
								warningText.setText("两次密码不一致");
								actionBar.setTitle("设置交易密码");
								WebApplication.getInstance().showSoftInput(pswView);
								// A mismatch drops the first entry, so the next six digits start
								// the pair again.
								firstPassword = null;
							}
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		sendCodeText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendVerifyCode(false);
			}
		});
		VoiceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendVerifyCode(true);
			}
		});

		// Clears the password, switches to the code page in reset mode and requests an SMS code
		// for the user's own mobile.
		resetPwdText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pswView.setText("");
				WebApplication.getInstance().hideSoftInput(pswView);
				restPwd = true;
				resetInputViews();
				voiceEnableLayout.setVisibility(View.VISIBLE);
				VoiceMsgView.setVisibility(View.GONE);
				sendVerifyCode(false);
			}
		});

		upCodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects an empty code or one shorter than four characters; longer codes are not
				// checked here.
				if (vcodeText.getText().toString().equals("") || vcodeText.getText().toString().length() < 4) {
					MessageUtil.showMessageDialog(activity, "请输入4-6位验证码");
					vcodeText.requestFocus();
				} else {
					// With restPwd false this submits the card payment with the code and an empty
					// password; with restPwd true it reaches the verification step below.
					if (!restPwd || (!newWithdraw && !restPwd)) {
						submitWithdraw("");
					} else {
						// rest pass
						if (isChannelPage && !restPwd) {
							confirmPassword();
						} else {
							if (restPwd) {
								// Any password left from the withdraw path is dropped, so after
								// verification the next six digits count as the first entry of the
								// new password.
								firstPassword = null;
								// verify the sms code before a new password is set
								new SetTradePasswordTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(WebApplication.getInstance().getUserInfo().getMobile(), vcodeText.getText().toString().trim(), "7");
							}

						}
					}
				}
			}
		});

		actionBar.setTopButtonClickEvent(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A payment (payInfo set) starts on the code page; a withdraw channel starts on the
		// password page.
		if (payInfo != null && !newWithdraw) {
			// The code page is shown first and the countdown started, then startRequestCode hides
			// the resend link when the payment allows no repeat SMS.
			resetInputViews();
			startRequestCode();
		}
		WebApplication.getInstance().showSoftInput(pswView);
		return view;
	}

	private void confirmPassword() {
		// The amount is sent as float text, e.g. 100.5f becomes "100.5" and 100f becomes "100.0";
		// channelinfo must have been set by initWithdraw or initPhoneAndChannel.
		new ApplyWithdrawTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(money + "", firstPassword, "", channelinfo.getChannelId() + "");
	}

	private void submitWithdraw(String pwd) {
		// Argument order for unifiedPayFull: pay number, shop id, card id, typed SMS code, expiry
		// (BankNumber), CVV2 (BankName), password; the password is empty on the code path and the
		// code is what the field holds on the password path.
		new SubmitWithdrawTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(payInfo.getPayNo(), WebApplication.getInstance().getUserInfo().getShopId() + "", card.getId() + "", vcodeText.getText().toString(), BankNumber, BankName, pwd);
	}

	private void sendVerifyCode(Boolean isVoice) {
		// Masks the middle of the number: characters 0–2 and 8–10 stay, and the five between
		// become "*****", so an 11-digit number shows three digits, five stars and three digits.
		msgText.setText("已发送至手机" + phone.substring(0, 3) + "*****" + phone.substring(8, 11));
		// An unsigned card payment outside a reset asks the payment channel for a code tied to
		// this trade, on a newly created cached thread pool.
		if (payInfo != null && !newWithdraw && !restPwd) {
			new RequestSmsCodeTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeTaskOnExecutor(Executors.newCachedThreadPool(), WebApplication.getInstance().getUserInfo().getShopId() + "", payInfo.getPayChannelId(), payInfo.getTradeNum());

		} else {
			// Otherwise the code goes to the logged-in user's mobile, so the masked text is
			// rebuilt from that number.
			String type = "4";
			if (("4").equals("4")) {
				msgText.setText("已发送至手机" + WebApplication.getInstance().getUserInfo().getMobile().substring(0, 3) + "*****" + WebApplication.getInstance().getUserInfo().getMobile().substring(8, 11));
			}
			// Only type "4" sends a code; on the channel page outside a reset the type becomes "3"
			// and no request is made.
			if (isChannelPage && !restPwd) {
				type = "3";
			}
			// The second argument of the code request chooses the channel: "2" for a voice call,
			// "1" for SMS.
			if (isVoice) {
				if (type.equals("4")) {
					// 语音验证码
					new SendSmsCodeTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(WebApplication.getInstance().getUserInfo().getMobile(), "2");
				}
			} else {
				if (type.equals("4")) {
					new SendSmsCodeTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeTask(WebApplication.getInstance().getUserInfo().getMobile(), "1");
				}
			}
		}
	}

	private ResultCallback callback;

	public void setResultCallback(ResultCallback callback) {
		this.callback = callback;
	}

	private void startRequestCode() {
		startRequestCode(false);
	}

	/**
	 * The reset and voice paths pass true so the text already written by sendVerifyCode is kept.
	 */
	private void startRequestCode(Boolean isResetPwd) {
		if (!isResetPwd) {
			msgText.setText("已发送至手机" + phone.substring(0, 3) + "*****" + phone.substring(8, 11));
		}
		// A payment whose getSmsRepeat() is 0 never shows the resend link; other cases show it,
		// disabled until the countdown ends.
		if (payInfo != null && payInfo.getSmsRepeat() == 0) {
			sendCodeText.setVisibility(View.GONE);
		} else {
			sendCodeText.setVisibility(View.VISIBLE);
		}
		// 请求验证码
		WebApplication.getInstance().showSoftInput(vcodeText);
		pswView.setShadowPasswords(true);
		time = 60;
		sendCodeText.setEnabled(false);
		// Starts the countdown: one 300 message a second, each handled by hd, which posts the next
		// one.
		hd.sendEmptyMessageDelayed(300, 1000);
	}

	/**
	 * Bound to the looper of the thread that creates the dialog, so handleMessage may touch the
	 * views directly.
	 */
	private Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 300) {
				// From 60 the first tick shows "59s" and the sixtieth shows "0s"; the tick after
				// that re-enables the resend link and stops posting.
				if (time == 0) {
					sendCodeText.setEnabled(true);
					sendCodeText.setText("重新获取");
					if(restPwd){
					    voiceLayout.setVisibility(View.VISIBLE);
					}
					VoiceMsgView.setVisibility(View.GONE);
					voiceEnableLayout.setVisibility(View.VISIBLE);
					WebApplication.getInstance().resetVoiceCodeHint(VoiceView);
				} else {
					// During a reset the voice option is hidden and its hint shows the same
					// remaining seconds.
					sendCodeText.setText(String.format("%ds", --time).toLowerCase());
					if(restPwd){
					WebApplication.getInstance().updateVoiceCodeHint(String.format("%ds", time),VoiceView,activity);
					voiceEnableLayout.setVisibility(View.GONE);
					VoiceMsgView.setText(String.format("%ds后可再次获取语音验证码", time));
					VoiceMsgView.setVisibility(View.VISIBLE);
					}
					hd.sendEmptyMessageDelayed(300, 1000);
				}
			}
		}
	};

	/**
	 * Stores the first of the two entries and asks the user to type it again.
	 */
	private void setFirstPassword(String pwd) {
		firstPassword = pwd;
		warningText.setText("再次输入");
	}

	/**
	 * Lets a caller receive a result code and message from the dialog.
	 */
	public interface ResultCallback {
		void doResult(int result, String msg);
	}

	/**
	 * Switches to the code page (child 1) with an empty code field and a visible resend link, and
	 * hides the reset link.
	 */
	private void resetInputViews() {
		actionBar.setTitle("输入验证码(身份验证)");
		warningText.setText("");
		viewFlipper.setDisplayedChild(1);
		resetPwdText.setVisibility(View.GONE);
		msgText.setText("");
		vcodeText.setText("");
		sendCodeText.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs after a new pay password is set: with no default card it opens the add-card screen with
	 * request code 501, otherwise it opens the take-money screen for the saved channel.
	 */
	private class QueryBankCardTask extends LoadingTask<Void, BaseEntry<WithDrawCard>> {

		public QueryBankCardTask(Context arg0, int arg1, int arg2) {
			super(arg0, arg1, arg2);
		}

		@Override
		public BaseEntry<WithDrawCard> doInBackground(Void... params) {
			BankCardApi api = new WithdrawCardApi();
			try {
				return api.getDefaultCard(WebApplication.getInstance().getUserInfo().getShopId() + "");
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry<WithDrawCard> result) {
			// A null result (the request threw) or a status other than "1" leads to no screen at
			// all.
			if (result != null && result.getStatus().equals("1")) {
				if (result.getData() == null) {
					AddBankCardActivity.start(activity, 501);
				} else {
					if (channelinfo != null) {
						TakeMoneyActivity.start(activity, result.getData(), channelinfo);
					}
				}
			}
		}
	}

	/**
	 * Sends the withdraw request and handles its outcome.
	 */
	private class ApplyWithdrawTask extends LoadingTask<String, BaseEntry<WithDrawDetailsInfo>> {
		public ApplyWithdrawTask(Context context, int messageResId, int cancelMessageResId) {
			super(context, messageResId, cancelMessageResId);
			this.layoutRes = R.layout.loading_layout;
		}

		@Override
		public BaseEntry<WithDrawDetailsInfo> doInBackground(String... params) {
			WebApi api = new HttpApiClient();
			try {
				return api.applyWithdraw(params[0], params[1], params[2], params[3]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry<WithDrawDetailsInfo> result) {
			Log.i("applyDialog", "doStuffWithResult: " + result.toString());
			System.out.println("apply result status:" + result.getStatus().toString());
			// Status "1" closes the host activity and opens the withdrawal result screen; any
			// other status shows the server message.
			if (result.getStatus().equals("1")) {
				// show success page
				if (activity instanceof Activity) {
					activity.finish();
				}
				WithdrawalsResultActivity.start(activity, result.getData());
			} else {
				MessageUtil.showMessageDialog(TakeMoneyInputDialog.this.getContext(), result.getMsg());
			}
			// The dialog is dismissed whatever the status.
			TakeMoneyInputDialog.this.dismiss();
		}
	}

	/**
	 * Requests a payment SMS code for a unified pay trade.
	 */
	private class RequestSmsCodeTask extends LoadingTask<String, BaseEntry> {

		public RequestSmsCodeTask(Context context, int messageResId, int cancelMessageResId) {
			super(context, messageResId, cancelMessageResId);
			// The countdown starts when the task is built, before the request is sent, so the
			// resend link is disabled at once.
			startRequestCode();
		}

		@Override
		public BaseEntry doInBackground(String... params) {
			HttpApiClient api = new HttpApiClient();
			try {
				return api.sendUnifiedCode(params[0], params[1], params[2]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry result) {
			if (!result.getStatus().equals("1")) {
				MessageUtil.showMessageDialog(context, result.getMsg());
			}
		}
	}

	/**
	 * Sends the card payment with the code or password and the stored card details.
	 */
	private class SubmitWithdrawTask extends LoadingTask<String, BaseEntry> {

		public SubmitWithdrawTask(Context context, int messageResId, int cancelMessageResId) {
			super(context, messageResId, cancelMessageResId);
			this.layoutRes = R.layout.loading_layout;
		}

		@Override
		public BaseEntry doInBackground(String... params) {
			HttpApiClient api = new HttpApiClient();
			try {
				// The merchant number, MCC and city come from the dialog fields, not from params.
				return api.unifiedPayFull(params[0], params[1], params[2], params[3], params[4], params[5], params[6], channelParamOne, channelParamTwo, channelParamThree);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry result) {

			// An unsigned payment dismisses the dialog at once; a signed one keeps the password
			// page open so a failed password can be retyped.
			if (!newWithdraw) {
				TakeMoneyInputDialog.this.dismiss();
			}
			// On status "1" the host activity is finished; otherwise the password is cleared and
			// the keyboard returns when the message dialog is tapped.
			if (result.getStatus().equals("1")) {
				// common success result
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			} else {
				pswView.setText("");
				MessageUtil.showMessageDialog(context, result.getMsg(), new OnClickListener() {

					@Override
					public void onClick(View v) {
						WebApplication.getInstance().showSoftInput(pswView);
					}
				});
			}
		}
	}

	/**
	 * Requests a verification code for changing the password, sent to the given mobile by SMS or
	 * voice.
	 */
	private class SendSmsCodeTask extends LoadingTask<String, BaseEntry> {

		public SendSmsCodeTask(Context arg0, int arg1, int arg2) {
			super(arg0, arg1, arg2);
			// Passes true so the masked mobile written by sendVerifyCode is not overwritten with
			// the other phone.
			startRequestCode(true);
			Log.i(" SendModifySybPwd", "SendModifySybPwdCodeDialog: ");
		}

		@Override
		public BaseEntry doInBackground(String... params) {
			WebApi api = new HttpApiClient();
			try {
				return api.sendModifyPwdCode(params[0], params[1]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry result) {
			if (!result.getStatus().equals("1")) {
				MessageUtil.showMessageDialog(context, result.getMsg());
			} else {
				WebApplication.getInstance().showSoftInput(vcodeText);
			}
		}
	}

	/**
	 * Checks the reset SMS code; on success it opens the password page to set a new password.
	 */
	private class SetTradePasswordTask extends LoadingTask<String, BaseEntry> {

		public SetTradePasswordTask(Context arg0, int arg1, int arg2) {
			super(arg0, arg1, arg2);
		}

		@Override
		public BaseEntry doInBackground(String... params) {
			WebApi api = new HttpApiClient();
			try {
				// Arguments are mobile, the typed code and the purpose value "7".
				return api.checkVerifyCode(params[0], params[1], params[2]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry result) {
			if (result.getStatus().equals("1")) {
				actionBar.setTitle("设置交易密码");
				pswView.setText("");
				viewFlipper.setDisplayedChild(0);
				// INVISIBLE hides the reset link but keeps its space in the layout.
				resetPwdText.setVisibility(View.INVISIBLE);
				pswView.setShadowPasswords(false);
				pswView.setAutoClean(true);
				WebApplication.getInstance().showSoftInput(pswView);
			} else {
				MessageUtil.showShortToast(activity, result.getMsg());
			}
		}
	}

	/**
	 * Sets or resets the pay password; the code is empty when a first password is set.
	 */
	private class SetPayPasswordTask extends LoadingTask<String, BaseEntry> {

		public SetPayPasswordTask(Context arg0, int arg1, int arg2) {
			super(arg0, arg1, arg2);
		}

		@Override
		public BaseEntry doInBackground(String... params) {
			AppUserApi api = new AppUserApiImpl();
			try {
				// The executeTask order (mobile, password, code) is rearranged here so the
				// password comes first.
				return api.submitApply(params[1], params[0], params[2]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry result) {
			if (result.getStatus().equals("1")) {
				MessageUtil.showShortToast(TakeMoneyInputDialog.this.getContext(), result.getMsg());
				// After a first-time set the status is marked as set and the default card is
				// looked up; after a reset the dialog returns to the password page for the
				// withdraw.
				if (!restPwd) {
					WebApplication.getInstance().getUserInfo().setPayPwdStatus(1);
					new QueryBankCardTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeTaskOnExecutor(Executors.newCachedThreadPool());
					TakeMoneyInputDialog.this.dismiss();
				} else {
					warningText.setText("付款密码与提现密码一致");
					restPwd = false;
					pswView.setText("");
					pswView.setShadowPasswords(false);
					sendCodeText.setVisibility(View.GONE);
					vcodeText.setText("");
					WebApplication.getInstance().showSoftInput(pswView);
					showPasswordPage();
				}
			} else {
				MessageUtil.showShortToast(TakeMoneyInputDialog.this.getActivity(), result.getMsg());
				pswView.setText("");
				// On failure the stored first entry is dropped. During a reset the code page is
				// shown again, so the whole reset starts over.
				firstPassword = null;
				if (restPwd) {
					resetInputViews();
				}
			}
		}
	}

}
