/*
 * Collects a person's debit card for binding, in two steps on a ViewFlipper. In the first step the
 * user enters a name and ID number, which ID card OCR can fill in; AccountVerifyTask checks them
 * with the server and, on success, shows child 1. In the second step the user enters a card
 * number, which bank card OCR can fill in. BankCardLookupTask resolves the bank into severBankInfo
 * and then opens the area or branch picker, and onActivityResult writes the picked province, city
 * and branch back into fields. Save checks those fields in a fixed order and sends them through
 * SubmitCardTask.
 */
package com.evrinor.web.activity.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.IdCardValidator;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.SelectBranchBankActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.activity.UploadPosCredentialsActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.util.CameraPermission;
import com.evrinor.web.util.PhotoFileUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.RequestParameter.PosAndActiviesCardParams;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.PosCredentialsInfo;
import com.evrinor.web.model.ResponseModel.PosUpCredentialsInfo;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.SeverBankInfo;
import com.evrinor.web.model.ResponseModel.activities.ActivitiesInfo;
import com.evrinor.web.service.BankCardOcr;
import com.evrinor.web.widget.CardInputPopup;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.LoadingDialogHelper;

import java.util.concurrent.Executors;

/**
 * Implements OnTouchListener so that touching the name or card-number field shows the cursors
 * again after a selection hid them (see registerTouchListeners).
 */
public class AddPersonBankCardActivity extends BaseActivity implements View.OnTouchListener {
	private Activity activity = this;
	private CustomButtonTop actionBar;
	/**
	 * Bank resolved by the last successful debit-card lookup. It stays null until
	 * BankCardLookupTask accepts a card, and both the branch picker and save read its bank code.
	 */
	SeverBankInfo severBankInfo=null;
	/**
	 * Chosen branch, set through setBranchBank. It is reset to null whenever the card number drops
	 * below 15 digits or back is pressed on the second step.
	 */
	BranchBankInfo branchBankInfo=null;
	/**
	 * Bank area. setArea always assigns province and city together; save tests only province
	 * before reading city.
	 */
	ServerCityAreas province =null;
	ServerCityAreas city=null;
	/**
	 * Filled from the REQUEST_CODE_SELECT_ADDRESS result and shown in tvAddress. None of these
	 * three is put into the submitted card parameters.
	 */
	ServerCityAreas addressProvince=null;
	ServerCityAreas addressCity=null;
	ServerCityAreas addressDistrict=null;

	String  userCityStr="",userCityCodeStr="";
	private View bankcardFrontLayout;
	private TextView bankcardFrontView;
	private View personLayout;
	private View companyLayout;
	private View companyNameLayout;
	private View companyCardLayout;
	private View personCardLayout;
	private View companyCardNameLayout;
	private EditText companyCardNoView;
	private TextView companyNameView;
	private TextView personNameView;

	private EditText companyBankNameView;
	private View saveBtn;

	ViewFlipper viewFlipper;
	private TextView selcityTxt;
	private View cityLayout;

	private EditText banknoView;
	private RelativeLayout ocrIdcardLayout;
	private RelativeLayout ocrAlertLayout;
	private RelativeLayout ocrBankcardLayout;
	private View selBranchBankView,userInfoLayout;
	private TextView selbankTxt,tvAddress;
	private TextView selChildBankTxt;
	private TextView bankNameView;
	private EditText bankAccountNameView;
	private EditText accountCodeView;

	/**
	 * Created once in onCreate and made non-cancelable. It is shown before each OCR request and
	 * dismissed in that request's callbacks.
	 */
	private Dialog loadingDialog;
	/**
	 * Request codes for the pickers. onActivityResult also handles the literal codes 901, 102 and
	 * 111.
	 */
	private static int REQUEST_CODE_SELECT_AREA = 201, REQUEST_CODE_SELECT_BRANCH_BANK = 301, REQUEST_CODE_PLACEHOLDER = 101,REQUEST_CODE_SELECT_ADDRESS=401;

