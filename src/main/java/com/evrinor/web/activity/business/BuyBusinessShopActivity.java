/*
 * Runs the cashier screen for paying the business shop passed in by start. Picking a bank card
 * loads that card's pay quota, and the quota unlocks and limits the amount field. Commit then
 * validates the amount and fetches usable coupons, optionally opening a coupon list. Next it
 * either opens the credit card page for CVV2 or creates an order, pays it and hands the result to
 * startPayment, with onPayPluginSuccess opening the status page. The tasks and listeners share
 * quotaInfo/pendingQuotaInfo, currentCard/selectedCard, coupon and payInfo. A picked card only
 * becomes current once its quota passes the amount checks in updateSelection.
 */
package com.evrinor.web.activity.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.BaseUnionPayActivity;
import com.evrinor.web.activity.PayCreditCardActivity;
import com.evrinor.web.activity.PayMoneyStatusActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.coupon.SelCouponListActivity;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.CouponApi;
import com.evrinor.web.api.BusinessCategoryApi;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.api.impl.CouponApiImpl;
import com.evrinor.web.api.impl.BusinessCategoryApiImpl;
import com.evrinor.web.application.AppFinalState;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.RequestParameter.CreateOrderParameter;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CommissionInfo;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo;
import com.evrinor.web.model.ResponseModel.businessshop.PayQuotaInfo;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.model.ResponseModel.coupon.UseCouponInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SelectMenuFrgmentDialog;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 购买商家页面
 * 收银台
 */
public class BuyBusinessShopActivity extends BaseUnionPayActivity {

    private CustomButtonTop titleBar;
    private ImageView avatarView;
    private TextView nameView;
    private TextView quotaView;
    private TextView channelInfoView;
    private EditText amountEdit;
    private Button commitButton;
    private View channelLayout;
    private TextView dayLimitView;

    /**
     * Activity alias so anonymous listeners and the tasks can pass this screen as a Context.
     */
    private Activity activity = this;

    /**
     * Quota applied to the confirmed card, set only by updateSelection; validateAmount, the
     * TextWatcher and the pay request all read it.
     */
    private PayQuotaInfo quotaInfo;
    /**
     * Result of the latest quota query, held here until the silent amount checks in
     * QueryPayQuotaTask pass and updateSelection promotes it to quotaInfo.
     */
    private PayQuotaInfo pendingQuotaInfo;
    /**
     * Card orders are paid with; null means no card is chosen, which makes amount taps and commit
     * open the picker and lets back leave directly when the amount is empty.
     */
    private PayBankCardInfo currentCard;
    /**
     * Card last picked in the selection dialog; QueryPayQuotaTask queries with it, and
     * updateSelection copies it into currentCard.
     */
    PayBankCardInfo selectedCard;
    /**
     * Read from the "tag_data" extra; its BCode goes into the quota, credit card and pay requests.
     */
    private BusinessShopInfo shopInfo;

    // 银行卡选择弹框
    private SelectMenuFrgmentDialog cardSelectDialog;
    // 对话框
    private MessageDialog messageDialog;
    //优惠券信息
    private CouponInfo coupon;
    // 支付信息
    private AppPayInfo payInfo;
    // 金额输入框类型
    private int inputType = 0;

    /**
     * Packs shopInfo under "tag_data", the key initData reads back with getSerializableExtra.
     */
    public static void start(Context context,BusinessShopInfo shopInfo) {
        Intent intent = new Intent();
        intent.setClass(context,BuyBusinessShopActivity.class);
        intent.putExtra("tag_data",shopInfo);
        context.startActivity(intent);
    }

    /**
     * Enables the amount field and shows the quota's amount tips as its hint; the log prints the
     * digit count of the integer single quota, the same length the TextWatcher caps input to.
     */
    private void applyQuota(PayQuotaInfo quotaInfo) {
        // 单笔最大金额的整数位数
        System.out.println("getSingmax validate Length:" + ((int) quotaInfo.getSingleQuota() + "").length());
        amountEdit.setEnabled(true);
        amountEdit.setHint(quotaInfo.getAmountTips());

    }

