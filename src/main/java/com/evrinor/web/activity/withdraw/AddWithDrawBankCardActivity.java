/*
 * Collects and submits a withdrawal bank card: the card number is typed on a custom number
 * keyboard or filled in by OCR from a scanned photo, then the bank is looked up from the number,
 * and a city, district and branch bank are picked on other screens. The choices are kept in fields
 * (bankInfo, branchBankInfo, cityArea, districtArea, cardFrontUrl). BankCardLookupTask and
 * onActivityResult fill them, and any edit of the card number clears the bank and branch.
 * validateForm checks the steps in a fixed order and starts the screen or lookup that fills the
 * first missing one. After a successful lookup the anchor view decides the next step, so pressing
 * save can loop back through validation until the form is complete. A missing or empty mchId marks
 * a personal card, sent with addCard; any other card also needs an uploaded front image and is
 * sent with changeCard.
 */
package com.evrinor.web.activity.withdraw;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.SelectBranchBankActivity;
import com.evrinor.web.activity.SelectProvinceAreasActivity;
import com.evrinor.web.activity.UploadCredentialsActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.util.PhotoFileUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.CredentialsInfo;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.SeverBankInfo;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.service.BankCardOcr;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.LoadingDialogHelper;
import com.talrelor.library.NumberKeyboard;

import java.util.concurrent.Executors;

public class AddWithDrawBankCardActivity extends BaseActivity {

    /**
     * Alias of this, used as the Context inside anonymous listeners and inner tasks where plain
     * this would be the listener.
     */
    private Activity activity = this;

    private EditText cardNumberEdit;
    private TextView bankNameText;
    private TextView bankText;

    /**
     * Created once in onCreate and reused by every OCR result; it is not cancelable, so the user
     * cannot dismiss it while recognition runs.
     */
    private Dialog progressDialog;

    private View saveButton;
    private View cityLayout;
    private View bankSelectLayout;
    private View branchBankLayout;
    private View userCityLayout;
    private View historyLayout;
    private TextView branchBankText;
    private RelativeLayout ocrLayout;

    NumberKeyboard keyboard;

    private TextView cityText;

    private TextView historyNameText;

    private CustomButtonTop titleBar;

    /**
     * Set only by BankCardLookupTask when the server reports card type "1"; reset to null on every
     * change to the card number text.
     */
    SeverBankInfo bankInfo = null;
    BranchBankInfo branchBankInfo = null;
    /**
     * Set together from the area selection result; districtArea's area code is what the branch
     * bank search is given.
     */
    ServerCityAreas cityArea = null;
    ServerCityAreas districtArea = null;
    /**
     * Filled from the townRequestCode result and only shown in addressText; none of the submit
     * calls read them.
     */
    ServerCityAreas userProvinceArea = null;
    ServerCityAreas userCityArea = null;
    ServerCityAreas userDistrictArea = null;
    private TextView addressText;
    /**
     * URL of the uploaded card front image, taken from the request 901 result; a non-personal card
     * cannot be submitted while it is null.
     */
    private String cardFrontUrl = null;
    private TextView frontCardStatusText;
    private View frontCardLayout;


    /**
     * With no mchId the screen treats the card as a personal card.
     */
    public static void start(Context context, String idName, String idNumber) {
        start(context, idName, idNumber, null);
    }

    /**
     * The personal-card flag is derived from mchId: null or "" gives true, and any other value
     * gives false, which shows the front image row.
     */
    public static void start(Context context, String idName, String idNumber, String mchId) {
        Intent intent = new Intent(context, AddWithDrawBankCardActivity.class);
        intent.putExtra("tag_data_idname", idName);
        intent.putExtra("tag_data_idnumber", idNumber);
        intent.putExtra("tag_data_mchid", mchId);
        intent.putExtra("tag_data_is_personcard", TextUtils.isEmpty(mchId));
        context.startActivity(intent);
    }

