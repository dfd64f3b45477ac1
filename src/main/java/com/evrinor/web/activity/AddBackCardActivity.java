/*
 * Runs a multi-step bind flow on a ViewFlipper: child 0 registers a shop, child 1 binds a
 * withdrawal bank card, and child 2 sets a pay password. The start step comes from the "type"
 * extra read in onCreate and routed by showInitialStep. Binding a card needs several pieces: the
 * card number, a bank looked up from that number by BankInfoLookupTask, a province, city and
 * branch bank picked in other activities and delivered through onActivityResult, and a card-front
 * photo URL when shopId is positive. Click listeners, lookup results and validateInput all share
 * the fields bankInfo, branchBankInfo, province and city, and editing the card number clears the
 * bank and branch again. LoadingTask subclasses call the server, then their handlers update the
 * shared user info in WebApplication and either move to the next step or finish with RESULT_OK.
 */
package com.evrinor.web.activity;

import com.evrinor.web.api.impl.WithdrawCardApi;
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.credentials.UploadCredentialsActivity;
import com.evrinor.web.activity.withdraw.WithdrawCardListActivity;
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.util.PhotoFileUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.CheckCardInfo;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.SeverBankInfo;
import com.evrinor.web.model.ResponseModel.credentials.CredentialInfo;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.service.BankCardOcr;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Implements OnTouchListener so that touching the card-number or shop-name field shows the
 * card-number cursor again after a selector result hid it.
 */
public class AddBackCardActivity extends BaseActivity implements View.OnTouchListener {

    private CustomButtonTop titleBar;
    private Activity activity = this;
    private View registerMsgView;
    private View shopInfoLayout;
    private View cardFrontLayout;
    ViewFlipper viewFlipper;
    private View selBankView;
    private TextView selBankText;
    private TextView branchBankText;
    private EditText shopNameEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    /**
     * Flow mode, defaulting to 902 and replaced by the "type" extra in onCreate. showHistory sets
     * it to 901 and showInitialStep turns 903 into 902. Save only binds in 901 or 902, and back
     * only steps through children in 902.
     */
    private int mode = 902;
    private View saveButton;
    private EditText bankNoEdit;
    private static int REQUEST_CODE_SAVED_CARD = 101;
    /**
     * Set only by BankInfoLookupTask after the server reports card type "1". Reset to null on
     * every card-number edit.
     */
    SeverBankInfo bankInfo = null;
    BranchBankInfo branchBankInfo = null;
    /**
     * Bank account region from REQUEST_CODE_PROVINCE; validateInput requires province, and the
     * branch selector uses city's area code.
     */
    ServerCityAreas province = null;
    ServerCityAreas city = null;
    /**
     * Shop owner's address parts from REQUEST_CODE_USER_PROVINCE; district may stay null.
     */
    ServerCityAreas userProvince = null;
    ServerCityAreas userCity = null;
    ServerCityAreas userDistrict = null;
    /**
     * Derived by buildUserCityStrings just before the shop is submitted.
     */
    String userCityStr = "";
    String userCityCode = "";
    private TextView bankNameText;
    private View cityLayout;
    private TextView cityText;
    private TextView historyNameText;
    private TextView frontStatusText;
    /**
     * Filled from the upload result (request 901); a save with shopId > 0 cannot proceed while
     * this is null.
     */
    private String bankCardFrontUrl = null;
    private View hasBankCardLayout;
    private View savePwdLayout;
    private View selectAddressLayout;
    private TextView addressText;
    private View historyLayout;
    private TextView historyBankInfoText;
    BankCardInfo oldBankCard;
    private View userCityLayout;
    private RelativeLayout ocrBankCardLayout;
    private Dialog recognizingDialog;
    /**
     * From the "tag_data_shopid" extra, 0 when absent. A nonzero value shows the card-front row,
     * asks before backing out of an edited card, and returns the bound card to the caller.
     */
    private int shopId;

    /**
     * Type 904 makes showInitialStep open the pay-password step directly.
     */
    public static void startNew(Activity context, int requestCodeAddCard) {
        Intent intent = new Intent(context, AddBackCardActivity.class);
        intent.putExtra("type", 904);
        context.startActivityForResult(intent, requestCodeAddCard);
    }

