/*
 * Collects and checks credit-card payment details (card number, holder name, ID number, mobile,
 * expiry and security code) for an amount passed to start, then runs a chain of background
 * LoadingTasks that carry out the payment. When no order is passed in, saving first creates one
 * with CreateOrderTask, sometimes after a business-category pick that returns through
 * onActivityResult. A created order then goes to CreateAppPayTask, whose success hands off to the
 * inherited startPayment. When an order is passed in, saving runs ConfirmPayTask instead and opens
 * TakeMoneyInputDialog with its result. Apart from the order they are given, the tasks read the
 * form fields, card, channel, coupon, mccCode and ccAddress directly from the activity.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.IdCardValidator;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.dh.dialog.CvvHelpDialog;
import com.evrinor.dh.dialog.ExpiryHelpDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.TakeMoneyInputDialog;
import com.evrinor.web.activity.business.SelBusinessShopTypeActivity;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.RequestParameter.CreateOrderParameter;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.widget.ExpiryDatePickerDialog;

import java.util.concurrent.Executors;

public class PayCreditCardActivity extends BaseUnionPayActivity {


    private TextView moneyView;

    private TextView bankView;

    private EditText bankCardNoEdit;
    private EditText accountNameEdit;
    private EditText idCardEdit;
    private EditText mobileEdit;
    private EditText expiryEdit;
    private EditText cvvEdit;

    private View saveButton;
    /**
     * Order passed by the caller. Null means saving must create a new order first; non-null means
     * saving confirms this existing order.
     */
    private OrderInfo orderInfo = null;
    ExpiryDatePickerDialog datePicker;

    private ImageView expiryAlertIcon;
    private ImageView cvvAlertIcon;
    /**
     * Card taken from the intent. It must be non-null, because onCreate reads its verify status
     * before any null check.
     */
    private PayBankCardInfo bankCard;
    private PayChannelInfo payChannelInfo;
    private CouponInfo coupon;

    /**
     * Assigned only when ConfirmPayTask gets a success status.
     */
    TakeMoneyInputDialog payDialog;

    private ImageView bankIconView;
    private View hadBankCardLayout;
    private TextView bankNameView;
    private TextView bankCardNoView;
    private TextView selBankTextView;


    /**
     * The shorter start overloads fill the missing trailing arguments with a null coupon, a null
     * merchant number and isBusiness false. Each of them ends in the eight-argument form.
     */
    public static void start(Activity activity, PayBankCardInfo bankCard, PayChannelInfo payChannelInfo, float amount, OrderInfo orderInfo) {
        start(activity, bankCard, payChannelInfo, amount, orderInfo, null);
    }

    public static void start(Activity activity, PayBankCardInfo bankCard, PayChannelInfo payChannelInfo, float amount, OrderInfo orderInfo, CouponInfo couponInfo) {
        start(activity, bankCard, payChannelInfo, amount, orderInfo, couponInfo, null);
    }

    public static void start(Activity activity, PayBankCardInfo bankCard, PayChannelInfo payChannelInfo, float amount, OrderInfo orderInfo, CouponInfo couponInfo, String merchantNo) {
        start(activity, bankCard, payChannelInfo, amount, orderInfo, couponInfo, merchantNo, false);
    }

    /**
     * Starts this screen for a result with request code 603, so the caller's onActivityResult can
     * tell it apart. The merchant number and business flag are not read in onCreate; the tasks
     * read them from the intent when they run.
     */
    public static void start(Activity activity, PayBankCardInfo bankCard, PayChannelInfo payChannelInfo, float amount, OrderInfo orderInfo, CouponInfo couponInfo, String merchantNo, Boolean isBusiness) {
        Intent intent = new Intent(activity, PayCreditCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data_channelinfo", payChannelInfo);
        intent.putExtra("tag_data_paybankcard", bankCard);
        intent.putExtra("tag_data_amount", amount);
        intent.putExtra("tag_data_orderinfo", orderInfo);
        intent.putExtra("tag_data_couponinfo", couponInfo);
        intent.putExtra("tag_data_merchantno", merchantNo);
        intent.putExtra("tag_data_businesscome", isBusiness);
        activity.startActivityForResult(intent, 603);
    }


    /**
     * With no card, shows the UnionPay icon and the select-bank prompt. With a card, it looks up a
     * drawable named after the lower-cased bank code and falls back to a generic bank icon when
     * getIdentifier returns 0, which means no such resource exists.
     */
    private void showBankCard(PayBankCardInfo bankCardInfo) {
        if (bankCardInfo == null) {
            bankIconView.setImageResource(R.drawable.unionpay);
            selBankTextView.setVisibility(View.VISIBLE);
            hadBankCardLayout.setVisibility(View.GONE);
        } else {
            int id = getResources().getIdentifier(bankCardInfo.getBankCode().toLowerCase(), "drawable", getPackageName());
            if (id != 0) {
                bankIconView.setImageResource(id);
            } else {
                bankIconView.setImageResource(R.drawable.bank);
            }
            bankNameView.setText(bankCardInfo.getAccountName());
            // The label is the credit-card text when the card type is 2 and the debit-card text
            // otherwise, followed by the last three characters of the card number. For example, a
            // 16-character number gives substring(13, 16).
            bankCardNoView.setText((bankCardInfo.getCardType() == 2 ? "信用卡" : "储蓄卡") + " | 尾号" + bankCardInfo.getCardNo().substring(bankCardInfo.getCardNo().length() - 3, bankCardInfo.getCardNo().length()));
            hadBankCardLayout.setVisibility(View.VISIBLE);
            selBankTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the order from the saved token's shop id, used as both payer and payee shop, plus the
     * selected channel and the amount extra turned into text by string concatenation. For example,
     * 100.5f is sent as "100.5" and 100f as "100.0".
     */
    private void createOrder() {
        CreateOrderParameter createOrderParameter = new CreateOrderParameter();
        createOrderParameter.setOrderType("3");
        createOrderParameter.setPayeeShopId(AppPreferences.getToken(getBaseContext()).getShopId());
        createOrderParameter.setPayShopId(AppPreferences.getToken(getBaseContext()).getShopId());
        createOrderParameter.setProduct("");
        createOrderParameter.setAmount(getIntent().getFloatExtra("tag_data_amount", 0.f) + "");
        createOrderParameter.setCommissionScheme("1");
        createOrderParameter.setPayChannelId(payChannelInfo.getPayChannelId());
        createOrderParameter.setProductPictures(null);
        CreateOrderTask createOrderTask = new CreateOrderTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
        // Uses plain execute, while the other two tasks each get their own cached pool. A success
        // status here starts CreateAppPayTask.
        createOrderTask.execute(new CreateOrderParameter[]{createOrderParameter});
    }

    /**
     * Null until a business category is picked. It is sent with unifiedOrderPay and passed on to
     * startPayment.
     */
    private String mccCode;
    private String ccAddress;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 515 with RESULT_OK is handled as the category pick. ccAddress is stored
        // even when no category comes back, but an order is created only when a category supplies
        // the MCC code.
        if (requestCode == 515 && resultCode == RESULT_OK) {
            // The category arrives under Intent.EXTRA_TEMPLATE and the address under
            // Intent.EXTRA_CC; these standard keys are used here as plain bundle keys.
            BusinessCategoryInfo categoryInfo = (BusinessCategoryInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            ccAddress = data.getStringExtra(Intent.EXTRA_CC);
            if (categoryInfo != null) {
                mccCode = categoryInfo.getMCCCode();
                createOrder();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_creditcard);

        saveButton = findViewById(R.id.saveBtn);
        moneyView = (TextView) findViewById(R.id.moneyView);
        bankView = (TextView) findViewById(R.id.bankView);

        bankCardNoEdit = (EditText) findViewById(R.id.banknoView);
        accountNameEdit = (EditText) findViewById(R.id.accountNameView);
        idCardEdit = (EditText) findViewById(R.id.idCardNumView);
        mobileEdit = (EditText) findViewById(R.id.mobileView);

        expiryEdit = (EditText) findViewById(R.id.validateView);
        cvvEdit = (EditText) findViewById(R.id.cvvView);

        expiryAlertIcon = (ImageView) findViewById(R.id.validateAlertView);
        cvvAlertIcon = (ImageView) findViewById(R.id.cvvAlertView);

        payChannelInfo = (PayChannelInfo) getIntent().getSerializableExtra("tag_data_channelinfo");

        bankCard = (PayBankCardInfo) getIntent().getSerializableExtra("tag_data_paybankcard");

        // Falls back to 0 when the extra is missing.
        float amount = getIntent().getFloatExtra("tag_data_amount", 0.f);

        orderInfo = (OrderInfo) getIntent().getSerializableExtra("tag_data_orderinfo");

        coupon = (CouponInfo) getIntent().getSerializableExtra("tag_data_couponinfo");

        bankIconView = (ImageView) findViewById(R.id.bankIconView);
        hadBankCardLayout = findViewById(R.id.hadBankCardLayout);
        bankNameView = (TextView) findViewById(R.id.bankNameView);
        bankCardNoView = (TextView) findViewById(R.id.bankCardNoView);
        selBankTextView = (TextView) findViewById(R.id.selBankTxtView);

        // Shows two decimals, so 12.5 displays as "12.50".
        moneyView.setText(String.format("%.2f", amount));

        // For a card with verify status 1, the card number, name, ID number and mobile stay locked
        // to the stored values. Their text colour is set to the black resource so the disabled
        // fields still look like normal text.
        if (bankCard.getVerifyStatus() == 1) {
            bankCardNoEdit.setEnabled(false);
            accountNameEdit.setEnabled(false);
            idCardEdit.setEnabled(false);
            mobileEdit.setEnabled(false);

            bankCardNoEdit.setTextColor(getResources().getColor(R.color.txt_black));
            accountNameEdit.setTextColor(getResources().getColor(R.color.txt_black));
            idCardEdit.setTextColor(getResources().getColor(R.color.txt_black));
            mobileEdit.setTextColor(getResources().getColor(R.color.txt_black));
        }

        // Expiry date is picked from a dialog, not typed
        expiryEdit.setInputType(InputType.TYPE_NULL);
        // datePicker is assigned a few lines below. The listener only uses it at click time, after
        // onCreate has finished assigning it.
        expiryEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.showPicker();
            }
        });
        datePicker = new ExpiryDatePickerDialog(this);
        datePicker.setOnDateSelectedListener(new ExpiryDatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int month_num, int year_num) {
                System.out.println("month:" + month_num + "|year:" + year_num + "|" + ("" + year_num).length());
                // The month is zero-padded and the year is cut to its last two digits, giving the
                // five-character MM/YY form that the save check requires. For example, month 9
                // with a year ending in 45 gives "09/45".
                String month = month_num < 10 ? ("0" + month_num) : ("" + month_num);
                String year = ("" + year_num).substring(("" + year_num).length() - 2, ("" + year_num).length());
                expiryEdit.setText(month + "/" + year);
                datePicker.dismissPicker();
            }
        });

        showBankCard(bankCard);

        if (bankCard != null) {
            // The card-number formatter is attached before the stored number is put into the
            // field.
            WebApplication.getInstance().addBankCardFormatter((TextView) bankCardNoEdit);

            accountNameEdit.setText(bankCard.getAccountName());
            idCardEdit.setText(bankCard.getIDNumber());
            mobileEdit.setText(bankCard.getMobile());
            bankView.setText(bankCard.getBankName() + "信用卡");

            // Passing the number through a StringBuffer leaves its text unchanged.
            StringBuffer bankCardNoValueBuffer = new StringBuffer(bankCard.getCardNo().toString());
            bankCardNoEdit.setText(bankCardNoValueBuffer.toString());
        }

        cvvAlertIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CvvHelpDialog(PayCreditCardActivity.this).show();
            }
        });

        expiryAlertIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExpiryHelpDialog(PayCreditCardActivity.this).show();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure, which shows a message
                // and focuses the field. Length 5 matches the MM/YY text the date picker writes. A
                // failed expiry opens the help dialog through performClick rather than the
                // keyboard, because the field takes no typed input.
                if (expiryEdit.getText().length() < 5) {
                    MessageUtil.showShortToast(PayCreditCardActivity.this, "请输入4位有效期");
                    expiryEdit.requestFocus();
                    expiryAlertIcon.performClick();
                } else if (cvvEdit.getText().length() < 3) {
                    MessageUtil.showShortToast(PayCreditCardActivity.this, "请输入3位安全码");
                    cvvEdit.requestFocus();
                    WebApplication.getInstance().showSoftInput(cvvEdit);
                } else if (bankCardNoEdit.getText().toString().replace(" ", "").length() < 15) {
                    MessageUtil.showShortToast(PayCreditCardActivity.this, "请输入15-19位有效卡号");
                    bankCardNoEdit.requestFocus();
                    WebApplication.getInstance().showSoftInput(bankCardNoEdit);
                } else if (accountNameEdit.getText().toString().length() < 2) {
                    MessageUtil.showShortToast(PayCreditCardActivity.this, "请输入2-30位姓名");
                    accountNameEdit.requestFocus();
                    WebApplication.getInstance().showSoftInput(accountNameEdit);
                } else if (!IdCardValidator.isValidIdCard(idCardEdit.getText().toString().toUpperCase())) {
                    MessageUtil.showShortToast(PayCreditCardActivity.this, "身份证号码错误");
                    idCardEdit.requestFocus();
                    WebApplication.getInstance().showSoftInput(idCardEdit);
                } else if (!IdCardValidator.isMobileNumber(mobileEdit.getText().toString())) {
                    MessageUtil.showShortToast(PayCreditCardActivity.this, "手机号错误");
                    mobileEdit.requestFocus();
                    WebApplication.getInstance().showSoftInput(mobileEdit);
                } else if (orderInfo == null) {
                    if (payChannelInfo.getNeedMCC() == 1) {
                        SelBusinessShopTypeActivity.openSelector(PayCreditCardActivity.this);
                    } else {
                        createOrder();
                    }
                } else {
                    // An existing order skips creation and goes straight to ConfirmPayTask.
                    ConfirmPayTask confirmPayTask = new ConfirmPayTask(PayCreditCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                    confirmPayTask.executeOnExecutor(Executors.newCachedThreadPool(), new OrderInfo[]{orderInfo});
                }
            }
        });
    }

    /**
     * Second step for a new order. It calls unifiedOrderPay for the created order using this
     * activity's current state, then either starts the inherited payment flow or shows the failure
     * screen.
     */
    private class CreateAppPayTask extends LoadingTask {

        public CreateAppPayTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }


        public BaseEntry<AppPayInfo> createAppPay(OrderInfo... orderInfo) {
            ApiService api = new ApiServiceImpl();
            OrderInfo targetOrder = orderInfo[0];
            try {
                // The expiry is sent without its slash, so "09/45" becomes "0945". The coupon id
                // is sent only when a coupon was passed. mccCode and ccAddress stay null unless a
                // category was picked. Any exception is logged and the method returns null.
                return api.unifiedOrderPay(targetOrder.getOrderId(),
                        AppPreferences.getToken(context).getShopId(),
                        "4",
                        payChannelInfo.getPayChannelId(),
                        bankCard.getId() + "",
                        expiryEdit.getText().toString().replace("/", ""),
                        cvvEdit.getText().toString(),
                        "",
                        coupon != null ? coupon.getId() + "" : null,
                        getIntent().getStringExtra("tag_data_merchantno"),
                        mccCode,
                        ccAddress
                );
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return createAppPay((OrderInfo[]) objects);
        }

        @Override
        public void onSuccess(Object result) {
            handlePayResult((BaseEntry<AppPayInfo>) result);
        }

        public void handlePayResult(BaseEntry<AppPayInfo> result) {
            // Status "1" passes the returned pay info to startPayment together with the security
            // code, the slash-free expiry, the card, the business flag (false when absent), the
            // merchant number, mccCode and ccAddress.
            if (result.getStatus().equals("1")) {
                startPayment(result.getData(),
                        cvvEdit.getText().toString(),
                        expiryEdit.getText().toString().replace("/", ""),
                        bankCard,
                        getIntent().getBooleanExtra("tag_data_businesscome", false),
                        getIntent().getStringExtra("tag_data_merchantno"),
                        mccCode,
                        ccAddress
                );
            } else {
                // A non-success status opens PayFailedActivity with the whole response, whereas
                // the other two tasks only show a short message.
                PayFailedActivity.start(context, result);
            }
        }
    }

    /**
     * Used when start received an existing order. It calls promotionPay with the card id, the
     * expiry digits and the security code, and on status "1" shows TakeMoneyInputDialog; any other
     * status shows the server's message.
     */
    private class ConfirmPayTask extends LoadingTask {

        public ConfirmPayTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }


        /**
         * Only the first order in the array is used. Any exception is logged and the method
         * returns null.
         */
        public BaseEntry<AppPayInfo> confirmPay(OrderInfo... orderInfo) {
            ApiService api = new ApiServiceImpl();
            OrderInfo targetOrder = orderInfo[0];
            try {
                return api.promotionPay(targetOrder.getOrderId(),
                        AppPreferences.getToken(context).getShopId(),
                        "4",
                        bankCard.getId() + "",
                        expiryEdit.getText().toString().replace("/", ""),
                        cvvEdit.getText().toString()
                );
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return confirmPay((OrderInfo[]) objects);
        }

        @Override
        public void onSuccess(Object result) {
            handleConfirmResult((BaseEntry<AppPayInfo>) result);
        }

        public void handleConfirmResult(BaseEntry<AppPayInfo> result) {
            if (result.getStatus().equals("1")) {
                payDialog = new TakeMoneyInputDialog();
                // The dialog receives the pay info, the card and its stored mobile, the security
                // code, the slash-free expiry, a fixed true, a flag that is true unless the
                // response's isDiffPerson equals 1, and the merchant number.
                payDialog.setPayInfo(result.getData(), bankCard, bankCard.getMobile(),
                        cvvEdit.getText().toString(),
                        expiryEdit.getText().toString().replace("/", ""),
                        true,
                        result.getData().getIsDiffPerson() != 1,
                        getIntent().getStringExtra("tag_data_merchantno")
                );
                payDialog.show(getSupportFragmentManager(), "");
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * First step for a new order. On status "1" it hands the created order to CreateAppPayTask on
     * a new cached pool; otherwise it shows the server's message.
     */
    private class CreateOrderTask extends LoadingTask {
        String tag = "";

        public CreateOrderTask(Context context, int messageId, int failedMessageId) {
            super(context, messageId, failedMessageId);
        }

        public BaseEntry<OrderInfo> createOrder(CreateOrderParameter... parameters) {
            ApiServiceImpl apiService = new ApiServiceImpl();
            try {
                // Only the first parameter is sent. Any exception is logged and the method returns
                // null.
                return apiService.createOrder(parameters[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        public Object doInBackground(Object[] params) {
            return createOrder((CreateOrderParameter[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleOrderResult((BaseEntry<OrderInfo>) result);
        }

        public void handleOrderResult(BaseEntry<OrderInfo> result) {
            if (result.getStatus().equals("1")) {
                CreateAppPayTask createAppPayTask = new CreateAppPayTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
                createAppPayTask.executeOnExecutor(Executors.newCachedThreadPool(), new OrderInfo[]{result.getData()});
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }


}