	/**
	 * The ActivitiesInfo is passed as a Serializable extra under "tag_info". loadIntentData reads
	 * it back, and save and SubmitCardTask need it. CLEAR_TOP removes any activities above an
	 * existing instance of this screen in the task.
	 */
	public static void start(Context context,ActivitiesInfo activitiesInfo) {
		Intent intent = new Intent(context, AddPersonBankCardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tag_info",activitiesInfo);
		context.startActivity(intent);
	}
	private ActivitiesInfo activitiesInfo;
	/**
	 * Null restores the gray placeholder text. A branch shows its short name and hides the edit
	 * cursors so the fields do not look active after a pick.
	 */
	private void setBranchBank(BranchBankInfo branchBankInfo){
		this.branchBankInfo = branchBankInfo;
		if(branchBankInfo==null){
			selChildBankTxt.setTextColor(this.getResources().getColor(R.color.txt_low_gray));
			selChildBankTxt.setText("请选择");
		}else{
			selChildBankTxt.setTextColor(this.getResources().getColor(R.color.txt_black));
			selChildBankTxt.setText(branchBankInfo.getShortName());
			hideCursors();
		}
	}

	/**
	 * The label shows "province city" only when both are non-null. Any null shows the placeholder,
	 * but the fields are still assigned as given.
	 */
	private void setArea(ServerCityAreas area,ServerCityAreas city){
		this.province = area;
		this.city = city;
		if(area==null||city==null){
			selcityTxt.setTextColor(this.getResources().getColor(R.color.txt_low_gray));
			selcityTxt.setText("请选择");
		}else{
			selcityTxt.setTextColor(this.getResources().getColor(R.color.txt_black));
			selcityTxt.setText(area.getShortName() + " " + city.getShortName());
			// Moves focus onto the label and, together with hideCursors, away from the edit
			// fields.
			selcityTxt.requestFocus();
			selcityTxt.findFocus();
			hideCursors();
		}
	}
	/**
	 * Runs at the end of onCreate, after every view and listener is set up, and makes the flipper
	 * visible.
	 */
	private void loadIntentData(){
		activitiesInfo = (ActivitiesInfo)this.getIntent().getSerializableExtra("tag_info");
		viewFlipper.setVisibility(View.VISIBLE);
	}


	/**
	 * Runs after a debit lookup has set severBankInfo. With a non-empty card number and a province
	 * chosen, it opens the branch picker for the city's area code and the bank's code. An empty
	 * number clears the bank name and shows the hint again.
	 */
	private void openBranchSelection() {
		if (!banknoView.getText().toString().equals("")) {
			String banknoStr=banknoView.getText().toString().replaceAll(" ","");
			if (province==null){
				MessageUtil.showShortToast(activity,"选择地区");
			}
			else{
				SelectBranchBankActivity.start(AddPersonBankCardActivity.this,city.getAreaCode(), severBankInfo.getBankCode(), REQUEST_CODE_SELECT_BRANCH_BANK);
			}

		}
		else {
			bankNameView.setText("");
			selbankTxt.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The picked province and city come back in onActivityResult under REQUEST_CODE_SELECT_AREA.
	 */
	private void openAreaSelection() {
		SelectProvinceAreasActivity.startProvinceAreas(AddPersonBankCardActivity.this, false,REQUEST_CODE_SELECT_AREA);
	}

	/**
	 * Fails when no bank has been resolved yet. It also calls openBranchSelection, which only acts
	 * when the card number is non-empty and a province is set.
	 */
	private boolean checkBankInfo() {
		boolean valid = true;
		if(severBankInfo==null){

			openBranchSelection();
			valid=false;
		}
		return valid;
	}

	/**
	 * Copies the name entered in step one to the label on step two; AccountVerifyTask calls it
	 * after a successful check.
	 */
	private void syncPersonName() {
		personNameView.setText(bankAccountNameView.getText().toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-null credentials extra sets the label to "已上传". Save compares against that literal
		// text to decide whether the card front has been uploaded.
		if (requestCode == 901 && resultCode == RESULT_OK) {

			PosUpCredentialsInfo posCredentialsInfo = (PosUpCredentialsInfo) data.getSerializableExtra("tag_credentials");
			if(posCredentialsInfo!=null){
				bankcardFrontView.setText("已上传");
				bankcardFrontView.setTextColor(activity.getResources().getColor(R.color.txt_black));
			}
		}
		if(requestCode == REQUEST_CODE_PLACEHOLDER&& resultCode ==RESULT_OK){
		}

		if (requestCode == REQUEST_CODE_SELECT_AREA && resultCode ==RESULT_OK ){
			// The picker returns its results under the standard Intent keys EXTRA_CC and
			// EXTRA_TEMPLATE, which are used here only as extra names.
			province=(ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_CC);
			city=(ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
			setArea(province,city);
		}
		if (requestCode == REQUEST_CODE_SELECT_ADDRESS && resultCode == RESULT_OK){
			addressProvince=(ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_CC);
			addressCity=(ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
			addressDistrict=(ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_BCC);


			// The district is optional. When it is null, an empty string follows the city.
			tvAddress.setText(addressProvince.getShortName() + " " + addressCity.getShortName() + " " + (addressDistrict!=null?addressDistrict.getShortName():""));
			hideCursors();

		}
		if(requestCode == REQUEST_CODE_SELECT_BRANCH_BANK && resultCode ==RESULT_OK ){
			branchBankInfo=(BranchBankInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
			setBranchBank(branchBankInfo);
		}
		// The ID and name fields are cleared first, so a failed recognition does not leave values
		// from an earlier scan.
		if(requestCode == 102 && resultCode ==RESULT_OK ){
			accountCodeView.setText("");
			bankAccountNameView.setText("");
			if (data != null) {
				String contentType = data.getStringExtra("contentType");
				// Recognition reads the image at the path PhotoFileUtil returns for the
				// application context.
				String filePath = PhotoFileUtil.getPhotoFile(getApplicationContext()).getAbsolutePath();

				// Only the front side is recognized; the loading dialog is shown for it alone and
				// closes in the OCR callbacks.
				if (!TextUtils.isEmpty(contentType) && "IDCardFront".equals(contentType)) {
					loadingDialog.show();
					WebApplication.getInstance().recognizeIdCard("front", filePath, new OnResultListener<IDCardResult>() {
						@Override
						public void onError(OCRError error) {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							MessageUtil.showShortToast(AddPersonBankCardActivity.this.activity, "识别失败,请重试");
							Log.i("onActivityResult", "识别失败,请重试");
						}

						@Override
						public void onResult(IDCardResult ocrResult) {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							// The fields are filled only when an ID number was read; the name is
							// written together with it.
							if (ocrResult.getIdNumber() != null && ocrResult.getIdNumber().toString().length() != 0) {
								accountCodeView.setText(ocrResult.getIdNumber() + "");
								bankAccountNameView.setText(ocrResult.getName().toString());
							}
							else {
								MessageUtil.showShortToast(activity, "未识别到身份证号码，请对准边框后重试");
							}

						}
					});
				}
			}
		}

		if (requestCode == 111 && resultCode == RESULT_OK) {
			loadingDialog.show();
			// Clearing the number also fires the TextWatcher on banknoView, which resets the bank,
			// area and branch before the new result arrives.
			banknoView.setText("");
			selbankTxt.setText("");

			BankCardOcr.recognize(PhotoFileUtil.getPhotoFile(getApplicationContext()).getAbsolutePath(), new BankCardOcr.OcrCallback() {
				@Override
				public void onResult(String ocrInfo) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Log.i("onActivityResult", "onResult: " + ocrInfo);
					// The result is cut at marker characters. The number runs from after the first
					// full-width colon to two characters before "类", the type starts 3 characters
					// after "类", and the bank name runs from 4 characters after "发" to the end.
					if (ocrInfo.contains("卡号")) {
						String banNo = ocrInfo.substring(ocrInfo.indexOf("：") + 1, ocrInfo.indexOf("类") - 1);
						String banType = ocrInfo.substring(ocrInfo.indexOf("类") + 3, ocrInfo.indexOf("发") - 1);
						String banName = ocrInfo.substring(ocrInfo.indexOf("发") + 4, ocrInfo.length());
						// Only the type text "Debit" fills the fields; any other type shows the
						// debit-card-only warning.
						if (banType.equals("Debit")) {
							banknoView.setText(banNo);
							bankNameView.setText(banName);
							// Puts the cursor after the last character of the recognized number.
							banknoView.setSelection(banknoView.getText().toString().length());
							MessageUtil.showShortToast(activity, "识别成功");
						}
						else {
							MessageUtil.showShortToast(activity, "卡类型有误，请确认是否为储蓄卡。");
						}
					}
					else {
						MessageUtil.showShortToast(activity, "识别失败,请重试");
					}
				}
			});
		}
	}

	/**
	 * A new popup is created each time the ID field is pressed and each time the ID fails
	 * validation.
	 */
	CardInputPopup cardInputPopup;
	@Override
	public void onBackPressed() {
		if (viewFlipper.getDisplayedChild() >= 1) {
			banknoView.setText("");
			bankNameView.setText("");
			selbankTxt.setVisibility(View.VISIBLE);
			setArea(null,null);
			setBranchBank(null);
		}
		else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activities_personbindcard);
		actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
		bankcardFrontLayout = findViewById(R.id.bankcardFrontLayout);
		personLayout = findViewById(R.id.personLayout);
		companyLayout = findViewById(R.id.companyLayout);
		companyNameLayout = findViewById(R.id.companyNameLayout);
		companyCardLayout = findViewById(R.id.companyCardLayout);
		personCardLayout = findViewById(R.id.personCardLayout);
		companyCardNameLayout = findViewById(R.id.companyCardNameLayout);
		companyCardNoView = (EditText) findViewById(R.id.companyCardNoView);
		bankcardFrontView = (TextView) findViewById(R.id.bankcardFrontView);
		companyNameView = (TextView) findViewById(R.id.companyNameView);
		personNameView = (TextView) findViewById(R.id.personNameView);


		companyBankNameView = (EditText) findViewById(R.id.companyBankNameView);
		selcityTxt = (TextView) findViewById(R.id.selcityTxt);
		userInfoLayout=findViewById(R.id.userInfoLayout);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		cityLayout = findViewById(R.id.cityLayout);
		ocrIdcardLayout = (RelativeLayout) findViewById(R.id.ocr_idcard_layout);
		ocrAlertLayout = (RelativeLayout) findViewById(R.id.ocr_alert_layout);
		ocrBankcardLayout = (RelativeLayout) findViewById(R.id.ocr_bankcard_layout);
		selBranchBankView=findViewById(R.id.selBranchBankView);
		selChildBankTxt=(TextView) findViewById(R.id.selChildBankTxt);
		bankNameView = (TextView) findViewById(R.id.bankNameView);
		bankAccountNameView = (EditText) findViewById(R.id.bankAccountNameView);
		banknoView = (EditText) findViewById(R.id.banknoView);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		accountCodeView = (EditText) findViewById(R.id.accountCodeView);
		selbankTxt = (TextView) findViewById(R.id.selbankTxt);
		// Created before any listener is attached, so every OCR path can show the same dialog.
		loadingDialog=LoadingDialogHelper.showLoadingDialog(activity,"识别中,请稍后");
		loadingDialog.setCancelable(false);
		saveBtn = findViewById(R.id.saveBtn);





		bankcardFrontLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the upload screen for the bank card front with no existing credentials.
				UploadPosCredentialsActivity.start(AddPersonBankCardActivity.this, UploadPosCredentialsActivity.CredentialType.BANKCARDFRONT, null);
			}
		});
		cityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the bank for the typed number first. The area picker opens only after
				// that lookup accepts a debit card, because BankCardLookupTask checks that this
				// view was the one clicked.
				new BankCardLookupTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg,v).executeTask(new String[] {banknoView.getText().toString()});
			}

		});

		accountCodeView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens the ID input popup on touch-down. Returning false lets the field also
				// handle the touch as usual.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.i("ququRecipts", "onTouch: ");
					cardInputPopup = new CardInputPopup(activity, accountCodeView);
					cardInputPopup.show(R.id.addbankcard_layout);

				}
				return false;
			}
		});

		ocrAlertLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				MessageUtil.showShortToast(activity, "点击下方相机图标即可快捷识别银行卡");

			}
		});
		ocrIdcardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The ID scan starts only when camera permission is granted; otherwise a toast
				// asks the user to enable it.
				if (CameraPermission.isGranted()){
					WebApplication.getInstance().startIdCardScan(activity);
				}
				else {
					MessageUtil.showShortToast(AddPersonBankCardActivity.this, "请开启摄像头权限后方可使用");
				}

			}
		});
		ocrBankcardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebApplication.getInstance().startBankCardScan(activity);
			}
		});

		selBranchBankView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same lookup as the area row; on success BankCardLookupTask sends this view's id
				// down the branch-picker path.
				new BankCardLookupTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg,v).executeTask(new String[] {banknoView.getText().toString()});
			}
		});

		// The number may contain spaces, so every read of banknoView strips them before checking
		// the length or sending it.
		WebApplication.getInstance().addBankCardFormatter((TextView) banknoView);
		banknoView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("onTextChanged s" +s);
				String banknoStr=s.toString().replaceAll(" ","");
				// Fewer than 15 digits clears the bank, area and branch, so they never belong to a
				// different card. For example, "6222 0212 3456" strips to 12 digits and triggers
				// the reset.
				if(banknoStr.equals("")||banknoStr.length()<15){
					bankNameView.setText("");
					selbankTxt.setVisibility(View.VISIBLE);
					setArea(null,null);
					setBranchBank(null);
					cityLayout.setEnabled(true);
					selBranchBankView.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		userInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name must have at least 2 characters, counted before trimming. On failure
				// the name field gets focus and the keyboard.
				if (bankAccountNameView.getText().toString().length()<2){
					MessageUtil.showShortToast(activity,"姓名必须大于1位");
					bankAccountNameView.requestFocus();
					WebApplication.getInstance().showSoftInput(bankAccountNameView);
					return;
				}
				// The ID is uppercased before validation, so a lowercase check letter is accepted
				// the same way as an uppercase one.
				if (!IdCardValidator.isValidIdCard(accountCodeView.getText().toString().toUpperCase())){
					accountCodeView.requestFocus();
					cardInputPopup = new CardInputPopup(activity, accountCodeView);
					cardInputPopup.show(R.id.addbankcard_layout);
					MessageUtil.showShortToast(activity,"身份证号码错误");
					return;
				}
				// The trimmed name and the untrimmed ID are sent for verification.
				new AccountVerifyTask(AddPersonBankCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[] {bankAccountNameView.getText().toString().trim(), accountCodeView.getText().toString()});
			}
		});

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Save checks in this order: card length, province, resolved bank, branch,
				// uploaded card front. Each failed check starts the matching action and returns.
				// For example, 14 digits shows the toast and opens the keyboard on the number
				// field.
				if (banknoView.getText().toString().replace(" ", "").length()<15){
					MessageUtil.showShortToast(activity,"请输入15-19位有效卡号");
					banknoView.requestFocus();
					WebApplication.getInstance().showSoftInput(banknoView);
					return;
				}
				if (province==null)
				{
					MessageUtil.showShortToast(activity,"选择地区");
					// Simulating the click runs the bank lookup, which then opens the area picker.
					cityLayout.performClick();
					return;
				}
				if(!checkBankInfo()){
					return;
				}
				if(branchBankInfo==null){
					MessageUtil.showShortToast(activity,"请选择支行");
					SelectBranchBankActivity.start(AddPersonBankCardActivity.this,city.getAreaCode(), severBankInfo.getBankCode(), REQUEST_CODE_SELECT_BRANCH_BANK);
					return;
				}
				if (!bankcardFrontView.getText().equals("已上传")) {
					bankcardFrontLayout.performClick();
					return;
				}
				String banknoStr=banknoView.getText().toString().replaceAll(" ","");
				PosAndActiviesCardParams params = new PosAndActiviesCardParams();
				params.setCompanyNature(1);
				// The activity type sent here is the same value SubmitCardTask.onSuccess uses to
				// choose the next screen.
				params.setFrom(activitiesInfo.getType());
				params.setBankAccountType(1);
				params.setBankAccountName(bankAccountNameView.getText().toString());
				params.setBankCardNumber(banknoStr);
				params.setProvince(province.getAreaName());
				params.setCity(city.getAreaName());
				params.setBankCode(severBankInfo.getBankCode());
				params.setBankName(severBankInfo.getBankName());
				params.setBankBranch(branchBankInfo.getName());
				params.setBankBranchNo(branchBankInfo.getBranchCode());



				// Uppercased the same way as in step-one validation.
				params.setIdNumber(accountCodeView.getText().toString().toUpperCase());
				new SubmitCardTask(AddPersonBankCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new PosAndActiviesCardParams[] {params});
				System.out.println("userCityStr:"+userCityStr+"|userCityCodeStr:"+userCityCodeStr+"|province:"+province.getAreaName()+"|city:"+city.getAreaName());

			}
		});
		loadIntentData();
		registerTouchListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * doInBackground returns null on any exception. onSuccess treats status "1" as success: type 1
	 * opens SelectPosNumActivity and finishes this screen, any other type opens the activity
	 * through WebApplication and leaves this screen open.
	 */
	private class SubmitCardTask extends LoadingTask<PosAndActiviesCardParams, BaseEntry<PosCredentialsInfo>>{
		public SubmitCardTask(Context context, int loadingMsg, int loadingFailMsg) {
			super(context, loadingMsg, loadingFailMsg);
		}

		@Override
		public BaseEntry<PosCredentialsInfo> doInBackground(PosAndActiviesCardParams... Params) {
			ApiService apiService = new ApiServiceImpl();
			try {
				return apiService.addPosCardInfo(Params[0]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry<PosCredentialsInfo> information) {
			if(information.getStatus().equals("1")){
				if(activitiesInfo.getType()==1){
					SelectPosNumActivity.start(context,activitiesInfo);
					finish();
				}else{
					WebApplication.getInstance().openActivities(AddPersonBankCardActivity.this,activitiesInfo);
				}
			}else{
				MessageUtil.showShortToast(activity, information.getMsg());
			}
		}
	}

	/**
	 * Keeps the clicked view so that, after a successful debit lookup, it knows whether to open
	 * the area picker or the branch picker.
	 */
	private class BankCardLookupTask extends LoadingTask<String, BaseEntry<SeverBankInfo>> {
		private View view;
		public BankCardLookupTask(Activity activity, int loadingMsg, int loadingFailMsg,View view) {
			super(activity, loadingMsg, loadingFailMsg);
			this.view = view;
		}

		@Override
		public BaseEntry<SeverBankInfo> doInBackground(String... bankCard) {
			BankCardApi bankCardApi = new WithdrawCardApi();
			try {
				// Looks up the card number as typed, spaces included, with the fixed second
				// argument "1".
				return bankCardApi.getBankCardInfo(bankCard[0], "1");
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry<SeverBankInfo> baseEntry) {
			// A null entry, returned when the request threw, ends here with no message.
			if (null != baseEntry) {
				if (baseEntry.getStatus().equals("1")) {
					//载卡验证
					if (baseEntry.getData().getCardType().equals("1")) {//储蓄卡
						BankCardInfo info = new BankCardInfo();
						info.setBankcode(baseEntry.getData().getBankCode());
						// Storing the bank here is what lets checkBankInfo and openBranchSelection
						// pass later.
						severBankInfo = baseEntry.getData();
						selbankTxt.setVisibility(View.GONE);
						bankNameView.setText(baseEntry.getData().getBankName());
						// Views other than these two rows only store the bank and show its name.
						if (view.getId()==R.id.cityLayout){
							openAreaSelection();
						}
						else if(view.getId()==R.id.selBranchBankView){
							openBranchSelection();
						}
					}
					else {//非储蓄卡
						MessageUtil.showShortToast(AddPersonBankCardActivity.this, "只支持绑定储蓄卡");
						banknoView.requestFocus();
					}
				}
				else {
					MessageUtil.showShortToast(AddPersonBankCardActivity.this, baseEntry.getMsg());
					banknoView.requestFocus();
				}
			}
		}
	}

	/**
	 * Sends the name and ID for verification. Status "1" copies the name to step two and shows
	 * flipper child 1; any other status shows the server message.
	 */
	private class AccountVerifyTask extends LoadingTask<String, BaseEntry> {
		public AccountVerifyTask(Context context, int loadingMsg, int loadingFailMsg) {
			super(context, loadingMsg, loadingFailMsg);
		}

		@Override
		public BaseEntry doInBackground(String... accountInfo) {
			ApiService apiService = new ApiServiceImpl();
			try {
				return apiService.checkIdCard(accountInfo[0], accountInfo[1]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry baseEntry) {
			if (baseEntry.getStatus().equals("1")) {
				syncPersonName();
				viewFlipper.setDisplayedChild(1);

			}
			else {
				MessageUtil.showShortToast(context, baseEntry.getMsg());
			}
		}
	}

	/**
	 * Runs last in onCreate. accountCodeView is not registered here because it already has its own
	 * popup listener.
	 */
	private void registerTouchListeners() {
		bankAccountNameView.setOnTouchListener(this);
		banknoView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		showCursors();
		return false;
	}

	/**
	 * hideCursors and showCursors always change the name and card-number fields together.
	 */
	private void hideCursors() {
		bankAccountNameView.setCursorVisible(false);
		banknoView.setCursorVisible(false);
	}

	private void showCursors() {
		bankAccountNameView.setCursorVisible(true);
		banknoView.setCursorVisible(true);
	}
}