    /**
     * Type 903 makes showInitialStep reset mode to 902 and open the shop step; backing out of the
     * card step then finishes with RESULT_OK.
     */
    public static void startWithCard(Activity context, int requestCodeAddCard, BankCardInfo oldBankCard, CheckCardInfo checkCardInfo) {
        Intent intent = new Intent(context, AddBackCardActivity.class);
        intent.putExtra("type", 903);
        intent.putExtra("tag_data_old_bankcard", oldBankCard);
        intent.putExtra("tag_data_checkbankcard", checkCardInfo);
        context.startActivityForResult(intent, requestCodeAddCard);
    }

    /**
     * Passes no "type" extra, so mode stays 902 and showInitialStep opens the card step with
     * history shown.
     */
    public static void startForResult(Context context, int requestCodeAddCard) {
        startWithCheckCard(context, requestCodeAddCard, null, null);
    }

    /**
     * With a non-Activity context the screen is started without a request code, so no result comes
     * back.
     */
    public static void startWithOldCard(Context context, int requestCodeAddCard, BankCardInfo old) {
        Intent intent = new Intent(context, AddBackCardActivity.class);
        intent.putExtra("tag_data_old_bankcard", old);
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, requestCodeAddCard);
        else
            context.startActivity(intent);
    }

    public static void startWithCheckCard(Context context, int requestCodeAddCard, BankCardInfo old, CheckCardInfo checkCardInfo) {
        startWithShop(context, requestCodeAddCard, old, checkCardInfo, 0);
    }

    /**
     * A positive shopId adds the card-front upload requirement and makes BindCardTask return the
     * new card in EXTRA_CC.
     */
    public static void startWithShop(Context context, int requestCodeAddCard, BankCardInfo old, CheckCardInfo checkCardInfo, int shopId) {
        Intent intent = new Intent(context, AddBackCardActivity.class);
        intent.putExtra("tag_data_old_bankcard", old);
        intent.putExtra("tag_data_checkbankcard", checkCardInfo);
        intent.putExtra("tag_data_shopid", shopId);
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, requestCodeAddCard);
        else
            context.startActivity(intent);
    }

    /**
     * Argument order is owner id, shop name, city name, city code. Each call builds a new cached
     * thread pool for the task.
     */
    private void submitShopInfo(String ownerId, String shopName, String cityName, String cityCode) {
        ShopInfoTask task = new ShopInfoTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
        task.executeOnExecutor(Executors.newCachedThreadPool(), ownerId, shopName, cityName, cityCode);
    }

    /**
     * Registers the shop and, for a user with no bound card, prefetches existing withdrawal cards
     * so the result handler can offer them instead of a new bind.
     */
    private class ShopInfoTask extends LoadingTask {
        private ArrayList<WithDrawCard> cardList;

        public ShopInfoTask(Context context, int loadingMsg, int failMsg) {
            super(context, loadingMsg, failMsg);
        }

        @Override
        public Object doInBackground(Object... args) {
            BaseEntry entry = null;
            AppUserApi api = new AppUserApiImpl();
            try {
                // cardList stays null unless the user has no bound card and the server returns
                // status "1" with at least one card.
                if (WebApplication.getInstance().getUserInfo().getIsBindBankCard() == 0) {
                    BaseEntry<ArrayList<WithDrawCard>> result = new WithdrawCardApi().getCardList(0);
                    if (result.getStatus().equals("1")) {
                        if (result.getData().size() > 0) {
                            cardList = result.getData();
                        }
                    }
                }
                // The city code (args[3]) is passed before the city name (args[2]). Exceptions are
                // only printed, so entry may be null here.
                entry = api.submitRegistration((String) args[0], (String) args[1], null, null, null, null, null, (String) args[3], (String) args[2]);

            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entry;
        }

        @Override
        public void onSuccess(Object data) {
            handleSubmitResult((BaseEntry) data);
        }

        /**
         * Three routes after success: a user who already has a card goes to finishAfterBind, a
         * user without one but with prefetched cards opens the card list, and anyone else goes to
         * the card step with history shown.
         */
        public void handleSubmitResult(BaseEntry entry) {
            if (entry.getStatus().equals("1")) {
                // The locally cached shop name is only updated after the server has accepted it.
                WebApplication.getInstance().getUserInfo().setShopName(shopNameEdit.getText().toString());
                if (WebApplication.getInstance().getUserInfo().getIsBindBankCard() == 1) {
                    finishAfterBind();
                } else if (WebApplication.getInstance().getUserInfo().getIsBindBankCard() == 0 && cardList != null) {
                    WithdrawCardListActivity.startWithOptions(context, true, true, cardList);
                } else {
                    showHistory();
                    showStep(1);
                }
            } else {
                MessageUtil.showShortToast(context, entry.getMsg());
            }
        }
    }

    /**
     * The step number is the ViewFlipper child index. Titles exist only for 0, 1 and 2, and step
     * 1's title depends on whether a shopId was passed.
     */
    private void showStep(int step) {
        if (step == 0)
            titleBar.setTitle("开通微店");
        if (step == 1)
            if (shopId > 0) {
                titleBar.setTitle("到账卡");
            } else {
                titleBar.setTitle("绑定收款卡");
            }
        if (step == 2)
            titleBar.setTitle("设置交易密码");
        viewFlipper.setDisplayedChild(step);
    }

    /**
     * Example: a province with code 11 and a city with code 1101, with no district, gives
     * userCityStr as the two short names joined with no separator and userCityCode "11,1101". Both
     * fields are reset first so repeated submits don't accumulate.
     */
    private void buildUserCityStrings() {
        userCityStr = "";
        userCityCode = "";

        if (userProvince != null) {
            userCityStr += userProvince.getShortName();
            userCityCode += userProvince.getAreaCode();
        }
        if (userCity != null) {
            userCityStr += userCity.getShortName();
            userCityCode += "," + userCity.getAreaCode();
        }
        if (userDistrict != null) {
            userCityStr += userDistrict.getShortName();
            userCityCode += "," + userDistrict.getAreaCode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 603 the two result codes route differently: OK continues through
        // finishAfterBind, while a cancel still ends this screen with RESULT_OK.
        if (requestCode == 603 && resultCode == RESULT_OK) {
            finishAfterBind();
        }
        if (requestCode == 603 && resultCode == RESULT_CANCELED) {
            setResult(RESULT_OK);
            finish();
        }


        // The upload screen returns the card-front URL in EXTRA_CC; the status label turns black
        // to show it is set.
        if (requestCode == 901 && resultCode == RESULT_OK) {
            bankCardFrontUrl = data.getStringExtra(Intent.EXTRA_CC);
            frontStatusText.setText("已上传");
            frontStatusText.setTextColor(getResources().getColor(R.color.txt_black));
        }
        // Province arrives in EXTRA_CC and city in EXTRA_TEMPLATE; both are dereferenced, so the
        // selector must return both.
        if (requestCode == REQUEST_CODE_PROVINCE && resultCode == RESULT_OK) {
            province = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_CC);
            city = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            cityText.setTextColor(getResources().getColor(R.color.txt_black));
            cityText.setText(province.getShortName() + " " + city.getShortName());
            cityText.requestFocus();
            cityText.findFocus();
            hideCursorAndBind();
        }
        // District (EXTRA_BCC) is optional and shown as empty when absent; province and city are
        // dereferenced.
        if (requestCode == REQUEST_CODE_USER_PROVINCE && resultCode == RESULT_OK) {
            userProvince = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_CC);
            userCity = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            userDistrict = (ServerCityAreas) data.getSerializableExtra(Intent.EXTRA_BCC);
            addressText.setText(userProvince.getShortName() + " " + userCity.getShortName() + " " + (userDistrict != null ? userDistrict.getShortName() : ""));
            hideCursorAndBind();
        }
        // The chosen branch is what validateInput checks last before a bind.
        if (requestCode == REQUEST_CODE_BRANCH_BANK && resultCode == RESULT_OK) {
            branchBankInfo = (BranchBankInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            branchBankText.setTextColor(getResources().getColor(R.color.txt_black));
            branchBankText.setText(branchBankInfo.getShortName());
            hideCursorAndBind();
        }

        // Request 111 handles the card scan. The photo is read from PhotoFileUtil's file, and
        // clearing the number also fires the TextWatcher, which drops any looked-up bank and
        // branch.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            recognizingDialog.show();
            bankNoEdit.setText("");
            selBankText.setText("");
            BankCardOcr.recognize(PhotoFileUtil.getPhotoFile(getApplicationContext()).getAbsolutePath(), new BankCardOcr.OcrCallback() {
                @Override
                public void onResult(String s) {
                    // The callback may arrive after the dialog was closed, so it is dismissed only
                    // while showing.
                    if (recognizingDialog != null && recognizingDialog.isShowing()) {
                        recognizingDialog.dismiss();
                    }
                    Log.i("onActivityResult", "onResult: " + s);
                    if (s.contains("卡号")) {
                        // the OCR text holds card number, card type and issuing bank in this order
                        String bankNo = s.substring(s.indexOf("：") + 1, s.indexOf("类") - 1);
                        // Fixed offsets skip the label text after each marker character; the bank
                        // name runs to the end of the string.
                        String cardType = s.substring(s.indexOf("类") + 3, s.indexOf("发") - 1);
                        String bankName = s.substring(s.indexOf("发") + 4, s.length());
                        // Only a "Debit" card type fills the fields; any other type leaves them
                        // empty and shows a toast.
                        if (cardType.equals("Debit")) {
                            bankNoEdit.setText(bankNo);
                            selBankText.setText(bankName);
                            // Puts the cursor after the filled number so that typing continues at
                            // the end.
                            bankNoEdit.setSelection(bankNoEdit.getText().toString().length());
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
        // In mode 902, back from child 1 or 2 returns one step, while child 3 finishes outright.
        if (viewFlipper.getDisplayedChild() >= 1 && mode == 902) {
            if (viewFlipper.getDisplayedChild() == 3) {
                finish();
            } else {
                showStep(viewFlipper.getDisplayedChild() - 1);
            }

        } else if (shopId != 0 && !bankNoEdit.getText().toString().equals("")) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setButtons("提示", "退出此次编辑？", (View.OnClickListener) view -> {
                finish();
                dialog.dismiss();
            }, (View.OnClickListener) view -> {
                dialog.dismiss();
            });
            dialog.show();

        } else {
            // A type-903 caller gets RESULT_OK when the user backs out of the card step;
            // super.onBackPressed still runs afterwards.
            if (viewFlipper.getDisplayedChild() == 1 && getIntent().getIntExtra("type", 902) == 903) {
                setResult(RESULT_OK);
                finish();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankcard);
        oldBankCard = (BankCardInfo) getIntent().getSerializableExtra("tag_data_old_bankcard");
        titleBar = (CustomButtonTop) findViewById(R.id.actionbar);
        registerMsgView = findViewById(R.id.registerMsgView);
        shopInfoLayout = findViewById(R.id.shopInfoLayout);
        cardFrontLayout = findViewById(R.id.selBankCardFrontLayout);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        shopNameEdit = (EditText) findViewById(R.id.et_shop_name);
        passwordEdit = (EditText) findViewById(R.id.password_view);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirepassword_view);
        selectAddressLayout = findViewById(R.id.select_address_layout);
        saveButton = findViewById(R.id.saveBtn);
        cityLayout = findViewById(R.id.cityLayout);
        userCityLayout = findViewById(R.id.userCityLayout);
        selBankView = findViewById(R.id.selbankView);
        historyLayout = findViewById(R.id.history_layout);
        frontStatusText = (TextView) findViewById(R.id.selBankCardFrontStatusTxt);
        historyNameText = (TextView) findViewById(R.id.tv_history_name);
        ocrBankCardLayout = (RelativeLayout) findViewById(R.id.ocr_bankcard_layout);

        selBranchBankView = findViewById(R.id.selBranchBankView);
        branchBankText = (TextView) findViewById(R.id.selChildBankTxt);
        cityText = (TextView) findViewById(R.id.selcityTxt);
        bankNameText = (TextView) findViewById(R.id.bankNameView);
        bankNoEdit = (EditText) findViewById(R.id.banknoView);
        addressText = (TextView) findViewById(R.id.tv_address);
        selBankText = (TextView) findViewById(R.id.selbankTxt);
        historyBankInfoText = (TextView) findViewById(R.id.history_bankcardinfo);
        hasBankCardLayout = findViewById(R.id.hasbankcard_layout);
        savePwdLayout = findViewById(R.id.savepwd_layout);

        // Built once and reused by every scan result; non-cancelable so it stays up until
        // recognition returns.
        recognizingDialog = LoadingDialogHelper.showLoadingDialog(activity, "识别中,请稍后");
        recognizingDialog.setCancelable(false);

        // mode and shopId must be read before showInitialStep and before the card-front row's
        // visibility is chosen.
        mode = getIntent().getIntExtra("type", 902);
        shopId = getIntent().getIntExtra("tag_data_shopid", 0);
        if (shopId != 0) {
            cardFrontLayout.setVisibility(View.VISIBLE);
        } else {
            cardFrontLayout.setVisibility(View.GONE);
        }

        // Rejects a password shorter than 6 characters, a confirmation shorter than 6, or a
        // mismatch. Each failure refocuses a field, and only a passing pair is submitted with the
        // user's mobile number.
        savePwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordEdit.getText().toString() == null || passwordEdit.getText().toString().length() < 6) {
                    MessageUtil.showShortToast(AddBackCardActivity.this, "请输入6位数字密码");
                    passwordEdit.requestFocus();
                    WebApplication.getInstance().showKeyboard(passwordEdit);
                    return;
                }
                if (confirmPasswordEdit.getText().toString() == null || confirmPasswordEdit.getText().toString().length() < 6) {
                    MessageUtil.showShortToast(AddBackCardActivity.this, "请输入确认密码");
                    confirmPasswordEdit.requestFocus();
                    WebApplication.getInstance().showKeyboard(confirmPasswordEdit);
                    return;
                }
                if (!confirmPasswordEdit.getText().toString().equals(passwordEdit.getText().toString())) {
                    MessageUtil.showShortToast(AddBackCardActivity.this, "两次密码不一致，请修改");
                    WebApplication.getInstance().showKeyboard(confirmPasswordEdit);
                    return;
                }

                SetPayPasswordTask task = new SetPayPasswordTask(AddBackCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                task.execute(WebApplication.getInstance().getUserInfo().getMobile(), passwordEdit.getText().toString(), "");
            }
        });

        // The upload screen opens only after validateInput passes, since it needs bankInfo's bank
        // name. Status -2 and the shopId are passed along in a fresh CredentialInfo.
        cardFrontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateInput()) {
                    return;
                }

                WithDrawCard card = new WithDrawCard();
                card.setBankName(bankInfo.getBankName());
                card.setAccountNo(bankNoEdit.getText().toString().replace(" ", ""));
                CredentialInfo credentialInfo = new CredentialInfo();
                credentialInfo.setStatus(-2);
                credentialInfo.setShopId(shopId);
                UploadCredentialsActivity.start(AddBackCardActivity.this, card, UploadCredentialsActivity.CredentialType.BANKCARDFRONT, credentialInfo);
            }
        });
        // The bank is looked up from the number first; with cityLayout as target, a successful
        // lookup opens the region selector.
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankInfoLookupTask task = new BankInfoLookupTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg, v);
                task.execute(bankNoEdit.getText().toString());
            }
        });
        ocrBankCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebApplication.getInstance().startBankCardScan(activity);
            }
        });
        selBankView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        selectAddressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUserCitySelector();

            }
        });

        // Same lookup, but the branch-row target routes success to promptSelectRegion, which opens
        // the branch selector once a region exists.
        selBranchBankView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BankInfoLookupTask task = new BankInfoLookupTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg, v);
                task.execute(bankNoEdit.getText().toString());
            }
        });
        WebApplication.getInstance().setupBankCardInput((TextView) bankNoEdit);
        registerMsgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProtocolActivity.start(AddBackCardActivity.this, "privateprotocol.html");
            }
        });
        // Any edit invalidates the bank and branch and resets the branch label to its grey
        // placeholder; province and city are kept.
        bankNoEdit.addTextChangedListener(new TextWatcher() {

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
        // Needs a non-blank shop name and a user province. Without a province it only opens the
        // selector, and the user taps again to submit; the owner id is the user's own shop id.
        shopInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shopNameEdit.getText().toString().trim().length() == 0) {
                    MessageUtil.showShortToast(activity, "请填写商户名");
                    shopNameEdit.setFocusable(true);
                } else if (userProvince == null) {
                    openUserCitySelector();
                } else {
                    buildUserCityStrings();
                    submitShopInfo("" + WebApplication.getInstance().getUserInfo().getShopId(), shopNameEdit.getText().toString().trim(), userCityStr, userCityCode);
                }
            }
        });
        // A missing card-front URL with shopId > 0 re-routes to the upload row, whose click runs
        // validateInput again. Only modes 901 and 902 start BindCardTask.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!validateInput()) {
                    return;
                }
                System.out.println("bankCardFrontUrl:" + bankCardFrontUrl + "|shopId:" + shopId);
                if (shopId > 0 && bankCardFrontUrl == null) {
                    cardFrontLayout.performClick();
                    return;
                }
                // Spaces are removed before the number is sent.
                String bankCardNo = bankNoEdit.getText().toString().replaceAll(" ", "");
                if (mode == 902 || mode == 901) {
                    BindCardTask task = new BindCardTask(AddBackCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                    // Argument order is card number, null, bank name, bank code, branch name,
                    // province, city, null, branch code; BindCardTask reads them by these indices.
                    task.execute(bankCardNo, null, bankInfo.getBankName(), bankInfo.getBankCode(), branchBankInfo.getName(), province.getAreaName(), city.getAreaName(), null, branchBankInfo.getBranchCode());
                }
                System.out.println("userCityStr:" + userCityStr + "|userCityCodeStr:" + userCityCode + "|province:" + province.getAreaName() + "|city:" + city.getAreaName());
            }
        });

        // showInitialStep right after may replace this step depending on mode.
        showStep(0);

        showInitialStep();
        bindTouchListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Keeps the account number and bank name so that a shop-scoped bind can return the card to the
     * caller.
     */
    private class BindCardTask extends LoadingTask {
        private String accountNo;
        private String bankName;

        public BindCardTask(Context context, int loadingMsg, int failMsg) {
            super(context, loadingMsg, failMsg);
        }

        @Override
        public Object doInBackground(Object... args) {
            BaseEntry<WithDrawCard> entry = null;
            WithdrawCardApi api = new WithdrawCardApi();
            String shopId2 = "";
            // An explicit shopId from the intent takes precedence over the signed-in user's own
            // shop id.
            if (shopId > 0) {
                shopId2 = shopId + "";
            } else {
                shopId2 = WebApplication.getInstance().getUserInfo().getShopId() + "";
            }
            try {
                accountNo = (String) args[0];
                bankName = (String) args[2];
                if (bankCardFrontUrl != null)
                    entry = api.addCard(shopId2, (String) args[0], (String) args[1], (String) args[2], (String) args[3], (String) args[4], (String) args[5], (String) args[6], (String) args[7], (String) args[8], bankCardFrontUrl);
                else
                    entry = api.addCard(shopId2, (String) args[0], (String) args[1], (String) args[2], (String) args[3], (String) args[4], (String) args[5], (String) args[6], (String) args[7], (String) args[8], bankCardFrontUrl);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entry;
        }

        @Override
        public void onSuccess(Object data) {
            handleBindResult((BaseEntry<WithDrawCard>) data);
        }

        /**
         * Success marks the user as bound. A shop-scoped bind returns the card in EXTRA_CC and
         * finishes. Type 903 or entry type 6 goes through finishAfterBind, which may still show
         * the password step, and any other case finishes with RESULT_OK.
         */
        public void handleBindResult(BaseEntry<WithDrawCard> entry) {
            if (entry.getStatus().equals("1")) {
                WebApplication.getInstance().getUserInfo().setIsBindBankCard(1);
                if (shopId > 0) {
                    WithDrawCard card = new WithDrawCard();
                    card.setAccountNo(accountNo);
                    card.setBankName(bankName);
                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_CC, card);
                    AddBackCardActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    return;

                }
                if (getIntent().getIntExtra("type", 902) == 903
                        || WebApplication.getInstance().getEntryType() == 6) {
                    finishAfterBind();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                MessageUtil.showShortToast(activity, entry.getMsg());
            }
        }
    }

    /**
     * Submits the pay password with the mobile number and an empty third value; exceptions leave
     * the result null.
     */
    private class SetPayPasswordTask extends LoadingTask {
        public SetPayPasswordTask(Context context, int loadingMsg, int failMsg) {
            super(context, loadingMsg, failMsg);
        }

        @Override
        public Object doInBackground(Object... args) {
            BaseEntry entry = null;
            AppUserApi api = new AppUserApiImpl();
            try {
                entry = api.submitApply((String) args[0], (String) args[1], "");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entry;
        }

        @Override
        public void onSuccess(Object data) {
            handlePayPwdResult((BaseEntry) data);
        }

        /**
         * Success records the password as set, lets WebApplication end the bind flow, and closes
         * this screen with RESULT_OK.
         */
        public void handlePayPwdResult(BaseEntry entry) {
            if (entry.getStatus().equals("1")) {
                WebApplication.getInstance().getUserInfo().setPayPwdStatus(1);
                WebApplication.getInstance().finishBindFlow(AddBackCardActivity.this);
                AddBackCardActivity.this.setResult(RESULT_OK);
                AddBackCardActivity.this.finish();
            } else {
                MessageUtil.showShortToast(AddBackCardActivity.this, entry.getMsg());
            }
        }
    }

    /**
     * 904 shows the password step and keeps mode; 903 switches to mode 902 and shows the shop
     * step; any other value shows the card step through showHistory.
     */
    private void showInitialStep() {
        viewFlipper.setVisibility(View.VISIBLE);
        if (mode == 904) {
            showStep(2);
            return;
        }
        if (mode != 903) {
            showHistory();
        } else {
            mode = 902;
            showStep(0);
        }
    }

    /**
     * Setting mode 901 means save binds and back no longer walks through the children; the history
     * row shows the user's ID name.
     */
    private void showHistory() {
        mode = 901;
        historyLayout.setVisibility(View.VISIBLE);
        historyNameText.setText(WebApplication.getInstance().getUserInfo().getIDName());
        showStep(1);
    }

    /**
     * With a number entered and a region chosen, opens the branch selector using the city's area
     * code and the bank code. With the number empty, it clears the bank name and shows the
     * placeholder again.
     */
    private void promptSelectRegion() {
        if (!bankNoEdit.getText().toString().equals("")) {
            bankNoEdit.getText().toString().replaceAll(" ", "");
            if (province == null) {
                MessageUtil.showShortToast(activity, "选择地区");
            } else {
                SelectBranchBankActivity.start(AddBackCardActivity.this, city.getAreaCode(), bankInfo.getBankCode(), REQUEST_CODE_BRANCH_BANK);
            }
        } else {
            bankNameText.setText("");
            selBankText.setVisibility(View.VISIBLE);
        }
    }

    private void openCitySelector() {
        SelectProvinceAreasActivity.startProvinceAreas(this, false, REQUEST_CODE_PROVINCE);
    }

    private void openUserCitySelector() {
        SelectProvinceAreasActivity.startProvinceAreas(this, true, REQUEST_CODE_USER_PROVINCE);
    }

    /**
     * Within validateInput bankInfo is already non-null at this check, so it passes there.
     */
    private boolean checkBankInfoLoaded() {
        if (bankInfo == null) {
            promptSelectRegion();
            return false;
        }
        return true;
    }

    /**
     * Request codes matched in onActivityResult; the user-address and branch codes are public.
     */
    private static int REQUEST_CODE_PROVINCE = 201;
    public static int REQUEST_CODE_USER_PROVINCE = 401;
    public static int REQUEST_CODE_BRANCH_BANK = 301;
    private View selBranchBankView;

    /**
     * Checks run in a fixed order, and each failure triggers the next UI action before returning
     * false. For example, "6222 0000 0000 000" has 15 digits after removing spaces and passes the
     * length check. With no bank yet, the lookup targets saveButton, so a successful lookup clicks
     * save again and re-enters this method.
     */
    private Boolean validateInput() {
        if (bankNoEdit.getText().toString().replace(" ", "").length() < 15) {
            MessageUtil.showShortToast(activity, "请输入15-19位有效卡号");
            bankNoEdit.requestFocus();
            WebApplication.getInstance().showKeyboard(bankNoEdit);
            return false;
        } else if (bankInfo == null) {
            BankInfoLookupTask task = new BankInfoLookupTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg, saveButton);
            task.execute(bankNoEdit.getText().toString());
            return false;
        } else if (province == null) {
            MessageUtil.showShortToast(activity, "选择地区");
            cityLayout.performClick();
            return false;
        } else if (!checkBankInfoLoaded()) {
            return false;
        } else if (branchBankInfo == null) {
            MessageUtil.showShortToast(activity, "请选择支行");
            SelectBranchBankActivity.start(this, city.getAreaCode(), bankInfo.getBankCode(), REQUEST_CODE_BRANCH_BANK);
            return false;
        }
        return true;
    }

    /**
     * Looks up the bank for a card number; targetView decides which step follows a successful
     * lookup.
     */
    private class BankInfoLookupTask extends LoadingTask {
        private View targetView;

        public BankInfoLookupTask(Activity context, int loadingMsg, int failMsg, View target) {
            super(context, loadingMsg, failMsg);
            targetView = target;
        }

        @Override
        public Object doInBackground(Object... args) {
            BaseEntry<SeverBankInfo> entry = null;
            BankCardApi api = new WithdrawCardApi();
            try {
                entry = api.getBankCardInfo((String) args[0], "1");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entry;
        }

        @Override
        public void onSuccess(Object data) {
            handleBankInfo((BaseEntry<SeverBankInfo>) data);
        }

        public void handleBankInfo(BaseEntry<SeverBankInfo> entry) {
            // A null entry, from a caught exception, makes no change here.
            if (entry != null) {
                if (entry.getStatus().equals("1")) {
                    // Only card type "1" is accepted; anything else keeps bankInfo null and
                    // refocuses the number.
                    if (entry.getData().getCardType().equals("1")) {
                        bankInfo = entry.getData();
                        selBankText.setVisibility(View.GONE);
                        bankNameText.setText(entry.getData().getBankName());
                        if (targetView.getId() == R.id.cityLayout) {
                            openCitySelector();
                        } else if (targetView.getId() == R.id.selBranchBankView) {
                            promptSelectRegion();
                        } else if (targetView.getId() == R.id.saveBtn) {
                            saveButton.callOnClick();
                        }
                    } else {
                        MessageUtil.showShortToast(activity, "只支持绑定储蓄卡");
                        bankNoEdit.requestFocus();
                    }
                } else {
                    // The server's message is shown only once a city has been chosen; the number
                    // field is refocused either way.
                    if (city != null) {
                        MessageUtil.showShortToast(activity, entry.getMsg());
                    }
                    bankNoEdit.requestFocus();
                }
            }
        }
    }

    private void bindTouchListeners() {
        bankNoEdit.setOnTouchListener(this);
        shopNameEdit.setOnTouchListener(this);
    }

    /**
     * Returning false lets the touch reach the EditText as usual after the cursor is restored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        showCursor();
        return false;
    }

    /**
     * Called after each selector result so the card-number cursor stays hidden until the next
     * touch.
     */
    private void hideCursorAndBind() {
        bankNoEdit.setCursorVisible(false);
        shopNameEdit.setOnTouchListener(this);
    }

    private void showCursor() {
        bankNoEdit.setCursorVisible(true);
        shopNameEdit.setOnTouchListener(this);
    }

    /**
     * A user with no pay password (status 0) is moved to step 2 instead of finishing. Otherwise
     * entry type 2 also ends the bind flow through WebApplication, and the screen finishes with
     * RESULT_OK.
     */
    private void finishAfterBind() {
        if (WebApplication.getInstance().getUserInfo().getPayPwdStatus() == 0) {
            showStep(2);
        } else {
            if (WebApplication.getInstance().getEntryType() == 2) {
                WebApplication.getInstance().finishBindFlow(this);
            }
            setResult(RESULT_OK);
            finish();
        }
    }


}
