/*
 * Runs a multi-step screen, held in a ViewFlipper, where a user enters a debit card number, the
 * bank is resolved from it, a region and branch are picked, and the card is saved as a collection
 * or withdrawal card; other steps take a merchant name and address or a six-digit transaction
 * password. The launch helpers set a "type" extra that becomes pageType; initStep maps it to the
 * first step shown, and the save button uses it to choose which save task runs. Picker screens
 * report back through onActivityResult into shared fields such as bankInfo, province, city,
 * branchBankInfo and frontImageUrl. validateInput checks these fields in a fixed order and opens
 * whatever is missing instead of saving. Background calls run in LoadingTask subclasses, whose
 * handleResult methods update the cached user info, set the result and finish.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.service.BankCardOcr;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.PhotoFileUtil;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.CheckCardInfo;
import com.evrinor.web.model.ResponseModel.CredentialsInfo;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.SeverBankInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 绑定银行卡
 */
public class AddBankCardActivity extends BaseActivity implements OnTouchListener {

	private static int requestCodeFirst = 101;
	/**
	 * Request code for the province and city picker; onActivityResult reads province and city back
	 * under this code.
	 */
	public static int requestCodeCity = 201;
	/**
	 * Request code for the address picker, which also returns a district that may be null.
	 */
	public static int requestCodeAddress = 401;
	/**
	 * Request code for the branch picker; its result fills branchBankInfo.
	 */
	public static int requestCodeBranchBank = 301;
	private Activity activity = this;
	/**
	 * Holds the launch mode. onCreate overwrites it from the "type" extra, defaulting to 902.
	 * initStep then changes 903 to 902 and turns every value other than 900, 903 and 904 into 901,
	 * so a plain launch ends up as 901.
	 */
	private int pageType = 902;
	/**
	 * Filled only by LookupBankCardTask when the card type is "1". Cleared on every edit of the
	 * card number, so any change to the number forces a new lookup.
	 */
	SeverBankInfo bankInfo = null;
	ViewFlipper viewFlipper;
	com.talrelor.library.NumberKeyboard keyboard;
	/**
	 * Set by the branch picker result and cleared together with bankInfo whenever the card number
	 * changes.
	 */
	BranchBankInfo branchBankInfo = null;

	/**
	 * Set together with city from the city picker result. validateInput uses it as the check that
	 * a region was chosen.
	 */
	ServerCityAreas province = null;
	ServerCityAreas city = null;
	/**
	 * Merchant address chosen through the address picker; buildUserCityStrings joins these three
	 * fields.
	 */
	ServerCityAreas addressProvince = null;
	ServerCityAreas addressCity = null;
	ServerCityAreas addressDistrict = null;
	BankCardInfo oldBankCard = null;
	private CustomButtonTop titleBar;
	private Dialog loadingDialog;
	private View shopInfoLayout;
	private View selectBankLayout;
	private TextView bankHintText;
	private EditText banknoView;
	private TextView selectedbankView;
	private TextView childBankText;
	private TextView accountNameText;
	private TextView selcityView;
	private View selectbranchbankLayout;
	private View hasbankcard_layout;
	private RelativeLayout ocr_bankcard_layout;
	/**
	 * Read from the launch extra, with 0 as the default. A positive value shows the card-front
	 * photo row, changes the title, requires a front photo before saving, and is sent as the shop
	 * id in place of the logged-in user's shop.
	 */
	private int shopId;//门店id
	private View registerMsgLayout;

	/**
	 * Opens a plain bind with no old card, shop id 0 and no register flag.
	 */
	public static void start(Context context, int requestCode) {
		start(context, requestCode, null, null);
	}

	public static void start(Context context, int requestCode, BankCardInfo bankInfo, CheckCardInfo checkBankCardInfo) {
		startFull(context, requestCode, bankInfo, checkBankCardInfo,0,null,false,null);
	}
    //shopid 提现卡用非0
	public static void startFull(Context context, int requestCode, BankCardInfo bankInfo, CheckCardInfo checkBankCardInfo,
								 int shopId, String mchId,Boolean isRegister,UserDetailInfo userInfo) {
		// Packs every argument as an extra for onCreate, showBindForm and SubmitShopBankTask to
		// read back. "type" is written only when isRegister is true; otherwise onCreate falls back
		// to 902.
		Intent it = new Intent(context, AddBankCardActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("tag_data_old_bankcard", bankInfo);
		it.putExtra("tag_data_checkbankcard", checkBankCardInfo);
		it.putExtra("tag_data_shopid", shopId);
		it.putExtra("tag_data_mchid", mchId);
		it.putExtra("tag_data_userinfo", userInfo);
		if (isRegister) {
			it.putExtra("type", 900);
		}
		// Only an Activity can receive a result. Any other context just starts the screen without
		// a request code.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(it, requestCode);
		} else {
			context.startActivity(it);
		}
	}