    /**
     * 初始化页面
     */
    private void initViews() {
        // Views must be bound first, because initData and initListeners below use these fields.
        titleBar = (CustomButtonTop) findViewById(R.id.actionbar);
        avatarView = (ImageView) findViewById(R.id.img_head_portrait);
        nameView = (TextView) findViewById(R.id.tv_username);
        quotaView = (TextView) findViewById(R.id.tv_pay_quota);
        dayLimitView = (TextView) findViewById(R.id.tv_channel_day_limit);
        channelInfoView = (TextView) findViewById(R.id.tv_select_channel_info);
        channelLayout = findViewById(R.id.select_channel_layout);
        commitButton = (Button) findViewById(R.id.btn_commit);
        amountEdit = (EditText) findViewById(R.id.et_amount);

        initData();
        initListeners();
    }

    /**
     * 初始数据
     */
    private void initData() {
        titleBar.setTopButtonText("取消");

        // Header image and name are filled only when the extra is present.
        shopInfo = (BusinessShopInfo) getIntent().getSerializableExtra("tag_data");

        // One shared dialog serves most prompts; each use resets its content with setButtons or
        // setData before show.
        messageDialog = new MessageDialog(this);

        if(shopInfo != null){
            Picasso.get().load(shopInfo.getShopImg()).placeholder(R.drawable.default_logo).into(avatarView);
            nameView.setText(shopInfo.getBusinessName());
        }
    }