    /**
     * Fetches the id name in the background, then opens this screen with that name, a null id
     * number and the given mchId (see FetchMchIdTask).
     */
    public static void loadAndStart(Context context, String mchId) {
        FetchMchIdTask task = new FetchMchIdTask(context, R.string.load_default_msg,
                R.string.load_default_failed_msg, mchId);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Asks for confirmation only when the card number field holds text; confirming finishes the
     * activity, cancelling just closes the dialog.
     */
    @Override
    public void onBackPressed() {

        if (!cardNumberEdit.getText().toString().equals("")) {
            final MessageDialog confirmDialog = new MessageDialog(this);
            confirmDialog.setButtons("提示", "退出此次编辑？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddWithDrawBankCardActivity.this.finish();
                    confirmDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addwithdrawbankcard);
        // The keyboard is built on the customkeyboard root view and attached to the card field
        // later, on touch (bindKeyboard).
        keyboard = WebApplication.getInstance().createKeyboard(this,
                (LinearLayout) findViewById(R.id.customkeyboard_rootview), getContentView(this));
        titleBar = (CustomButtonTop) findViewById(R.id.actionbar);
        frontCardLayout = findViewById(R.id.selBankCardFrontLayout);
        saveButton = findViewById(R.id.saveBtn);
        cityLayout = findViewById(R.id.cityLayout);
        userCityLayout = findViewById(R.id.userCityLayout);
        bankSelectLayout = findViewById(R.id.selbankView);
        historyLayout = findViewById(R.id.history_layout);
        historyNameText = (TextView) findViewById(R.id.tv_history_name);
        ocrLayout = (RelativeLayout) findViewById(R.id.ocr_bankcard_layout);
        branchBankLayout = findViewById(R.id.selBranchBankView);
        branchBankText = (TextView) findViewById(R.id.selChildBankTxt);
        cityText = (TextView) findViewById(R.id.selcityTxt);
        bankNameText = (TextView) findViewById(R.id.bankNameView);
        cardNumberEdit = (EditText) findViewById(R.id.banknoView);
        addressText = (TextView) findViewById(R.id.tv_address);
        bankText = (TextView) findViewById(R.id.selbankTxt);
        frontCardStatusText = (TextView) findViewById(R.id.selBankCardFrontStatusTxt);
        progressDialog = LoadingDialogHelper.showLoadingDialog(activity, "识别中,请稍后");
        progressDialog.setCancelable(false);

        historyNameText.setText(getIntent().getStringExtra("tag_data_idname"));

        // The extra defaults to true, so an Intent without it is handled as a personal card and
        // the front image row stays hidden.
        if (getIntent().getBooleanExtra("tag_data_is_personcard", true)) {
            frontCardLayout.setVisibility(View.GONE);
        } else {
            frontCardLayout.setVisibility(View.VISIBLE);
        }

        // Validation runs first, so bankInfo is non-null when the upload screen gets the bank
        // name, account name and space-free card number with the current image URL.
        frontCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    BankCardInfo info = new BankCardInfo();
                    info.setBankname(bankInfo.getBankName());
                    info.setBankaccountname(historyNameText.getText().toString());
                    info.setBankaccountno(cardNumberEdit.getText().toString().replace(" ", ""));

                    CredentialsInfo credentialsInfo = new CredentialsInfo();
                    credentialsInfo.setBankcardfronturl(cardFrontUrl);
                    UploadCredentialsActivity.open(AddWithDrawBankCardActivity.this, info,
                            UploadCredentialsActivity.CredentialType.BANKCARDFRONT, credentialsInfo);
                }
            }
        });

        // The bank is looked up from the card number every time, even if already known; the
        // cityLayout anchor makes a successful lookup open the city picker.
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BankCardLookupTask task = new BankCardLookupTask(activity, R.string.load_default_msg,
                        R.string.load_default_failed_msg, arg0);
                task.execute(new String[]{cardNumberEdit.getText().toString()});
            }
        });

        // The scan result comes back through onActivityResult.
        ocrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WebApplication.getInstance().startBankCardScan(activity);
            }
        });

        bankSelectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        // Same lookup as the city row, but the selBranchBankView anchor makes a successful lookup
        // open the branch bank picker.
        branchBankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BankCardLookupTask task = new BankCardLookupTask(activity, R.string.load_default_msg,
                        R.string.load_default_failed_msg, arg0);
                task.execute(new String[]{cardNumberEdit.getText().toString()});
            }
        });

        // The field text may contain spaces, so every reader of the number strips them before
        // checking length or submitting.
        WebApplication.getInstance().addBankCardFormatter((TextView) cardNumberEdit);
        cardNumberEdit.addTextChangedListener(new TextWatcher() {

            // Any change invalidates the bank and branch picks, but the city and district are
            // kept; the OCR flow's setText("") also triggers this.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                System.out.println("onTextChanged s" + s);
                bankInfo = null;
                bankNameText.setText("");
                branchBankInfo = null;
                branchBankText.setText("请选择");
                branchBankText.setTextColor(getResources().getColor(R.color.txt_low_gray));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The custom keyboard is bound on touch down; returning false lets the EditText still
        // handle the touch for focus and cursor placement.
        cardNumberEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bindKeyboard();
                }

                return false;
            }
        });

        // Only submits when validateForm passes; a non-personal card without an uploaded front
        // image starts the upload through the front image row instead.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (validateForm()) {
                    if (!getIntent().getBooleanExtra("tag_data_is_personcard", true) && cardFrontUrl == null) {
                        frontCardLayout.performClick();
                    } else {
                        String bankNoStr = cardNumberEdit.getText().toString().replaceAll(" ", "");

                        if (getIntent().getBooleanExtra("tag_data_is_personcard", true)) {
                            SubmitPersonalCardTask task = new SubmitPersonalCardTask(activity,
                                    R.string.load_default_msg, R.string.load_default_failed_msg);

                            // The task reads these by index: 0 number, 1 id name, 2 bank name, 3
                            // bank code, 4 branch name, 5 city, 6 district, 7 id number, 8 branch
                            // code.
                            task.execute(new String[]{bankNoStr, getIntent().getStringExtra("tag_data_idname"),
                                    bankInfo.getBankName(), bankInfo.getBankCode(), branchBankInfo.getName(),
                                    cityArea.getAreaName(), districtArea.getAreaName(),
                                    getIntent().getStringExtra("tag_data_idnumber"), branchBankInfo.getBranchCode()});
                        } else {
                            SubmitBankCardTask task = new SubmitBankCardTask(activity,
                                    R.string.load_default_msg, R.string.load_default_failed_msg);

                            // Index order for SubmitBankCardTask: 0 number, 1 bank name, 2 branch
                            // name, 3 city, 4 district, 5 bank code, 6 branch code, 7 mchId from
                            // the intent.
                            task.execute(new String[]{bankNoStr, bankInfo.getBankName(), branchBankInfo.getName(),
                                    cityArea.getAreaName(), districtArea.getAreaName(),
                                    bankInfo.getBankCode(), branchBankInfo.getBranchCode(),
                                    getIntent().getStringExtra("tag_data_mchid")});
                        }
                    }
                }
            }
        });

        initTitle();
    }

    private void bindKeyboard() {
        WebApplication.getInstance().bindKeyboard(keyboard, cardNumberEdit, 9);
    }

    /**
     * Checks the steps in order; the first unmet one shows a hint or starts the lookup or screen
     * that fills it, and the method returns false. Only a fully filled form returns true. Example:
     * "6222 0000 0000 000" has 15 digits once spaces are removed, so it passes the length check;
     * with bankInfo null a lookup then starts with saveButton as anchor, and its success calls
     * saveButton again, which re-enters here and moves on to the city check.
     */
    private Boolean validateForm() {
        if (cardNumberEdit.getText().toString().replace(" ", "").length() < 15) {
            MessageUtil.showShortToast(activity, "请输入15-19位有效卡号");
            cardNumberEdit.requestFocus();
            WebApplication.getInstance().showKeyboard(cardNumberEdit);
        } else if (bankInfo == null) {
            BankCardLookupTask task = new BankCardLookupTask(activity, R.string.load_default_msg,
                    R.string.load_default_failed_msg, saveButton);
            task.execute(new String[]{cardNumberEdit.getText().toString()});
        } else if (cityArea == null) {
            MessageUtil.showShortToast(activity, "选择地区");
            cityLayout.performClick();
        } else if (!checkBankSelected()) {
            // do nothing
        } else if (branchBankInfo == null) {
            MessageUtil.showShortToast(activity, "请选择支行");
            SelectBranchBankActivity.start(this, districtArea.getAreaCode(), bankInfo.getBankCode(),
                    AddWithDrawBankCardActivity.branchRequestCode);
        } else {
            return true;
        }
        return false;
    }

    private void initTitle() {
        titleBar.setTitle("绑定收款卡");
    }

    /**
     * Looks up bank details for the card field text and, on success, continues with the step
     * chosen by the view that started it.
     */
    private class BankCardLookupTask extends LoadingTask {

        private View anchorView;

        public BankCardLookupTask(Activity context, int progressMsgId, int errorMsgId, View anchorView) {
            super(context, progressMsgId, errorMsgId);

            this.anchorView = anchorView;
        }

        @Override
        public Object doInBackground(Object[] param) {
            return fetchBankInfo((String[]) param);
        }

        /**
         * Returns null when the call throws; the stack trace is printed and handleBankInfo then
         * does nothing.
         */
        public BaseEntry<SeverBankInfo> fetchBankInfo(String... params) {
            BankCardApi drawApi = new WithdrawCardApi();

            BaseEntry<SeverBankInfo> result = null;
            try {
                result = drawApi.getBankCardInfo(params[0], "1");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(Object result) {
            handleBankInfo((BaseEntry<SeverBankInfo>) result);
        }

        /**
         * Status "1" means success; only card type "1" is accepted, and any other type or status
         * shows a toast and puts focus back on the card field.
         */
        public void handleBankInfo(BaseEntry<SeverBankInfo> result) {
            if (result != null) {
                if (result.getStatus().equals("1")) {
                    if (result.getData().getCardType().equals("1")) {
                        bankInfo = result.getData();
                        bankText.setVisibility(View.GONE);
                        bankNameText.setText(result.getData().getBankName());
                        if (anchorView.getId() == R.id.cityLayout) {
                            openCitySelect();
                        } else if (anchorView.getId() == R.id.selBranchBankView) {
                            openBranchBankSelect();
                        } else if (anchorView.getId() == R.id.saveBtn) {
                            saveButton.callOnClick();
                        }
                    } else {
                        MessageUtil.showShortToast(AddWithDrawBankCardActivity.this, "只支持绑定储蓄卡");
                        cardNumberEdit.requestFocus();
                    }
                } else {
                    MessageUtil.showShortToast(AddWithDrawBankCardActivity.this, result.getMsg());
                    cardNumberEdit.requestFocus();
                }
            }
        }
    }

    /**
     * Static, so it keeps no reference to an activity and starts the screen through LoadingTask's
     * context.
     */
    private static class FetchMchIdTask extends LoadingTask {
        String mchId;

        public FetchMchIdTask(Context context, int progressMsgId, int errorMsgId, String mchId) {
            super(context, progressMsgId, errorMsgId);

            this.mchId = mchId;
        }

        @Override
        public Object doInBackground(Object[] param) {
            return fetchMchId((Void[]) param);
        }

        /**
         * The data string of this result is used as the account holder name shown on the new
         * screen.
         */
        public BaseEntry<String> fetchMchId(Void... params) {
            AppUserApi api = new AppUserApiImpl();

            BaseEntry<String> result = null;
            try {
                result = api.getIdName();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(Object result) {
            handleMchIdResult((BaseEntry<String>) result);
        }

        /**
         * On status "1" the stored mchId is passed on, so the new screen is non-personal unless
         * mchId is null or empty.
         */
        public void handleMchIdResult(BaseEntry<String> result) {
            if (result.getStatus().equals("1")) {
                AddWithDrawBankCardActivity.start(context, result.getData(), null, mchId);
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * Submits a personal card with addCard, using the nine-element argument array built by the
     * save button.
     */
    private class SubmitPersonalCardTask extends LoadingTask {

        public SubmitPersonalCardTask(Context context, int progressMsgId, int errorMsgId) {
            super(context, progressMsgId, errorMsgId);
        }

        @Override
        public Object doInBackground(Object[] param) {
            return submitPersonalCard((String[]) param);
        }

        public BaseEntry<WithDrawCard> submitPersonalCard(String... params) {
            BankCardApi withDrawApi = new WithdrawCardApi();

            BaseEntry<WithDrawCard> result = null;
            // This mchId is the shop id from the user info turned into a string, not the intent
            // extra.
            String mchId = WebApplication.getInstance().getUserInfo().getShopId() + "";
            try {
                if (cardFrontUrl != null) {
                    result = withDrawApi.addCard(mchId, params[0], params[1], params[2], params[3],
                            params[4], params[5], params[6], params[7], params[8], cardFrontUrl);
                } else {
                    result = withDrawApi.addCard(mchId, params[0], params[1], params[2], params[3],
                            params[4], params[5], params[6], params[7], params[8], cardFrontUrl);
                }
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(Object result) {
            handlePersonalCardResult((BaseEntry<WithDrawCard>) result);
        }

        /**
         * RESULT_OK is set before finish so the caller can tell a card was added.
         */
        public void handlePersonalCardResult(BaseEntry<WithDrawCard> result) {
            if (result.getStatus().equals("1")) {

                setResult(RESULT_OK);
                finish();
            } else {
                MessageUtil.showShortToast(activity, result.getMsg());
            }
        }
    }

    /**
     * Submits a non-personal card with changeCard, placing cardFrontUrl before the intent mchId
     * (params[7]).
     */
    private class SubmitBankCardTask extends LoadingTask {

        public SubmitBankCardTask(Context context, int progressMsgId, int errorMsgId) {
            super(context, progressMsgId, errorMsgId);
        }

        @Override
        public Object doInBackground(Object[] param) {
            return submitBankCard((String[]) param);
        }

        public BaseEntry submitBankCard(String... params) {
            BankCardApi withDrawApi = new WithdrawCardApi();

            BaseEntry result = null;
            String mchId = WebApplication.getInstance().getUserInfo().getShopId() + "";
            try {
                result = withDrawApi.changeCard(mchId, params[0], params[1], params[2], params[3], params[4],
                        params[5], params[6], cardFrontUrl, params[7]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onSuccess(Object result) {
            handleBankCardResult((BaseEntry) result);
        }

        /**
         * Finishes without setting a result on success; on failure the server message is shown and
         * the screen stays.
         */
        public void handleBankCardResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                AddWithDrawBankCardActivity.this.finish();
            } else {
                MessageUtil.showShortToast(activity, result.getMsg());
            }
        }
    }

    /**
     * Opens the branch picker for the chosen district and bank code, but only when the card field
     * has text and a city is chosen; an empty field resets the bank name and shows the bankText
     * placeholder again.
     */
    private void openBranchBankSelect() {
        if (!cardNumberEdit.getText().toString().equals("")) {
            String bankNoStr = cardNumberEdit.getText().toString().replaceAll(" ", "");
            if (cityArea == null) {
                MessageUtil.showShortToast(activity, "选择地区");
                return;
            }

            SelectBranchBankActivity.start(this, districtArea.getAreaCode(),
                    bankInfo.getBankCode(), AddWithDrawBankCardActivity.branchRequestCode);
        } else {
            bankNameText.setText("");
            bankText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The picked city and district come back under areaRequestCode.
     */
    private void openCitySelect() {
        SelectProvinceAreasActivity.startProvinceAreas(this, false, areaRequestCode);
    }

    /**
     * Request codes that onActivityResult uses to tell the returning screens apart.
     */
    private static int areaRequestCode = 201;
    public static int townRequestCode = 401;

    public static int branchRequestCode = 301;

    /**
     * Opens the branch picker when no bank is known and returns false, so validateForm stops
     * there.
     */
    private boolean checkBankSelected() {
        if (bankInfo == null) {// 需要选择银行
            openBranchBankSelect();
            return false;
        }
        return true;
    }

    /**
     * Each block checks its own request code and result separately, so each returning screen
     * updates only its own fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 603 returning cancelled still ends this screen with RESULT_OK.
        if (requestCode == 603 && resultCode == RESULT_CANCELED) {
            setResult(RESULT_OK);
            finish();
        }

        if (requestCode == 901 && resultCode == RESULT_OK) {
            // The standard Intent extra keys EXTRA_CC, EXTRA_TEMPLATE and EXTRA_BCC serve as
            // general result keys between these screens.
            cardFrontUrl = data.getStringExtra(Intent.EXTRA_CC);
            frontCardStatusText.setText("已上传");
            frontCardStatusText.setTextColor(getResources().getColor(R.color.txt_black));
        }

        if (requestCode == areaRequestCode && resultCode == RESULT_OK) {
            // City and district are replaced together, and the label shows their short names
            // joined by a space.
            cityArea = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_CC);
            districtArea = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            cityText.setTextColor(getResources().getColor(R.color.txt_black));
            cityText.setText(cityArea.getShortName() + " " + districtArea.getShortName());
            cityText.requestFocus();
            cityText.findFocus();
        }

        if (requestCode == townRequestCode && resultCode == RESULT_OK) {
            userProvinceArea = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_CC);
            userCityArea = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            userDistrictArea = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_BCC);
            // The district is optional; when it is null the label ends with a trailing space.
            addressText.setText(userProvinceArea.getShortName() + " " + userCityArea.getShortName() + " "
                    + (userDistrictArea != null ? userDistrictArea.getShortName() : ""));
        }

        if (requestCode == branchRequestCode && resultCode == RESULT_OK) {

            // Setting the branch does not touch bankInfo or the city, so a later card number edit
            // still clears it.
            branchBankInfo = (BranchBankInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);

            branchBankText.setTextColor(getResources().getColor(R.color.txt_black));
            branchBankText.setText(branchBankInfo.getShortName());
        }

        if (requestCode == 111 && resultCode == RESULT_OK) {
            // Clearing the field runs the TextWatcher, so bankInfo and the branch are reset before
            // the recognized number arrives.
            progressDialog.show();

            cardNumberEdit.setText("");
            bankText.setText("");

            BankCardOcr.recognize(PhotoFileUtil.getPhotoFile(getApplicationContext()).getAbsolutePath(),
                    new BankCardOcr.OcrCallback() {
                @Override
                public void onResult(String result) {
                    // Dismissed only if still showing, since the dialog is shared and may already
                    // be closed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Log.i("onActivityResult", "onResult: " + result);
                    // The OCR text holds the card number, the card type and the issuing bank in this order
                    if (result.contains("卡号")) {
                        // Cut by marker positions: the number runs from after the first full-width
                        // colon to one character before the first "类", the type from three
                        // characters after "类" to one before "发", and the issuer from four
                        // characters after "发" to the end.
                        String cardNumber = result.substring(result.indexOf("：") + 1, result.indexOf("类") - 1);
                        String cardType = result.substring(result.indexOf("类") + 3, result.indexOf("发") - 1);
                        String issuer = result.substring(result.indexOf("发") + 4, result.length());
                        // Only type "Debit" is accepted; the issuer goes into bankText, bankInfo
                        // stays null, so saving still runs a bank lookup, and the cursor is moved
                        // to the end of the filled number.
                        if (cardType.equals("Debit")) {
                            cardNumberEdit.setText(cardNumber);
                            bankText.setText(issuer);
                            cardNumberEdit.setSelection(cardNumberEdit.getText().toString().length());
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
}