    /**
     * Type 903 opens the card form with old-card data. initStep rewrites it to 902, so back then
     * steps through the flipper pages.
     */
    public static void startWithCardFromActivity(Activity activity, int requestCode, BankCardInfo bankInfo, CheckCardInfo checkBankCardInfo) {
        Intent it = new Intent(activity, AddBankCardActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("type", 903);
        it.putExtra("tag_data_old_bankcard", bankInfo);
        it.putExtra("tag_data_checkbankcard", checkBankCardInfo);
		activity.startActivityForResult(it, requestCode);
    }

	/**
	 * Type 904 opens straight on the password step. No shop id extra is set, so shopId stays 0.
	 */
	public static void startSetPayPassword(Activity activity, int requestCode) {
		Intent it = new Intent(activity, AddBankCardActivity.class);
		it.putExtra("type", 904);
		activity.startActivityForResult(it, requestCode);
	}

	@Override
	public void onBackPressed() {
		// 不是第一步要返回上一步
		if (viewFlipper.getDisplayedChild() >= 1 && pageType == 902) {
			// With pageType 902, back from child 3 finishes, and back from child 1 or 2 goes back
			// one page. For example, back on child 2 shows child 1.
			if (viewFlipper.getDisplayedChild() == 3) {
				finish();
			} else {
				showStep(viewFlipper.getDisplayedChild() - 1);
			}
		} else if (shopId != 0 &&!banknoView.getText().toString().equals("")) {
			//没有保存
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setButtons("提示", "退出此次编辑？", new OnClickListener() {
				@Override
				public void onClick(View view) {
					AddBankCardActivity.this.finish();
					dialog.dismiss();
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			// Reads the launch extra instead of pageType because initStep has already rewritten
			// 903 to 902.
			if (viewFlipper.getDisplayedChild() == 1){
				if (getIntent().getIntExtra("type", 902) == 903) {
					setResult(RESULT_OK);
					finish();
				}
			}

			super.onBackPressed();
		}
	}

	private View saveBtn;
	private EditText et_shop_name;
	private View cityLayoutBtn;
	private View select_address_layout;
	private View savepwd_layout;
	private EditText password_view;
	private EditText confirepassword_view;
	private String userCityText = "";
	private String userCityCode = "";
	private View userCityLayout;
	private View frontLayout;
	private String frontImageUrl = null;
	private View historyLayout;
	private TextView frontStatusText;
	private TextView tv_address;

	/**
	 * Concatenates short names and comma-joins area codes. Example: province "A" with code 11 and
	 * city "B" with code 1101, and no district, gives text "AB" and code "11,1101".
	 */
	private void buildUserCityStrings() {
		userCityText = "";
		userCityCode = "";
		if (addressProvince != null) {
			userCityText += addressProvince.getShortName();
			userCityCode += addressProvince.getAreaCode();
		}
		if (addressCity != null) {
			userCityText += addressCity.getShortName();
			userCityCode += "," + addressCity.getAreaCode();
		}
		if (addressDistrict != null) {
			userCityText += addressDistrict.getShortName();
			userCityCode += "," + addressDistrict.getAreaCode();
		}
	}

	/**
	 * Called on each touch-down in the card field to attach the custom number keyboard to it; the
	 * 9 is passed to bindKeyboard as it stands.
	 */
	private void attachKeyboard() {
		WebApplication.getInstance().bindKeyboard(this.keyboard, this.banknoView, 9);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankcard);
		LinearLayout llRootView = (LinearLayout) findViewById(R.id.customkeyboard_rootview);
		// The keyboard is built from the root view before the other views are looked up, so
		// attachKeyboard always has an instance.
		keyboard = WebApplication.getInstance().createKeyboard(activity, llRootView, getContentView(activity));

		oldBankCard = (BankCardInfo) getIntent().getSerializableExtra("tag_data_old_bankcard");
		titleBar = (CustomButtonTop) findViewById(R.id.actionbar);

		registerMsgLayout = findViewById(R.id.registerMsgView);
		shopInfoLayout = findViewById(R.id.shopInfoLayout);
		frontLayout = findViewById(R.id.selBankCardFrontLayout);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		et_shop_name = (EditText) findViewById(R.id.et_shop_name);
		password_view = (EditText) findViewById(R.id.password_view);
		confirepassword_view = (EditText) findViewById(R.id.confirepassword_view);
		select_address_layout = findViewById(R.id.select_address_layout);
		saveBtn = findViewById(R.id.saveBtn);
		cityLayoutBtn = findViewById(R.id.cityLayout);
		userCityLayout = findViewById(R.id.userCityLayout);
		selectBankLayout = findViewById(R.id.selbankView);
		historyLayout = findViewById(R.id.history_layout);
		frontStatusText = (TextView) findViewById(R.id.selBankCardFrontStatusTxt);
		accountNameText = (TextView) findViewById(R.id.tv_history_name);
		ocr_bankcard_layout = (RelativeLayout) findViewById(R.id.ocr_bankcard_layout);
		selectbranchbankLayout = findViewById(R.id.selBranchBankView);
		childBankText = (TextView) findViewById(R.id.selChildBankTxt);
		selcityView = (TextView) findViewById(R.id.selcityTxt);
		selectedbankView = (TextView) findViewById(R.id.bankNameView);
		banknoView = (EditText) findViewById(R.id.banknoView);
		tv_address = (TextView) findViewById(R.id.tv_address);
		bankHintText = (TextView) findViewById(R.id.selbankTxt);
		hasbankcard_layout = findViewById(R.id.hasbankcard_layout);
		savepwd_layout = findViewById(R.id.savepwd_layout);
		// The dialog is created once here and reused by the OCR flow in onActivityResult. It
		// cannot be cancelled, so the user waits for recognition to finish.
		loadingDialog = LoadingDialogHelper.showLoadingDialog(activity, "识别中,请稍后");
		loadingDialog.setCancelable(false);
		// Must be read before initStep, which branches on it.
		pageType = getIntent().getIntExtra("type", 902);
		shopId = getIntent().getIntExtra("tag_data_shopid",0);
		// The card-front photo row is shown only for a withdrawal card.
		if(shopId != 0){
			frontLayout.setVisibility(View.VISIBLE);
		}else{
			frontLayout.setVisibility(View.GONE);
		}


		savepwd_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects any password shorter than six characters, shows a toast and reopens the
				// soft keyboard on that field.
				if (password_view.getText().toString() == null || password_view.getText().toString().length() < 6) {
					MessageUtil.showShortToast(AddBankCardActivity.this, "请输入6位数字密码");
					password_view.requestFocus();
					WebApplication.getInstance().showSoftInput(password_view);
					return;
				}
				if (confirepassword_view.getText().toString() == null || confirepassword_view.getText().toString().length() < 6) {
					MessageUtil.showShortToast(AddBankCardActivity.this, "请输入确认密码");
					confirepassword_view.requestFocus();
					WebApplication.getInstance().showSoftInput(confirepassword_view);
					return;
				}
				// The two entries must match exactly before the request is sent.
				if (!confirepassword_view.getText().toString().equals(password_view.getText().toString())) {
					MessageUtil.showShortToast(AddBankCardActivity.this, "两次密码不一致，请修改");
					WebApplication.getInstance().showSoftInput(confirepassword_view);
					return;
				}
				// Sends the password and the logged-in user's mobile. setPayPassword reads only
				// the first two array entries.
				new SetPayPasswordTask(AddBankCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
						.execute(new String[]{password_view.getText().toString(), WebApplication.getInstance().getUserInfo().getMobile(), ""});

			}
		});
		frontLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The upload runs only after validation passes, so bankInfo is non-null when
				// getBankName is called below.
				if (validateInput()) {
					//上传银行卡正面
					BankCardInfo info = new BankCardInfo();//要上传照片的银行卡信息
					info.setBankname(bankInfo.getBankName());
					info.setBankaccountname(accountNameText.getText().toString());
					// Strips the spaces shown in the field so only digits are sent.
					info.setBankaccountno(banknoView.getText().toString().replace(" ", ""));
					CredentialsInfo ci = new CredentialsInfo();
					// Passes the current front-photo URL, which may be null, to the upload screen.
					// onActivityResult stores the new URL under request 901.
					ci.setBankcardfronturl(frontImageUrl);
					UploadCredentialsActivity.open(AddBankCardActivity.this, info,
							UploadCredentialsActivity.CredentialType.BANKCARDFRONT, ci);
				}
			}
		});
		cityLayoutBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Looks up the card's bank first. When the lookup succeeds, handleResult sees
				// cityLayout as the anchor and opens the city picker.
				new LookupBankCardTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg, view).execute(new String[]{banknoView.getText().toString()});
			}
		});
		ocr_bankcard_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				WebApplication.getInstance().startBankCardScan(activity);
			}
		});
		selectBankLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		select_address_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectAddress();
			}
		});
		selectbranchbankLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same lookup as the city row, but with this row as the anchor, so a successful
				// lookup continues into selectBranchBank.
				new LookupBankCardTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg, view).execute(new String[]{banknoView.getText().toString()});
			}
		});
		// Adds display formatting to the card field; the code elsewhere strips spaces before using
		// the number.
		WebApplication.getInstance().addBankCardFormatter((TextView) banknoView);

		registerMsgLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.start(AddBankCardActivity.this, "", "https://m.app.example/user_xieyi.html");
			}
		});

		//银行卡号输入监听
		banknoView.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Every change clears the resolved bank and branch and resets their labels, so a bank
			// from an older number cannot be saved.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("onTextChanged s" + s);
				bankInfo = null;
				selectedbankView.setText("");
				branchBankInfo = null;
				childBankText.setText("请选择");
				childBankText.setTextColor(getResources().getColor(R.color.txt_low_gray));
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// Returns false so the EditText still handles the touch (focus, cursor) after the keyboard
		// is attached.
		banknoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//显示自定义键盘
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					attachKeyboard();
				}
				return false;
			}
		});

		shopInfoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Merchant step: a name is required first, then an address. If the address is
				// missing, the picker opens; otherwise the strings are built and sent.
				if (et_shop_name.getText().toString().trim().length() == 0) {
					MessageUtil.showMessageDialog(activity, "请填写商户名");
					et_shop_name.setFocusable(true);
				} else if (addressProvince == null) {
					selectAddress();
				} else {
					buildUserCityStrings();
					// Uses the logged-in user's shop id, not the shopId extra.
					submitBindCard(WebApplication.getInstance().getUserInfo().getShopId() + "", et_shop_name.getText().toString().trim(), userCityText, userCityCode);
				}
			}

		});

		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A withdrawal card without a front photo opens the upload flow instead of saving;
				// the next tap on save proceeds once frontImageUrl is set.
				if (validateInput()) {
					System.out.println("bankCardFrontUrl:" + frontImageUrl + "|shopId:" + shopId);
					if(shopId > 0 && frontImageUrl == null){
						frontLayout.performClick();
					}else {
						String acconutNo = banknoView.getText().toString().replaceAll(" ", "");
						// Builds nine positional values in the order addCard expects; slots 1 and
						// 7 are null.
						if (pageType == 902 || pageType == 901) {
							new SaveBankCardTask(AddBankCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).execute(new String[]{acconutNo,
									null,
									bankInfo.getBankName(),
									bankInfo.getBankCode(),
									branchBankInfo.getName(),
									province.getAreaName(),
									city.getAreaName(),//开户城市
									null,//开户地址
									branchBankInfo.getBranchCode()});//联行号
						}
						// Register mode sends the merchant id from the launch extra as the last
						// value. Type 904 matches neither branch, so it saves nothing here.
						if(pageType == 900){
							new SubmitShopBankTask(AddBankCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).execute(new String[]{acconutNo,
									bankInfo.getBankName(),
									branchBankInfo.getName(),
									province.getAreaName(),
									city.getAreaName(),
									bankInfo.getBankCode(),
									branchBankInfo.getBranchCode(),
									getIntent().getStringExtra("tag_data_mchid")});
						}

						// province and city are non-null here because validateInput checked
						// province, and the two are set together.
						System.out.println("userCityStr:" + userCityText + "|userCityCodeStr:" + userCityCode + "|province:" + province.getAreaName() + "|city:" + city.getAreaName());
					}
				}

			}
		});
		// Shows step 0 first; initStep then switches to the step that matches pageType.
		showStep(0);
		initStep();

		bindTouchListener();
	}

	/**
	 * Checks run in order and stop at the first gap. Each failing branch starts the action that
	 * fills the gap and returns false. Example: a 16-digit number with a known bank but no
	 * province shows a toast and clicks the city row, which runs the lookup and then opens the
	 * picker. Fewer than 15 digits after removing spaces is rejected.
	 */
	private Boolean validateInput() {
		if (banknoView.getText().toString().replace(" ", "").length() < 15) {
			MessageUtil.showMessageDialog(activity, "请输入15-19位有效卡号");
			banknoView.requestFocus();
			WebApplication.getInstance().showSoftInput(banknoView);
			return false;
		} else if (bankInfo == null) {
			// The lookup is anchored on saveBtn. On success, handleResult calls
			// saveBtn.callOnClick, which runs this validation again with bankInfo now set.
			new LookupBankCardTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg, saveBtn).execute(new String[]{banknoView.getText().toString()});
			return false;
		} else if (province == null) {
			MessageUtil.showShortToast(activity, "选择地区");
			cityLayoutBtn.performClick();
			return false;
		}else if (!checkBankSelected()) {
			return false;
		}else if (branchBankInfo == null ) {
			MessageUtil.showShortToast(activity, "请选择支行");
			// The branch picker is keyed by the city area code and the bank code.
			SelectBranchBankActivity.start(this, city.getAreaCode(), bankInfo.getBankCode(), requestCodeBranchBank);
			return false;
		}
		return true;
	}

	private void initStep() {
		viewFlipper.setVisibility(View.VISIBLE);
		// 904 opens the password page. 903 opens the first page as 902. 900 opens the form as it
		// stands. Any other value goes through showRegisterStep, which sets 901.
		if (pageType == 904) {
			// 设置交易密码
			showStep(2);
		} else if (pageType == 903) {
			pageType = 902;
			showStep(0);
		} else if (pageType == 900){
			showBindForm();
		} else {
			showRegisterStep();
		}
	}

	private void showRegisterStep() {
		pageType = 901;
		showBindForm();
	}

	/**
	 * Fills the account holder name from the logged-in user, or in mode 900 from the user passed
	 * in the launch extra. The name is left empty if neither is available.
	 */
	private void showBindForm() {
		historyLayout.setVisibility(View.VISIBLE);
		UserDetailInfo userinfo = WebApplication.getInstance().getUserInfo();
		if (pageType == 900){
			userinfo = (UserDetailInfo) getIntent().getSerializableExtra("tag_data_userinfo");
		}
		if (userinfo != null) {
			accountNameText.setText(userinfo.getIDName());
		}
		showStep(1);
	}

	/**
	 * 显示步骤
	 */
	private void showStep(int step) {
		// Titles depend on the step and, for step 1, on whether a shop id is set. Other steps keep
		// the current title.
		if (step == 0) {
			titleBar.setTitle("开通微店");
		}
		if (step == 1) {
			if(shopId >0 ){
				titleBar.setTitle("提现卡");
			}else {
				titleBar.setTitle("绑定收款卡");
			}
		}
		if (step == 2) {
			titleBar.setTitle("设置交易密码");
		}

		viewFlipper.setDisplayedChild(step);
	}

	/**
	 * 银行卡选择支行
	 */
	private void selectBranchBank() {
		// An empty number shows the hint. Without a region a dialog is shown; otherwise the branch
		// picker opens, which needs bankInfo and city to be set.
		if (banknoView.getText().toString().equals("")) {
			selectedbankView.setText("");
			bankHintText.setVisibility(View.VISIBLE);
		} else {
			String acconutNo = banknoView.getText().toString().replaceAll(" ", "");
			if (province == null) {
				MessageUtil.showMessageDialog(activity, "选择地区");
			} else {
				SelectBranchBankActivity.start(this, city.getAreaCode(), bankInfo.getBankCode(), requestCodeBranchBank);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 城市
	 */
	private void selectCity() {
		SelectProvinceAreasActivity.startProvinceAreas(this, false, requestCodeCity);
	}

	/**
	 * 地址
	 */
	private void selectAddress() {
		SelectProvinceAreasActivity.startProvinceAreas(this, true, requestCodeAddress);
	}

	private boolean checkBankSelected() {
		// When no bank has been resolved, this falls back to selectBranchBank and reports false.
		if (bankInfo == null) {
			selectBranchBank();
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code is checked on its own. A cancelled result for 603 still returns
		// RESULT_OK to the caller.
		if (requestCode == 603 && resultCode == RESULT_OK) {
			afterCardSaved();
		}

		if (requestCode == 603 && resultCode == RESULT_CANCELED) {
			setResult(Activity.RESULT_OK);
			finish();
		}

		if (requestCode == 901 && resultCode == RESULT_OK) {
			// The upload screen returns the photo URL under the standard EXTRA_CC key; the label
			// changes to "uploaded".
			frontImageUrl = data.getStringExtra(Intent.EXTRA_CC);
			frontStatusText.setText("已上传");
			frontStatusText.setTextColor(getResources().getColor(R.color.txt_black));
		}

		if (requestCode == requestCodeCity && resultCode == RESULT_OK) {
			// The picker returns the province under EXTRA_CC and the city under EXTRA_TEMPLATE.
			province = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_CC);
			city = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
			selcityView.setTextColor(getResources().getColor(R.color.txt_black));
			selcityView.setText(province.getShortName() + " " + city.getShortName());
			selcityView.requestFocus();
			selcityView.findFocus();
			hideCursor();
		}

		if (requestCode == requestCodeAddress && resultCode == RESULT_OK) {
			addressProvince = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_CC);
			addressCity = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
			// The district may be null and is then shown as an empty string.
			addressDistrict = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_BCC);
			tv_address.setText(addressProvince.getShortName() + " " + addressCity.getShortName() + " " + (addressDistrict != null ? addressDistrict.getShortName() : ""));
			hideCursor();
		}

		if (requestCode == requestCodeBranchBank && resultCode == RESULT_OK) {
			// The chosen branch arrives under EXTRA_TEMPLATE; its short name is shown on the row.
			branchBankInfo = (BranchBankInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
			childBankText.setTextColor(getResources().getColor(R.color.txt_black));
			childBankText.setText(branchBankInfo.getShortName());
			hideCursor();
		}
		if (requestCode == 111 && resultCode == RESULT_OK) {
			//识别
			loadingDialog.show();
			//清空以前的信息
			banknoView.setText("");
			bankHintText.setText("");
			BankCardOcr.recognize(PhotoFileUtil.getPhotoFile(getApplicationContext()).getAbsolutePath(), new BankCardOcr.OcrCallback() {
				@Override
				public void onResult(String s) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Log.i("onActivityResult", "onResult: " + s);
					// Parsing relies on marker characters. The card number is taken from after the
					// first "：" up to one character before the first "类". The card type starts 3
					// characters after "类" and ends one before "发". The bank name starts 4
					// characters after "发" and runs to the end.
					if (s.contains("卡号")) {
						//开始截取
						String running_number_start = "：";
						String running_number_end = "类";
						String card_start = "类";
						String card_end = "发";
						String bank_start = "发";
						String card_running_number = s.substring(s.indexOf(running_number_start) + 1, s.indexOf(running_number_end) - 1);
						String card_type = s.substring(s.indexOf(card_start) + 3, s.indexOf(card_end) - 1);
						String bank = s.substring(s.indexOf(bank_start) + 4, s.length());
						// Only the type "Debit" is filled in; any other type shows a
						// debit-card-only message.
						if (card_type.equals("Debit")) {
							//借记卡，可使用
							banknoView.setText(card_running_number);
							bankHintText.setText(bank);
							// Puts the cursor at the end of the filled number.
							banknoView.setSelection(banknoView.getText().toString().length());
							MessageUtil.showShortToast(activity, "识别成功");

						} else {
							//其他类型卡
							MessageUtil.showMessageDialog(activity, "卡类型有误，请确认是否为储蓄卡。");
						}
					} else {
						MessageUtil.showMessageDialog(activity, "识别失败,请重试");
					}
				}
			});
		}
	}

	private void bindTouchListener() {
		et_shop_name.setOnTouchListener(this);
	}

	/**
	 * Hides the card field's cursor after a picker returns. Touching the shop name field calls
	 * onTouch, which shows the cursor again.
	 */
	private void hideCursor() {
		banknoView.setCursorVisible(false);
		et_shop_name.setOnTouchListener(this);
	}

	private void showCursor() {
		banknoView.setCursorVisible(true);
		et_shop_name.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touched view still receives the event normally.
		showCursor();
		return false;
	}

	private void afterCardSaved() {
		// A status of 0 means no transaction password is set yet, so the password page is shown.
		// Otherwise the bind flow is closed when the entry type is 2, and the screen returns OK.
		if (WebApplication.getInstance().getUserInfo().getPayPwdStatus() == 0) {
			// 设置交易密码
			showStep(2);
		} else {
			if (WebApplication.getInstance().getEntryType() == 2) {
				WebApplication.getInstance().finishBindFlow(this);
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	private void submitBindCard(String shopId, String shopName, String cityText, String cityCode) {
		// Runs on a new cached thread pool, so this task does not wait behind other tasks started
		// with plain execute.
		new BindBankCardTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
				.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{shopId, shopName, cityText, cityCode});
	}

	private class LookupBankCardTask extends LoadingTask {
		/**
		 * Tells handleResult what to do after a successful lookup: open the city picker, open the
		 * branch picker, or click save again.
		 */
		private View anchorView;//触发查询的控件

		public LookupBankCardTask(Activity context, int msg, int cancelMsg, View anchorView) {
			super(context, msg, cancelMsg);
			this.anchorView = anchorView;
		}

		@Override
		public Object doInBackground(Object... params) { 			//对接口费时操作
			return lookupBank((String[]) params);
		}

		@Override
		public void onSuccess(Object result) { //后续UI操作
			handleResult((BaseEntry) result);
		}

		public BaseEntry<SeverBankInfo> lookupBank(String... params) {
			BankCardApi api = new WithdrawCardApi();
			try {
				// Sends the number as typed, including display spaces; the "1" is passed as it
				// stands.
				return api.getBankCardInfo(params[0], "1");
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception returns null, and handleResult then does nothing.
			return null;
		}

		public void handleResult(BaseEntry<SeverBankInfo> result) {
			if (result != null) {
				// Status "1" means the lookup succeeded. Only card type "1" is kept; any other
				// type shows the "only debit cards can be bound" message.
				if (result.getStatus().equals("1")) {
					if (result.getData().getCardType().equals("1")) {
						bankInfo = result.getData();
						bankHintText.setVisibility(View.GONE);
						selectedbankView.setText(result.getData().getBankName());

						if (anchorView.getId() == R.id.cityLayout) {
							selectCity();
						} else if (anchorView.getId() == R.id.selBranchBankView) {
							selectBranchBank();
						} else if (anchorView.getId() == R.id.saveBtn) {
							saveBtn.callOnClick();
						}

					} else {
						MessageUtil.showMessageDialog(AddBankCardActivity.this, "只支持绑定储蓄卡");
						banknoView.requestFocus();
					}
				} else {
					MessageUtil.showMessageDialog(AddBankCardActivity.this, result.getMsg());
					banknoView.requestFocus();
				}
			}
		}
	}

	private class SaveBankCardTask extends LoadingTask {
		/**
		 * Kept from the background call so handleResult can return the saved card to the caller.
		 */
		private String accountNo; //卡号
		private String bankName;  //银行名称

		public SaveBankCardTask(Context context, int msg, int cancelMsg) {
			super(context, msg, cancelMsg);
		}

		@Override
		public Object doInBackground(Object... params) { 			//对接口费时操作
			return saveCard((String[]) params);
		}

		@Override
		public void onSuccess(Object result) { //后续UI操作
			handleResult((BaseEntry<WithDrawCard>) result);
		}

		public BaseEntry<WithDrawCard> saveCard(String... params) {
			BankCardApi api = new WithdrawCardApi();
			String shopId ;
			// A positive shopId extra takes priority over the logged-in user's shop.
			if(AddBankCardActivity.this.shopId > 0){
				shopId = AddBankCardActivity.this.shopId+"";
			}else{
				shopId = WebApplication.getInstance().getUserInfo().getShopId()+"";
			}
			try {
				accountNo = params[0];
				bankName = params[2];
				if (frontImageUrl != null) {
					return api.addCard(shopId, params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], frontImageUrl);
				}else{
					return api.addCard(shopId, params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], frontImageUrl);
				}
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public void handleResult(BaseEntry<WithDrawCard> result) {
			if (result.getStatus().equals("1")) {
				WebApplication.getInstance().getUserInfo().setIsBindBankCard(1);
				// When editing a withdrawal card, the new number and bank name go back to the
				// caller under EXTRA_CC.
				if (shopId > 0) {
					//修改成功，返回修改的数据
					WithDrawCard card = new WithDrawCard();
					card.setAccountNo(accountNo);
					card.setBankName(bankName);
					Intent intent = new Intent();
					intent.putExtra(Intent.EXTRA_CC, card);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					setResult(RESULT_OK);
					finish();
				}

			} else {
				MessageUtil.showMessageDialog(activity, result.getMsg());
			}
		}
	}

	private class SubmitShopBankTask extends LoadingTask {

		public SubmitShopBankTask(Context context, int msg, int cancelMsg) {
			super(context, msg, cancelMsg);
		}

		@Override
		public Object doInBackground(Object... params) { 			//对接口费时操作
			return submitShop((String[]) params);
		}

		@Override
		public void onSuccess(Object result) { //后续UI操作
			handleResult((BaseEntry) result);
		}

		public BaseEntry submitShop(String... params) {
			BankCardApi bankCardApi = new WithdrawCardApi();
			String shopId ;
			if(AddBankCardActivity.this.shopId > 0){
				shopId = AddBankCardActivity.this.shopId+"";
			}else{
				shopId = WebApplication.getInstance().getUserInfo().getShopId()+"";
			}
			try {
				// The front-photo URL is inserted before the merchant id, which is the last value.
				return bankCardApi.changeCard(shopId,
						params[0], params[1], params[2], params[3], params[4],
						params[5], params[6], frontImageUrl, params[7]);

			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public void handleResult(BaseEntry result) {
			// On success the screen finishes without setting a result.
			if (result.getStatus().equals("1")) {
				finish();
			} else {
				MessageUtil.showMessageDialog(activity, result.getMsg());
			}
		}
	}

	private class SetPayPasswordTask extends LoadingTask {

		public SetPayPasswordTask(Context context, int msg, int cancelMsg) {
			super(context, msg, cancelMsg);
		}

		@Override
		public Object doInBackground(Object... params) { 			//对接口费时操作
			return setPayPassword((String[]) params);
		}

		@Override
		public void onSuccess(Object result) { //后续UI操作
			handleResult((BaseEntry) result);
		}

		public BaseEntry setPayPassword(String... params){
			AppUserApi api = new AppUserApiImpl();
			try {
				// Sends the password and mobile; the third argument is always empty.
				return api.submitApply(params[0],params[1],"");
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public void handleResult(BaseEntry result) {
			// On success the cached user is marked as having a pay password, the bind flow is
			// closed and the screen returns OK.
			if(result.getStatus().equals("1")){
				WebApplication.getInstance().getUserInfo().setPayPwdStatus(1);
				WebApplication.getInstance().finishBindFlow(AddBankCardActivity.this);
				setResult(RESULT_OK);
				finish();
			}else{
				MessageUtil.showMessageDialog(AddBankCardActivity.this,result.getMsg());
			}
		}

	}

	private class BindBankCardTask extends LoadingTask {
		private ArrayList<WithDrawCard> withdrawCards;

		public BindBankCardTask(Context context, int textId, int optEndMsg) {
			super(context, textId, optEndMsg);
		}

		@Override
		public Object doInBackground(Object... params) { 			//对接口费时操作
			return bindCard((String[]) params);
		}

		@Override
		public void onSuccess(Object result) { //后续UI操作
			handleResult((BaseEntry) result);
		}

		public BaseEntry bindCard(String... params) {
			AppUserApi api = new AppUserApiImpl();
			try {
				//未绑定银行卡时先查询提现卡列表
				if (WebApplication.getInstance().getUserInfo().getIsBindBankCard() == 0){
					BaseEntry<ArrayList<WithDrawCard>> cardInfo = new WithdrawCardApi().getCardList(0);
					if (cardInfo.getStatus().equals("1") && cardInfo.getData().size()>0) {
						withdrawCards = cardInfo.getData();
					}
				}
				// The city code (params[3]) is passed before the city text (params[2]).
				return api.submitRegistration(params[0],params[1],null,null,null,null,null,params[3],params[2]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public void handleResult(BaseEntry result) {
			// On success the shop name is cached, and showRegisterStep switches pageType to 901
			// and shows the card form.
			if(result.getStatus().equals("1")){
				WebApplication.getInstance().getUserInfo().setShopName(et_shop_name.getText().toString());
				showRegisterStep();
				showStep(1);
			}else{
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}

	}

}