    private void initListeners() {
        /**
         * 选择支付银行卡
         */
        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadBankCardsTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg).execute(new Void[0]);
            }
        });

        /**
         * 支付金额输入框
         */
        amountEdit.addTextChangedListener(new TextWatcher() {
            // Last text that passed the length check; afterTextChanged restores it when an edit
            // makes the text too long.
            String lastText = "";

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("afterTextChanged s:" + s.toString());
                // An empty field or a lone "." goes back to size 20; beforeTextChanged sets 35 for
                // every edit.
                if (s.toString().equals("") || s.toString().equals("."))
                    amountEdit.setTextSize(20);

                // 输入金额长度校验
                if (!s.toString().equals("") && !s.toString().equals(".")) {
                    // Cap is the digit count of the integer single quota: a quota of 20000.0 gives
                    // "20000", length 5, so typing "123456" reverts to lastText.
                    if (s.toString().length() > ((int)quotaInfo.getSingleQuota() + "").length()) {
                        amountEdit.setText(lastText);
                        // Puts the cursor back at the end of the restored text.
                        amountEdit.setSelection(lastText.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                amountEdit.setTextSize(35);

                // 输入金额长度校验
                if (!s.toString().equals("")) {
                    // Text already over the cap is not saved, so the restore target stays the last
                    // valid value.
                    if (s.toString().length() > ((int)quotaInfo.getSingleQuota() + "").length()) {
                        return;
                    }

                    try {
                        System.out.println("TextChanged   s:" + s.toString() + "|validMaxValue:" + quotaInfo.getSingleQuota());
                        if (s.toString().length() > ((int)quotaInfo.getSingleQuota() + "").length()) {

                        } else {
                            // Records the pre-edit text that afterTextChanged may restore.
                            lastText = s.toString();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // Digits allowed after the point; 0 means whole amounts only, so the first branch
            // below cuts the point and everything after it.
            int decimalLimit = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("TextChanged s:" + s.toString());
                // A point after the first character truncates the text: "12.5" becomes "12". A
                // point at index 0 falls through to the checks below.
                if (decimalLimit == 0) {
                    if (s.toString().indexOf(".") > 0) {
                        // 不带小数点
                        CharSequence subS = s.toString().subSequence(0, s.toString().indexOf("."));
                        // setText re-enters this watcher with the shorter text; return stops work
                        // on the stale s.
                        amountEdit.setText(subS);
                        amountEdit.setSelection(subS.length());
                        return;
                    }
                }

                if (s.toString().equals(".")) {
                    amountEdit.setText("");
                    return;
                }

                // 小数输入位数限制
                if (s.toString().length() > 1) {
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > decimalLimit) {
                            CharSequence subS = s.toString().subSequence(0, s.toString().indexOf(".") + decimalLimit + 1);
                            amountEdit.setText(subS);
                            amountEdit.setSelection(subS.length());
                            return;
                        }
                    }
                }

                // 校验0开始输入的情况
                if (s.toString().startsWith("0")) {
                    if (s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            amountEdit.setText(s.subSequence(0, 1));
                            amountEdit.setSelection(1);
                            return;
                        }
                    }
                }

            }
        });

        // Saves the real input type, then sets TYPE_NULL so no keyboard input is possible until
        // updateSelection restores the saved type once a card's quota is applied.
        inputType = amountEdit.getInputType();
        amountEdit.setInputType(InputType.TYPE_NULL);

        // Tapping the amount with no card chosen opens the card picker through a simulated click
        // on the channel row.
        amountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentCard == null) {//尚未选择银行卡，弹出选择框
                    channelLayout.performClick();
                }
            }
        });

        /**
         * 提交订单
         */
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentCard == null) {
                    messageDialog.setButtons("提示", "请选择支付卡", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            channelLayout.performClick();
                            messageDialog.dismiss();
                        }
                    }, null);
                    messageDialog.show();

                } else {
                    // After validation passes, the amount string goes to the coupon lookup, whose
                    // result either opens the coupon list or calls submitOrder; each commit uses a
                    // new cached thread pool.
                    if(validateAmount()) {
                        // 优惠券
                        new CouponTask(BuyBusinessShopActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                                .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{amountEdit.getText().toString()});
                    }
                }
            }
        });
    }

    /**
     * Queries the quota for selectedCard; QueryPayQuotaTask.onPostExecute applies the result.
     */
    private void loadPayQuota(){
        new QueryPayQuotaTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 验证输入金额
     */
    private Boolean validateAmount() {
        // No card has been applied yet, so this fails without a message.
        if (quotaInfo == null)
            return false;

        Boolean passed = false;

        Float limitMax = 0f;
        try {
            // 单笔最大金额
            limitMax = (float) quotaInfo.getSingleQuota();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            limitMax = 20000f;
        }

        // 今日是否已使用完毕(是否超过卡片交易次数限制)
        if (quotaInfo.getDayNumber() == 0) {

            messageDialog.setData("提示", "\n 该卡今日可交易次数为" + quotaInfo.getDayNumber() + "笔，已用完 \n", "我知道了", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            }, null);

            messageDialog.show();
            return false;
        } else {
            // First check uses showQuota false, so an amount over the single quota gets the
            // single-transaction wording.
            passed = this.checkAmount(amountEdit, amountEdit.getText().toString(), (float) quotaInfo.getMinAmount(), (float) quotaInfo.getSingleQuota(), false);
        }

        if (passed) {
            // 限制单笔输入金额
            passed = this.checkAmount(amountEdit, amountEdit.getText().toString(), (float) quotaInfo.getMinAmount(), limitMax);
        }

        return passed;
    }

    /**
     * 提交订单/支付
     */
    private void submitOrder() {
        // Validates again here, because the coupon result and onActivityResult call this directly.
        if (validateAmount()) {
            // 信用卡需补充CVV2时先进入信用卡页面
            if (currentCard.getCVVStatus() == 0 && currentCard.getCardType() == 2 && quotaInfo.getNeedCVV2() == 1) {
                PayChannelInfo tempChannelInfo = new PayChannelInfo();
                tempChannelInfo.setPayChannelId(quotaInfo.getPayChannelId());

                PayCreditCardActivity.start(activity, currentCard, tempChannelInfo, Float.valueOf(amountEdit.getText().toString()), null, coupon, shopInfo.getBCode(), true);
            } else {
                // Otherwise an order is built with the stored token's shop id as both payer and
                // payee, fixed order type and commission scheme codes, an empty product and the
                // quota's channel.
                CreateOrderParameter params = new CreateOrderParameter();
                params.setOrderType("3");
                params.setPayeeShopId(AppPreferences.getToken(getBaseContext()).getShopId());
                params.setPayShopId(AppPreferences.getToken(getBaseContext()).getShopId());
                params.setProduct("");
                params.setAmount(amountEdit.getText().toString());
                params.setCommissionScheme("1");
                params.setPayChannelId(quotaInfo.getPayChannelId());

                // On success CreateOrderTask chains into PayOrderTask.
                new CreateOrderTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .execute(new CreateOrderParameter[]{params});
            }
        }
    }

    /**
     * 更新已选取支付信息
     */
    private void updateSelection() {
        // Promotes the pending quota and the picked card together, so validation and payment
        // always use the quota fetched for that same card.
        quotaInfo = pendingQuotaInfo;
        currentCard = selectedCard;
        // Label is bank / "尾号" plus the last three characters of the card number / account name,
        // then the channel tip on a new line: "6222001234" shows "234". The card number must have
        // at least three characters for the substring.
        channelInfoView.setText(currentCard.getBankName()+ "/"+"尾号"+currentCard.getCardNo().substring(currentCard.getCardNo().length()-3,currentCard.getCardNo().length())+"/"+currentCard.getAccountName() + "\n" + quotaInfo.getChannelTip());

        CommissionInfo commission = new CommissionInfo();
        commission.setCommissionRate("");

        applyQuota(quotaInfo);

        // The dialog exists only after a card list has loaded, since this also runs from
        // validation dialogs.
        if (cardSelectDialog != null)
            cardSelectDialog.dismiss();
        // 金额为空时恢复输入类型并弹出键盘
        if (amountEdit.getText().toString().equals("")) {
            amountEdit.findFocus();
            amountEdit.setInputType(inputType);
            WebApplication.getInstance().showSoftInput(amountEdit);
        }
    }

    /**
     * 清空银行卡选择信息
     */
    private void clearCard() {
        // Clears only the current card and its label; quotaInfo and selectedCard keep their
        // values.
        currentCard = null;
        channelInfoView.setText("请选择");
    }


    // 金额合法性验证扩展
    public Boolean checkAmount(final EditText amountEdit, String amountString, float min, float max) {
        return this.checkAmount(amountEdit, amountString, min, max, true);
    }

    /**
     * Defaults to zeroPass false, so failures show a dialog.
     */
    public Boolean checkAmount(final EditText amountEdit, String amountString, float min, float max, Boolean showQuota) {
        return this.checkAmount(amountEdit, amountString, min, max, showQuota, false);
    }

    /**
     * 金额校验
     * min : 最小交易金额
     * max : 单笔最大限额 / 今日剩余交易次数
     * zeroPass : 为true时不弹提示，空值放行，超出范围时清空输入框
     */
    public Boolean checkAmount(final EditText amountEdit, String amountString, float min, float max, Boolean showQuota, Boolean zeroPass) {
        /** 校验当前输入金额,未输入金额时,根据不同类型显示提示*/
        if (zeroPass) {
            // In silent mode an empty amount passes.
            if (amountString.equals("")) {
                return true;
            }
        } else {
            // Otherwise an empty amount shows a dialog whose button refocuses the field and opens
            // the keyboard.
            if (amountString.equals("")) {
                messageDialog.setButtons("提示", "金额不能为空", new View.OnClickListener() {
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        amountEdit.requestFocus();
                        WebApplication.getInstance().showSoftInput(amountEdit);
                    }
                }, null);
                messageDialog.show();
                return false;
            }
        }

        float tempAmount = Float.valueOf(amountString);
        if (tempAmount < min) {
            // 静默校验时清空输入框
            if (zeroPass == true) {
                amountEdit.setText("");
                return true;
            } else {
                // The minimum is shown truncated to int, so 9.5 reads "9元"; the button also calls
                // updateSelection, which promotes the pending quota and picked card again.
                messageDialog.setData("提示", "金额不能小于" + (int) min + "元", "确定", "", new View.OnClickListener() {
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        amountEdit.requestFocus();
                        updateSelection();
                        WebApplication.getInstance().showSoftInput(amountEdit);
                    }
                }, null);
                messageDialog.show();
                return false;
            }
        } else if (tempAmount > max) {
            // 静默校验时清空输入框
            if (zeroPass == true) {
                // Silent mode clears an over-limit amount, and control reaches the final return
                // true.
                amountEdit.setText("");
            } else {
                // showQuota only picks the wording, daily remaining or single-transaction, for the
                // same max.
                if (showQuota) {
                    messageDialog.setData("提示", "今日剩余可交易金额为" + (int) max + "元", "确定", "", new View.OnClickListener() {
                        public void onClick(View v) {
                            messageDialog.dismiss();
                            amountEdit.requestFocus();
                            updateSelection();
                            WebApplication.getInstance().showSoftInput(amountEdit);
                        }
                    }, null);
                } else {
                    messageDialog.setData("提示", "单笔可交易金额为" + (int) max + "元", "确定", "", new View.OnClickListener() {
                        public void onClick(View v) {
                            messageDialog.dismiss();
                            amountEdit.requestFocus();
                            updateSelection();
                            WebApplication.getInstance().showSoftInput(amountEdit);
                        }
                    }, null);
                }
                messageDialog.show();
                return false;
            }
        } else {
            // 整数部分末三位命中限制列表时提示
            float tempAmountEdit = 0;
            if (!this.amountEdit.getText().toString().equals(""))
                tempAmountEdit = Float.valueOf(this.amountEdit.getText().toString());
            // Only amounts of at least 1000 have three integer digits to test.
            if (tempAmountEdit >= 1000f) {
                int tempIntMoney = (int) tempAmountEdit;
                // Takes the last three integer digits from the text: "12345.67" gives int 12345,
                // length 5, substring(2,5) = "345". This needs the integer part to start the text,
                // which the leading-zero rule in the TextWatcher keeps.
                String lastIntDigits = this.amountEdit.getText().toString().substring(("" + tempIntMoney).length() - 3, ("" + tempIntMoney).length());
                String[] payLimits = AppFinalState.REPEATED_DIGITS;

                // Any match against the AppFinalState.REPEATED_DIGITS list rejects the amount.
                for (String temp : payLimits) {
                    if (lastIntDigits.equals(temp)) {
                        messageDialog.setButtons("提示", "为了您的用卡安全，单笔订单金额小数点前三位不允许相同，如20000/19999/6666，最好加上角与分；请修改后提交！", new View.OnClickListener() {
                            public void onClick(View v) {
                                messageDialog.dismiss();
                            }
                        }, null);
                        messageDialog.show();

                        WebApplication.getInstance().showSoftInput(this.amountEdit);
                        return false;
                    }
                }
            }
        }

        // Reached for in-range amounts with no match, and for silent over-limit amounts after
        // clearing.
        return true;
    }

    @Override
    protected void onPayPluginSuccess() {
        // Opens the status page with the payInfo saved by PayOrderTask.
        PayMoneyStatusActivity.startWithOptions(BuyBusinessShopActivity.this, payInfo, true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("requestCode:" + requestCode + "|resultCode:" + resultCode);
        // Code 303 returning cancelled resets the CVV status to 0 and resubmits, which sends a
        // credit card whose quota needs CVV2 back to the credit card page.
        if (requestCode == 303 && resultCode == Activity.RESULT_CANCELED) {
            // 重置CVV状态后重新提交订单
            currentCard.setCVVStatus(0);
            submitOrder();
        }
        // 优惠券返回
        if (requestCode == 502) {
            if (data != null) {
                coupon = (CouponInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            } else {
                coupon = null;
            }
            this.submitOrder();
        }
        // 信用卡认证成功后重新获取支付限额
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            currentCard.setCVVStatus(1);

            loadPayQuota();
            cardSelectDialog.dismiss();
        }
        // 重新加载银行卡列表
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            cardSelectDialog.dismiss();
            new LoadBankCardsTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg).execute(new Void[0]);
        }
        // 清空已选银行卡
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            clearCard();
        }
    }

    @Override
    public void onBackPressed() {
        // 有输入金额或已选卡时弹出确认框
        if (amountEdit.getText().toString().equals("") && currentCard == null)
            super.onBackPressed();
        else {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setButtons("提示", "退出此次编辑？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuyBusinessShopActivity.this.finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_businessshop);

        setSlidable(false);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取支付限额异步任务
     */
    private class QueryPayQuotaTask extends AsyncTask<Void, Void, BaseEntry<PayQuotaInfo>> {

        @Override
        protected BaseEntry<PayQuotaInfo> doInBackground(Void... params) {
            // Queries with selectedCard, not currentCard, so the quota matches the newly picked
            // card; on any exception it logs and returns null, which onPostExecute ignores.
            BusinessCategoryApi api = new BusinessCategoryApiImpl();
            try {
                return api.getPayQuota("" + selectedCard.getId(),
                        selectedCard.getBankCode(),
                        "" + selectedCard.getCardType(),
                        shopInfo.getBCode());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<PayQuotaInfo> result) {
            super.onPostExecute(result);
            if(result != null){
                // Status "1" stores the quota as pending, then runs two silent checks;
                // out-of-range amounts are cleared and pass, but a repeated-digits match returns
                // false and skips updateSelection.
                if (result.getStatus().equals("1")) {
                    pendingQuotaInfo = result.getData();
                    if (checkAmount(amountEdit, amountEdit.getText().toString(), (float) pendingQuotaInfo.getMinAmount(), (float) pendingQuotaInfo.getSingleQuota(), false, true)) {
                        if (checkAmount(amountEdit, amountEdit.getText().toString(), (float) pendingQuotaInfo.getMinAmount(), pendingQuotaInfo.getDayNumber(), true, true))
                            updateSelection();
                    }
                } else {
                    // On failure the server message is shown, and the current card and quota stay
                    // as they were.
                    messageDialog.setButtons("提示", result.getMsg(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageDialog.dismiss();
                        }
                    }, null);
                    messageDialog.show();
                }
            }
        }
    }

    /**
     * 支付订单异步任务
     */
    private class PayOrderTask extends LoadingTask {

        public PayOrderTask(Context context, int msg, int faildmsg) {
            super(context, msg, faildmsg);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestPayOrder((OrderInfo[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onPayOrderResult((BaseEntry<AppPayInfo>) result);
        }

        /**
         * Pays the created order with the token's shop id, the quota's channel, the current card
         * id, the coupon id or null and the shop's BCode; it returns null on any exception.
         */
        public BaseEntry<AppPayInfo> requestPayOrder(OrderInfo... params) {
            ApiService api = new ApiServiceImpl();
            OrderInfo orderInfo = params[0];
            try {
                return api.appPayWithCity(orderInfo.getOrderId(),
                        AppPreferences.getToken(context).getShopId(),
                        "4",
                        quotaInfo.getPayChannelId(),
                        currentCard.getId() + "",
                        "",
                        "",
                        "",
                        (coupon != null) ? coupon.getId() + "" : null,
                        shopInfo.getBCode());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPayOrderResult(BaseEntry<AppPayInfo> result) {
            // Status "1" saves payInfo for onPayPluginSuccess and starts payment with the current
            // card and BCode.
            if (result.getStatus().equals("1")) {
                payInfo = result.getData();
                startPayment(payInfo, "", "", currentCard,true,shopInfo.getBCode());
            } else {
                messageDialog.setButtons("提示", result.getMsg(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                        // For status "101001", dismissing resets the CVV status to 0 and
                        // resubmits, routing a credit card whose quota needs CVV2 to the credit
                        // card page.
                        if (result.getStatus().equals("101001")) {
                            currentCard.setCVVStatus(0);
                            submitOrder();
                        }
                    }
                }, null);

                messageDialog.show();
            }
        }
    }

    /**
     * 创建订单异步任务
     */
    private class CreateOrderTask extends LoadingTask {

        String message = "";

        public CreateOrderTask(Context context, int msg, int faildmsg) {
            super(context, msg, faildmsg);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestCreateOrder((CreateOrderParameter[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onCreateOrderResult((BaseEntry) result);
        }

        /**
         * Returns null on any exception.
         */
        public BaseEntry<OrderInfo> requestCreateOrder(CreateOrderParameter... params) {
            ApiService api = new ApiServiceImpl();
            CreateOrderParameter paramters = params[0];
            try {
                return api.createOrder(paramters);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onCreateOrderResult(BaseEntry<OrderInfo> result) {
            // Status "1" passes the created order straight to PayOrderTask on a new cached pool.
            if (result.getStatus().equals("1")) {
                new PayOrderTask(context, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), new OrderInfo[]{result.getData()});
            } else if (result.getStatus().equals("12012")) {
                MessageUtil.showShortToast(context, result.getMsg());
                channelLayout = null;
                channelInfoView.setText("");
            } else {
                messageDialog.setButtons("提示", result.getMsg(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                    }
                }, null);

                messageDialog.show();
            }
        }
    }

    /**
     * 加载银行卡列表异步任务
     */
    private class LoadBankCardsTask extends LoadingTask {

        public LoadBankCardsTask(Context context, int msg, int faildmsg) {
            super(context, msg, faildmsg);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestBankCards((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onBankCardsResult((BaseEntry) result);
        }

        public BaseEntry<ArrayList<PayBankCardInfo>> requestBankCards(Void... params) {
            BankCardApi api = new WithdrawCardApi();
            try {
                return api.getPayBankCardList(0, 1, 100);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A null entry is ignored; on success a new dialog replaces cardSelectDialog each time.
         */
        public void onBankCardsResult(final BaseEntry<ArrayList<PayBankCardInfo>> entry) {
            if (entry != null) {
                if (entry.getStatus().equals("1")) {

                    cardSelectDialog = new SelectMenuFrgmentDialog(entry.getData());

                    cardSelectDialog.setCardOnly(true);
                    cardSelectDialog.setSelectionListener(new SelectMenuFrgmentDialog.SelectionListener() {

                        @Override
                        public void onSelected(PayChannelInfo channelInfo, PayBankCardInfo bankCardInfo) {
                            // The first pick also sets currentCard at once; later picks set only
                            // selectedCard, so currentCard keeps the previous card until the new
                            // quota passes and updateSelection runs.
                            if(currentCard == null){
                                currentCard = bankCardInfo;
                            }

                            selectedCard = bankCardInfo;

                            loadPayQuota();
                        }
                    });
                    cardSelectDialog.show(getSupportFragmentManager(), "");
                } else {
                    MessageUtil.showShortToast(activity, entry.getMsg());
                }
            }
        }
    }

    /**
     * 优惠券异步任务
     */
    private class CouponTask extends LoadingTask {

        public CouponTask(Context context, int msg, int faildmsg) {
            super(context, msg, faildmsg);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestCoupons((String[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onCouponsResult((BaseEntry<UseCouponInfo>) result);
        }

        public BaseEntry<UseCouponInfo> requestCoupons(String... params) {
            CouponApi api = new CouponApiImpl();
            try {
                // The amount string from the commit click is the only parameter.
                return api.getUsableCoupons(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onCouponsResult(BaseEntry<UseCouponInfo> result) {
            if (result.getStatus().equals("1")) {
                // Any usable coupon opens the coupon list, and the code 502 branch of
                // onActivityResult submits the order; with none, the order is submitted without a
                // coupon.
                if (result.getData().getAble().size() > 0) {
                    SelCouponListActivity.start(BuyBusinessShopActivity.this, result.getData());
                } else {
                    submitOrder();
                }
            } else {
                // On failure only a toast is shown and no order is submitted.
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }
}
