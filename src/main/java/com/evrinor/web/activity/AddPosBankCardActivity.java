/*
 * Collects and submits the bank card that receives POS payouts, for either a company or a personal
 * account chosen by the launching intent. A personal account passes two flipper pages: page 0
 * checks the holder name and ID number, either against the saved card or through a server call.
 * Page 1 gathers the card number, region, bank and branch from a server lookup, picker activities
 * and camera recognition, all of which return through onActivityResult or async callbacks. The
 * selected bank, province, city and branch fields are shared by these paths, and the card-number
 * watcher clears them whenever fewer than 15 digits remain. Saving posts the parameters and, on
 * success, opens the credential screen and finishes this activity.
 */
package com.evrinor.web.activity;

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
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.util.CameraPermission;
import com.evrinor.web.util.PhotoFileUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.PosBankAccount;
import com.evrinor.web.model.RequestParameter.PosAndActiviesCardParams;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.PosCredentialsInfo;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.SeverBankInfo;
import com.evrinor.web.service.BankCardOcr;
import com.evrinor.web.widget.CardInputPopup;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.LoadingDialogHelper;

import java.io.File;
import java.util.concurrent.Executors;

public class AddPosBankCardActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Request codes for the picker activities, matched in onActivityResult. Request codes 102 and
     * 111 are compared as literals there instead.
     */
    private static int REQUEST_FIRST = 101;
    private static int REQUEST_PROVINCE = 201;
    private static int REQUEST_ADDRESS = 401;
    private static int REQUEST_BRANCH = 301;
    private CustomButtonTop actionBar;

    private View personLayout;
    private View companyLayout;
    private View companyNameLayout;
    private View companyCardLayout;
    private View personCardLayout;
    private View companyCardNameLayout;
    private View saveBtn;
    private View cityLayout;
    private View branchLayout;
    private View userInfoLayout;

    private TextView personNameView;
    private TextView companyNameView;
    private TextView branchNameTxt;
    private TextView bankNameTxt;
    private TextView cityTxt;
    private TextView bankTxt;
    private TextView addressView;

    private EditText accountNameView;
    private EditText bankNoView;
    private EditText idNumberView;
    private EditText companyCardNoView;
    private EditText companyBankNameView;

    private RelativeLayout idCardLayout;
    private RelativeLayout alertLayout;
    private RelativeLayout bankCardLayout;
    private Dialog loadingDialog;

    ViewFlipper flipper;
    CardInputPopup cardPopup;

    PosBankAccount account;
    private BankCardInfo cardInfo;

    /**
     * Set once from the intent. It selects the company or personal branch in loadIntentData, in
     * save and in onBackPressed.
     */
    private Boolean isCompany = false;
    /**
     * Kept as a field so the anonymous listeners and the inner tasks can pass this activity as a
     * Context without qualifying it.
     */
    private Activity activity = this;
    /**
     * The bank region and bank chosen for the card. These are what the personal save path sends,
     * and they are cleared by the card-number watcher and by back navigation.
     */
    SeverBankInfo selectedBank = null;
    BranchBankInfo selectedBranch = null;
    ServerCityAreas selectedProvince = null;
    ServerCityAreas selectedCity = null;
    /**
     * Filled only by the REQUEST_ADDRESS result and used only to build the address text. They are
     * separate from the province and city used for the bank.
     */
    ServerCityAreas pickedProvince = null;
    ServerCityAreas pickedCity = null;
    ServerCityAreas pickedDistrict = null;
    String userCityStr = "";
    String userCityCodeStr = "";

    /**
     * Returns false when no bank has been resolved yet and hands control to
     * openBranchBankSelector. The caller then stops its save flow for this click.
     */
    private boolean checkBankSelected() {
        boolean ret = true;
        if (selectedBank == null) {
            openBranchBankSelector();
            ret = false;
        }
        return ret;
    }

    /**
     * A null branch restores the grey placeholder prompt. A real branch shows its short name in
     * black and hides the input cursors so the cursors do not stay visible after a picker returns.
     */
    private void setBranchBank(BranchBankInfo branch) {
        selectedBranch = branch;
        if (branch == null) {
            branchNameTxt.setTextColor(getResources().getColor(R.color.txt_low_gray));
            branchNameTxt.setText("请选择");
        } else {
            branchNameTxt.setTextColor(getResources().getColor(R.color.txt_black));
            branchNameTxt.setText(branch.getShortName());
            hideCursor();
        }
    }

    /**
     * Both province and city must be non-null to count as chosen. Otherwise the row reverts to the
     * placeholder. The label joins the two short names with a space, so short names "A" and "B"
     * display as "A B".
     */
    private void setCityArea(ServerCityAreas province, ServerCityAreas city) {
        selectedProvince = province;
        selectedCity = city;

        if (province == null || city == null) {
            cityTxt.setTextColor(getResources().getColor(R.color.txt_low_gray));
            cityTxt.setText("请选择");
        } else {
            cityTxt.setTextColor(getResources().getColor(R.color.txt_black));
            cityTxt.setText(province.getShortName() + " " + city.getShortName());
            cityTxt.requestFocus();
            cityTxt.findFocus();
            hideCursor();
        }
    }

    /**
     * Resets the action bar title on every page change, then switches the flipper. Child 0 is the
     * holder-info page and child 1 is the card page.
     */
    private void showPage(int index) {
        actionBar.setTitle("绑定到账卡");
        flipper.setDisplayedChild(index);
    }

    /**
     * Always copies the typed holder name to the page-1 label first. It prefills the bank, region,
     * branch and card number only when a saved card exists and its ID number equals the typed one.
     * After a successful server check with a different ID, only the name is carried over.
     */
    private void fillFromCard() {
        personNameView.setText(accountNameView.getText().toString());
        if (cardInfo == null || !idNumberView.getText().toString().equals(cardInfo.getIDNumber()))
            return;
        // The branch and region objects are built from the saved card's text alone, so area codes
        // stay unset. The name is used for both full and short names.
        BranchBankInfo branch = new BranchBankInfo();
        branch.setBranchCode(cardInfo.getBranchno());
        branch.setName(cardInfo.getBankBranch());
        branch.setShortName(cardInfo.getBankBranch());
        setBranchBank(branch);

        ServerCityAreas province = new ServerCityAreas();
        province.setAreaName(cardInfo.getProvince());
        province.setShortName(cardInfo.getProvince());
        ServerCityAreas city = new ServerCityAreas();
        city.setAreaName(cardInfo.getCity());
        city.setShortName(cardInfo.getCity());
        setCityArea(province, city);

        selectedBank = new SeverBankInfo();
        selectedBank.setBankCode(cardInfo.getBankcode());
        selectedBank.setBankName(cardInfo.getBankname());
        bankTxt.setVisibility(View.GONE);
        bankNameTxt.setText(cardInfo.getBankname());
        bankNoView.setText(cardInfo.getBankaccountno());

        // Locks the region and branch rows so the prefilled values cannot be re-picked. The
        // card-number watcher re-enables them once the number drops below 15 digits.
        cityLayout.setEnabled(false);
        branchLayout.setEnabled(false);
    }

    /**
     * Expects the "tag_data" extra, because both branches dereference account. A company account
     * skips straight to page 1. A personal account loads the saved card, name and ID, and jumps to
     * a prefilled page 1 when skip equals 1.
     */
    private void loadIntentData() {
        isCompany = getIntent().getBooleanExtra("tag_iscompany", false);
        account = (PosBankAccount) getIntent().getSerializableExtra("tag_data");
        if (isCompany) {
            personLayout.setVisibility(View.GONE);
            flipper.setDisplayedChild(1);
            companyNameView.setText(account.getCompanyName());
        } else {
            companyLayout.setVisibility(View.GONE);
            cardInfo = account.getBankCard();
            accountNameView.setText(account.getBankAccountName());
            idNumberView.setText(account.getIDNumber());
            if (account.getSkip() == 1) {
                fillFromCard();
                showPage(1);
            }
        }
        // The flipper is made visible only after the starting page has been chosen.
        flipper.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the assembled card parameters in the background. Any exception is printed and yields a
     * null result.
     */
    private class PosCardTask extends LoadingTask<PosAndActiviesCardParams, BaseEntry<PosCredentialsInfo>> {
        public PosCardTask(Context context, int loadingResId, int failResId) {
            super(context, loadingResId, failResId);
        }

        @Override
        public BaseEntry<PosCredentialsInfo> doInBackground(PosAndActiviesCardParams... args) {
            ApiService service = new ApiServiceImpl();
            try {
                return service.addPosCardInfo(args[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<PosCredentialsInfo> result) {
            // Status "1" means the card was accepted. The returned credentials go to the next
            // screen, and this activity finishes so it is not on the back stack.
            if (result.getStatus().equals("1")) {
                SelectPosCredentialActivity.start(context, result.getData());
                AddPosBankCardActivity.this.finish();
            } else {
                MessageUtil.showShortToast(activity, result.getMsg());
            }
        }
    }

    /**
     * Looks up the typed card number on the server. The clicked row is kept as anchorView so that,
     * once the card passes, the matching picker opens.
     */
    private class BankQueryTask extends LoadingTask<String, BaseEntry<SeverBankInfo>> {

        private View anchorView;

        public BankQueryTask(Activity context, int loadingResId, int failResId, View anchorView) {
            super(context, loadingResId, failResId);
            this.anchorView = anchorView;
        }

        @Override
        public BaseEntry<SeverBankInfo> doInBackground(String... args) {
            BankCardApi service = new WithdrawCardApi();
            try {
                // The number is passed as typed, including any spaces the formatter inserted.
                return service.getBankCardInfo(args[0], "1");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<SeverBankInfo> result) {
            BaseEntry<SeverBankInfo> serverResult = result;
            // A null result from the background call is ignored silently here.
            if (serverResult != null) {
                if (serverResult.getStatus().equals("1")) {
                    // A card type other than "1" falls to the else branch, which rejects the card
                    // as not a debit card.
                    if (serverResult.getData().getCardType().equals("1")) {
                        // 是否是邮政
                        if (serverResult.getData().getBankCode().toUpperCase().equals("POST")) {
                            MessageUtil.showShortToast(AddPosBankCardActivity.this, "不支持邮政储蓄卡");
                        } else {
                            BankCardInfo bankCardInfo = new BankCardInfo();
                            bankCardInfo.setBankcode(serverResult.getData().getBankCode());
                            // 是否是支持的卡
                            if (!isSupportedBank(bankCardInfo)) {
                                MessageUtil.showShortToast(AddPosBankCardActivity.this, "暂仅支持招商银行、工商银行、建设银行、农业银行、平安银行、中国银行、兴业银行、民生银行、中信银行、光大银行、交通银行作为提现银行卡");
                                // Clearing the number also fires the text watcher, which resets
                                // the bank label, region and branch.
                                bankNoView.setText("");
                                bankNoView.requestFocus();
                            } else {
                                selectedBank = serverResult.getData();
                                bankTxt.setVisibility(View.GONE);
                                bankNameTxt.setText(serverResult.getData().getBankName());
                                // The row that started the lookup decides what opens next. The
                                // region row opens the province picker, and the branch row opens
                                // the branch picker.
                                if (anchorView.getId() == R.id.cityLayout)
                                    openProvinceSelector();
                                else if (anchorView.getId() == R.id.selBranchBankView)
                                    openBranchBankSelector();
                            }
                        }
                    } else {
                        MessageUtil.showShortToast(AddPosBankCardActivity.this, "只支持绑定储蓄卡");
                        bankNoView.requestFocus();
                    }
                } else {
                    MessageUtil.showShortToast(AddPosBankCardActivity.this, serverResult.getMsg());
                    bankNoView.requestFocus();
                }
            }
        }
    }

    private void openBranchBankSelector() {
        // An empty number clears the bank name and shows the bank prompt instead of opening
        // anything. A non-empty number needs a province before the branch picker can start.
        if (!bankNoView.getText().toString().equals("")) {
            String bankAccountNo = bankNoView.getText().toString().replaceAll(" ", "");
            if (selectedProvince == null) {
                MessageUtil.showShortToast(activity, "选择地区");
            } else {
                // The branch picker is filtered by the selected city's area code and the bank
                // code, and its result returns under REQUEST_BRANCH.
                SelectBranchBankActivity.start(this, selectedCity.getAreaCode(),
                        selectedBank.getBankCode(), REQUEST_BRANCH);
            }
        } else {
            bankNameTxt.setText("");
            bankTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The false argument and REQUEST_PROVINCE go to the picker. Its province and city come back in
     * onActivityResult.
     */
    private void openProvinceSelector() {
        SelectProvinceAreasActivity.startProvinceAreas(AddPosBankCardActivity.this, false,
                REQUEST_PROVINCE);
    }

    /**
     * Compares case-insensitively against eleven bank codes, so "cmb" is accepted the same as
     * "CMB". Any other code returns false.
     */
    public boolean isSupportedBank(BankCardInfo card) {
        String bankCode = card.getBankcode().toUpperCase();
        return bankCode.equals("COMM") || bankCode.equals("CMB") ||
                bankCode.equals("ICBC") || bankCode.equals("CCB") ||
                bankCode.equals("ABC") || bankCode.equals("PAB") ||
                bankCode.equals("BOC") || bankCode.equals("CIB") ||
                bankCode.equals("CMBC") || bankCode.equals("ECITIC") ||
                bankCode.equals("CEB");
    }

    /**
     * The activity's own onTouch is attached only to the name and card-number fields. The ID field
     * has a separate listener that opens a popup.
     */
    private void bindTouchListeners() {
        accountNameView.setOnTouchListener(this);
        bankNoView.setOnTouchListener(this);
    }

    /**
     * Called after a picker or recognition fills a value, so the text fields stop showing a
     * cursor.
     */
    private void hideCursor() {
        accountNameView.setCursorVisible(false);
        bankNoView.setCursorVisible(false);
    }

    private void showCursor() {
        accountNameView.setCursorVisible(true);
        bankNoView.setCursorVisible(true);
    }

    /**
     * Any touch on the name or card field brings the cursors back. Returning false leaves the
     * normal focus and editing handling to the field.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        showCursor();
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each block below is a separate if, and each acts only on RESULT_OK for its own request
        // code.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FIRST && resultCode == Activity.RESULT_OK) {
        }

        if (requestCode == REQUEST_PROVINCE && resultCode == Activity.RESULT_OK) {
            // The picker returns the province under the CC extra key and the city under the
            // TEMPLATE key. setCityArea stores them again and updates the label.
            selectedProvince = (ServerCityAreas) data.getSerializableExtra("android.intent.extra.CC");
            selectedCity = (ServerCityAreas) data.getSerializableExtra("android.intent.extra.TEMPLATE");
            setCityArea(selectedProvince, selectedCity);
        }

        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK) {
            pickedProvince = (ServerCityAreas) data.getSerializableExtra("android.intent.extra.CC");
            pickedCity = (ServerCityAreas) data.getSerializableExtra("android.intent.extra.TEMPLATE");
            // The district is optional. Without one, the text ends in a trailing space, for
            // example "A B ".
            pickedDistrict = (ServerCityAreas) data.getSerializableExtra("android.intent.extra.BCC");
            addressView.setText(pickedProvince.getShortName() + " " + pickedCity.getShortName() + " " + (pickedDistrict != null ? pickedDistrict.getShortName() : ""));
            hideCursor();
        }

        if (requestCode == REQUEST_BRANCH && resultCode == Activity.RESULT_OK) {
            // The picked branch comes back under the TEMPLATE key.
            selectedBranch = (BranchBankInfo) data.getSerializableExtra("android.intent.extra.TEMPLATE");
            setBranchBank(selectedBranch);
        }

        // Handled as an ID-card photo. The name and ID fields are cleared before recognition
        // starts, so a failed or non-front result leaves them empty.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            idNumberView.setText("");
            accountNameView.setText("");
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                File info = PhotoFileUtil.getPhotoFile(getApplicationContext());
                String filePath = info.getAbsolutePath();
                // Only the front side triggers recognition. Any other content type does nothing
                // more after the fields are cleared.
                if (!TextUtils.isEmpty(contentType) && "IDCardFront".equals(contentType)) {
                    // The dialog cannot be cancelled, so each callback below must dismiss it.
                    loadingDialog.show();
                    WebApplication.getInstance().recognizeIdCard("front", filePath, new OnResultListener<IDCardResult>() {
                        @Override
                        public void onError(OCRError error) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            MessageUtil.showShortToast(activity, "识别失败,请重试");
                            Log.i("onActivityResult", "识别失败,请重试");
                        }

                        @Override
                        public void onResult(IDCardResult result) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // The fields are filled only when a non-empty ID number is recognised.
                            // The name is taken from the same result.
                            if (result.getIdNumber() != null && result.getIdNumber().toString().length() != 0) {
                                idNumberView.setText("" + result.getIdNumber());
                                accountNameView.setText(result.getName().toString());
                            } else {
                                MessageUtil.showShortToast(activity, "未识别到身份证号码，请对准边框后重试");
                            }
                        }

                    });
                }
            }
        }

        // Handled as a bank-card photo. Clearing the card number here also fires the watcher,
        // which resets the bank, region and branch before recognition runs.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            loadingDialog.show();
            bankNoView.setText("");
            bankTxt.setText("");
            File info = PhotoFileUtil.getPhotoFile(getApplicationContext());
            String filePath = info.getAbsolutePath();
            BankCardOcr.recognize(filePath, new BankCardOcr.OcrCallback() {
                @Override
                public void onResult(String result) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Log.i("onActivityResult", "onResult: " + result);
                    // The result is read as labelled text. The card number runs from after the
                    // full-width colon to one character before "类". The type starts three
                    // characters after "类" and ends one before "发". The bank name starts four
                    // characters after "发". If "类" is at index 20, for example, the number ends at
                    // index 19, exclusive.
                    if (result.contains("卡号")) {
                        String cardNo = result.substring(result.indexOf("：") + 1, result.indexOf("类") - 1);
                        String cardType = result.substring(result.indexOf("类") + 3, result.indexOf("发") - 1);
                        String bankName = result.substring(result.indexOf("发") + 4, result.length());
                        // Only the type "Debit" fills the fields. Any other type only shows a
                        // toast.
                        if (cardType.equals("Debit")) {
                            bankNoView.setText(cardNo);
                            bankNameTxt.setText(bankName);
                            // Places the cursor at the end of the filled number.
                            bankNoView.setSelection(bankNoView.getText().toString().length());
                            MessageUtil.showShortToast(activity, "识别成功");
                        } else {
                            MessageUtil.showShortToast(activity, "卡类型有误，请确认是否为储蓄卡。");
                        }
                    } else {
                        MessageUtil.showShortToast(activity, "识别失败,请重试");
                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Only a personal account that did not skip page 0 steps back within the flipper. A
        // company account, a skipped account, or page 0 leaves the activity.
        if (flipper.getDisplayedChild() >= 1 && !isCompany && account.getSkip() == 0) {
            bankNoView.setText("");
            bankNameTxt.setText("");
            bankTxt.setVisibility(View.VISIBLE);

            // Clears the region and branch along with the card, so returning to page 1 starts from
            // an empty card form.
            setCityArea(null, null);
            setBranchBank(null);

            showPage(flipper.getDisplayedChild() - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_posbindcard);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        personLayout = findViewById(R.id.personLayout);
        companyLayout = findViewById(R.id.companyLayout);
        companyNameLayout = findViewById(R.id.companyNameLayout);
        companyCardLayout = findViewById(R.id.companyCardLayout);
        personCardLayout = findViewById(R.id.personCardLayout);
        companyCardNameLayout = findViewById(R.id.companyCardNameLayout);
        companyCardNoView = (EditText) findViewById(R.id.companyCardNoView);
        companyNameView = (TextView) findViewById(R.id.companyNameView);
        personNameView = (TextView) findViewById(R.id.personNameView);
        companyBankNameView = (EditText) findViewById(R.id.companyBankNameView);
        cityTxt = (TextView) findViewById(R.id.selcityTxt);

        userInfoLayout = findViewById(R.id.userInfoLayout);
        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        cityLayout = findViewById(R.id.cityLayout);

        idCardLayout = (RelativeLayout) findViewById(R.id.ocr_idcard_layout);
        alertLayout = (RelativeLayout) findViewById(R.id.ocr_alert_layout);
        bankCardLayout = (RelativeLayout) findViewById(R.id.ocr_bankcard_layout);

        branchLayout = findViewById(R.id.selBranchBankView);
        branchNameTxt = (TextView) findViewById(R.id.selChildBankTxt);
        bankNameTxt = (TextView) findViewById(R.id.bankNameView);
        accountNameView = (EditText) findViewById(R.id.bankAccountNameView);
        bankNoView = (EditText) findViewById(R.id.banknoView);
        addressView = (TextView) findViewById(R.id.tv_address);
        idNumberView = (EditText) findViewById(R.id.accountCodeView);
        bankTxt = (TextView) findViewById(R.id.selbankTxt);
        // Created once and reused for both recognition flows. It is made non-cancelable on the
        // next line.
        loadingDialog = LoadingDialogHelper.showLoadingDialog(activity, "识别中,请稍后");
        loadingDialog.setCancelable(false);

        saveBtn = findViewById(R.id.saveBtn);

        // 点击地区
        cityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The clicked row v becomes the anchor, so a successful lookup opens the province
                // picker.
                new BankQueryTask(activity, R.string.load_default_msg,
                        R.string.load_default_failed_msg, v).execute(bankNoView
                        .getText().toString());
            }
        });
        // 点击身份证号码
        idNumberView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取单击事件
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.i("ququRecipts", "onTouch: ");
                    // A new popup is built on every press and anchored to the page layout.
                    // Returning false lets the field still take the touch.
                    cardPopup = new CardInputPopup(activity, idNumberView);
                    cardPopup.show(R.id.addbankcard_layout);
                }
                return false;
            }
        });
        // 提示
        alertLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessageUtil.showShortToast(activity, "点击下方相机图标即可快捷识别银行卡");
            }
        });
        // 身份证识别
        idCardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ID scanning starts only when camera permission is reported as granted. Otherwise
                // a toast asks the user to enable it.
                if (CameraPermission.isGranted()) {
                    // 身份识别
                    WebApplication.getInstance().startIdCardScan(activity);
                } else {
                    MessageUtil.showShortToast(AddPosBankCardActivity.this, "请开启摄像头权限后方可使用");
                }
            }
        });
        // 银行卡识别
        bankCardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 银行卡识别
                WebApplication.getInstance().startBankCardScan(activity);
            }
        });
        // 点击支行
        branchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new BankQueryTask(activity, R.string.load_default_msg,
                        R.string.load_default_failed_msg, v).execute(bankNoView
                        .getText().toString());
            }
        });

        // 银行卡号监听格式化空格
        WebApplication.getInstance().addBankCardFormatter((TextView) bankNoView);
        // The formatter above inserts spaces, so the watcher strips them before counting digits.
        bankNoView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                System.out.println("onTextChanged s" + s);
                String bankAccountNo = s.toString().replaceAll(" ", "");
                // Below 15 digits, for example a 14-digit entry, everything derived from the card
                // is reset and the locked rows are re-enabled. At 15 digits or more, nothing
                // changes.
                if (bankAccountNo.equals("") || (bankAccountNo.length() < 15)) {
                    bankNameTxt.setText("");
                    bankTxt.setVisibility(View.VISIBLE);
                    setCityArea(null, null);
                    setBranchBank(null);
                    cityLayout.setEnabled(true);
                    branchLayout.setEnabled(true);
                }
            }

        });
        // 点击用户信息到下一步
        userInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name needs at least two characters, and the ID is validated in uppercase.
                if (accountNameView.getText().toString().length() < 2) {
                    MessageUtil.showShortToast(activity, "姓名必须大于1位");
                    accountNameView.requestFocus();
                    WebApplication.getInstance().showSoftInput(accountNameView);
                } else if (!IdCardValidator.isValidIdCard(idNumberView.getText()
                        .toString().toUpperCase())) {
                    idNumberView.requestFocus();
                    cardPopup = new CardInputPopup(activity, idNumberView);
                    cardPopup.show(R.id.addbankcard_layout);
                    MessageUtil.showShortToast(activity, "身份证号码错误");
                } else if (cardInfo != null
                        && accountNameView.getText().toString()
                        .equals(cardInfo.getBankaccountname())
                        && idNumberView.getText().toString()
                        .equals(cardInfo.getIDNumber())) {
                    fillFromCard();
                    showPage(1);
                } else {
                    // Arguments are passed in the order name, then ID, which is the order
                    // BindCardTask reads them.
                    new BindCardTask(AddPosBankCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                            .executeOnExecutor(Executors.newCachedThreadPool(), accountNameView.getText()
                                    .toString().trim(), idNumberView
                                    .getText().toString());
                }
            }
        });

        // 保存
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //公司账户
                if (isCompany) {
                    // Company cards require only the account number and the bank text. The account
                    // name comes from the company name set by loadIntentData.
                    if (companyCardNoView.getText().toString().equals("")) {
                        MessageUtil.showShortToast(activity, "请输入对公银行账号");
                        companyCardNoView.requestFocus();
                        WebApplication.getInstance().showSoftInput(companyCardNoView);
                    } else if (companyBankNameView.getText().toString()
                            .equals("")) {
                        MessageUtil.showShortToast(activity, "请输入开户银行");
                        companyBankNameView.requestFocus();
                        WebApplication.getInstance().showSoftInput(companyBankNameView);
                    } else {
                        PosAndActiviesCardParams card = new PosAndActiviesCardParams();
                        // Account type 0 marks a company card, and 1 marks a personal card, as set
                        // in the personal branch below.
                        card.setBankAccountType(0);
                        card.setBankAccountName(companyNameView.getText().toString());
                        card.setBankCardNumber(companyCardNoView.getText().toString());
                        card.setBankBranch(companyBankNameView.getText().toString());
                        //调用绑卡接口
                        new PosCardTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg)
                                .executeOnExecutor(Executors.newCachedThreadPool(), card);
                    }

                }
                //个人账户
                else if (bankNoView.getText().toString().replace(" ", "").length() < 15) {
                    MessageUtil.showShortToast(activity, "请输入15-19位有效卡号");
                    bankNoView.requestFocus();
                    WebApplication.getInstance().showSoftInput(bankNoView);
                } else if (selectedProvince == null) {
                    MessageUtil.showShortToast(activity, "选择地区");
                    // Clicking the region row programmatically runs the bank lookup, which opens
                    // the province picker if the card passes.
                    cityLayout.performClick();
                } else if (checkBankSelected()) {
                    if (selectedBranch == null) {
                        MessageUtil.showShortToast(activity, "请选择支行");
                        // Opens the branch picker directly. The region and bank are already known
                        // at this point, because the checks above passed.
                        SelectBranchBankActivity.start(AddPosBankCardActivity.this,
                                selectedCity.getAreaCode(),
                                selectedBank.getBankCode(), REQUEST_BRANCH);
                    } else {
                        String bankAccountNo = bankNoView.getText().toString().replaceAll(" ", "");
                        PosAndActiviesCardParams card = new PosAndActiviesCardParams();
                        card.setBankAccountType(1);
                        card.setBankAccountName(accountNameView.getText().toString());
                        card.setBankCardNumber(bankAccountNo);
                        card.setProvince(selectedProvince.getAreaName());
                        card.setCity(selectedCity.getAreaName());
                        card.setBankCode(selectedBank.getBankCode());
                        card.setBankName(selectedBank.getBankName());
                        card.setBankBranch(selectedBranch.getName());
                        card.setBankBranchNo(selectedBranch.getBranchCode());
                        // The ID is uppercased here as it was for validation.
                        card.setIdNumber(idNumberView.getText().toString().toUpperCase());
                        //调用绑卡接口
                        new PosCardTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg)
                                .executeOnExecutor(Executors.newCachedThreadPool(), card);

                        System.out.println("userCityStr:" + userCityStr + "|userCityCodeStr:" + userCityCodeStr + "|province:" + selectedProvince.getAreaName() + "|city:" + selectedCity.getAreaName());
                    }
                }
            }
        });
        // Order matters here. Page 0 is shown first, loadIntentData may then move to page 1, and
        // the touch listeners are bound last.
        showPage(0);
        loadIntentData();
        bindTouchListeners();
    }

    /**
     * Checks the holder name against the ID number on the server. Exceptions are printed and
     * return null.
     */
    private class BindCardTask extends LoadingTask<String, BaseEntry<?>> {
        public BindCardTask(Context context, int loadingResId, int failResId) {
            super(context, loadingResId, failResId);
        }

        @Override
        public BaseEntry<?> doInBackground(String... args) {
            ApiService service = new ApiServiceImpl();
            try {
                return service.checkIdCard(args[0], args[1]);
            } catch (ExError e) {
                e.printStackTrace(); }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<?> result) {
            // On status "1", page 1 opens with whatever fillFromCard can prefill. Any other status
            // shows the server message and stays on page 0.
            if (result.getStatus().equals("1")) {
                fillFromCard();
                showPage(1);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
