/*
 * Lets the user pay an amount with a chosen bank card and pay channel, adding an optional remark
 * and up to four product pictures. The same shop id is used as both payer and payee. Choosing a
 * card loads the card list, opens a selection menu and queries the channel's quota. That choice is
 * staged in the pending fields and only copied into the selected fields and quota by
 * applyChannelSelection. Submitting checks for repeated digits and quota limits, asks the coupon
 * service for usable coupons, then routes through continuePayment to a CVV screen, a
 * business-category picker or createOrder, which chains CreateOrderTask into PayOrderTask and the
 * inherited startPayment; several steps resume in onActivityResult by request code.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talrolor.lib.adapter.ImageGridAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.business.SelBusinessShopTypeActivity;
import com.evrinor.web.activity.coupon.SelCouponListActivity;
import com.evrinor.web.activity.ipay.IpayBindCardActivity;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.CouponApi;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.api.impl.CouponApiImpl;
import com.evrinor.web.application.AppFinalState;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.RequestParameter.CreateOrderParameter;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CommissionInfo;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.model.ResponseModel.PayQuota;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.model.ResponseModel.coupon.UseCouponInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.EaseExpandGridView;
import com.evrinor.web.widget.SelectMenuFrgmentDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * State lives in instance fields shared by UI listeners, background task callbacks and
 * onActivityResult. The pending and selected pairs let a new card choice be staged while the
 * previous one stays in effect until its quota check passes.
 */
public class BuyProductsActivity extends BaseUnionPayActivity {

    /**
     * Value placed in the "openType" extra by startWithCard.
     */
    private static int DEFAULT_OPEN_TYPE = 1;
    private static int ALT_OPEN_TYPE = 2;

    private CustomButtonTop topBar;
    private View couponLayout, channelLayout;
    private CircleImageView avatarView;
    private TextView shopNameView, quotaView, dayLimitView, channelInfoView;
    private EditText remarkInput, amountInput;
    private Button commitButton;
    private ImageView markImage;
    /**
     * Card, channel and quota in effect. applyChannelSelection sets them, or onSelected sets them
     * directly when nothing was chosen yet. They are read when the order is validated, created and
     * paid.
     */
    private PayChannelInfo selectedChannel;
    private PayBankCardInfo selectedBankCard;
    private PayQuota quota;
    /**
     * Input type the amount field had in the layout. bindListeners saves it before switching the
     * field to TYPE_NULL, so applyChannelSelection can restore keyboard input.
     */
    private int amountInputType = 0;
    /**
     * Card passed in under the "tag_bankcard" extra; forwarded to CredentialsBeginActivity when a
     * chosen channel's openType is 2 or 3.
     */
    private BankCardInfo cardInfo;
    private EaseExpandGridView imageGridView;
    private ImageGridAdapter imageAdapter;
    /**
     * Quota returned for pendingChannel and pendingBankCard; it becomes quota only when
     * applyChannelSelection runs.
     */
    private PayQuota pendingQuota;
    private AppPayInfo payInfo;
    /**
     * mccCode and extraCode come from the business-category result (request 515) and are sent with
     * the payment request and to startPayment; they stay null until that result arrives.
     */
    private String mccCode;
    private String extraCode;

    /**
     * Server URLs of uploaded product images, rebuilt by collectPictureUrls before each order.
     */
    private List<String> productPictures;
    private MessageDialog messageDialog;
    private SelectMenuFrgmentDialog selectMenuDialog;
    /**
     * Coupon from the request 502 result, or null when that result had no intent; its id goes into
     * the payment request when present.
     */
    private CouponInfo selectedCoupon;
    /**
     * Reference to this activity so anonymous listeners and inner tasks can start activities and
     * dialogs without qualifying the outer instance.
     */
    private Activity activity = this;
    /**
     * Card and channel picked in the menu but not yet confirmed by a quota check; PayQuotaTask
     * reads them and applyChannelSelection promotes them.
     */
    PayBankCardInfo pendingBankCard;
    PayChannelInfo pendingChannel;

    /**
     * Opens the screen for the logged-in user with a card holder that carries only the user's ID
     * status, so credential screens opened later receive it. getUserInfo() must return non-null
     * here, as its result is dereferenced directly.
     */
    public static void start(Context context) {
        BankCardInfo cardInfo = new BankCardInfo();
        cardInfo.setCredentialsStatus(WebApplication.getInstance().getUserInfo().getIDStatus());
        startWithCard(context, cardInfo);
    }

    /**
     * Launches with the default open type and the given card as a Serializable extra, which
     * bindViews reads back into cardInfo.
     */
    public static void startWithCard(Context context, BankCardInfo cardInfo) {
        Intent intent = new Intent();
        intent.putExtra("openType", DEFAULT_OPEN_TYPE);
        intent.putExtra("tag_bankcard", cardInfo);
        intent.setClass(context, BuyProductsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Applies a quota to the amount field and builds the limit hint. Limits arrive in hundredths
     * of a yuan, so dividing by 100 gives yuan and dividing by 1000000 gives units of ten thousand
     * yuan (万).
     */
    private void showQuotaLimits(PayQuota quota) {
        System.out.println("getSingmax validate Length:" + (("" + (int) (quota.getAmountLimits().getSingleMax() / 100)).length() + 1));
        // The length argument is the digit count of the whole-yuan single maximum plus one. For
        // getSingleMax() 5000000 that is 50000, whose text "50000" has 5 digits, so 6 is passed.
        WebApplication.getInstance().limitAmountInput(amountInput, AppFinalState.AMOUNT_FORMAT, (("" + (int) (quota.getAmountLimits().getSingleMax() / 100)).length() + 1));
        amountInput.setEnabled(true);
        amountInput.setHint(selectedChannel.getExplain());
        // When the remaining amount differs from the day maximum, part of the day has been used
        // and the remainder is shown too. For example, dayMax 5000000 and dayLimits 3000000
        // produce "提示:日限5万(剩余30000.00)".
        if (quota.getAmountLimits().getDayMax() != quota.getAmountLimits().getDayLimits()) {
            dayLimitView.setVisibility(View.VISIBLE);
            dayLimitView.setText(String.format("提示:日限%d万(剩余%.2f)", quota.getAmountLimits().getDayMax() / 1000000, quota.getAmountLimits().getDayLimits() / 100f));
        } else {
            dayLimitView.setVisibility(View.VISIBLE);
            dayLimitView.setText(String.format("提示:日限%d万", quota.getAmountLimits().getDayMax() / 1000000));
        }

        // Count limits are appended to the text already in dayLimitView, and each block runs only
        // when the server sent that period. The remainder is shown only when it differs from the
        // maximum, that is once some transactions were used.
        if (quota.getNumberLimits().getTopUp().getDaily() != null) {

            if (quota.getNumberLimits().getTopUp().getDaily().getMax() == quota.getNumberLimits().getTopUp().getDaily().getRemainder()) {
                dayLimitView.setText(String.format((dayLimitView.getText() + ",日限%d笔"), quota.getNumberLimits().getTopUp().getDaily().getMax()));
            } else {
                dayLimitView.setText(String.format((dayLimitView.getText() + ",日限%d笔(剩余%d笔)")
                        , quota.getNumberLimits().getTopUp().getDaily().getMax()
                        , quota.getNumberLimits().getTopUp().getDaily().getRemainder()));
            }
        }

        // The monthly count is appended after the daily one in the same way, giving text such as
        // "提示:日限5万,日限10笔(剩余8笔),月限100笔".
        if (quota.getNumberLimits().getTopUp().getMonth() != null) {

            if (quota.getNumberLimits().getTopUp().getMonth().getMax() == quota.getNumberLimits().getTopUp().getMonth().getRemainder()) {
                dayLimitView.setText(String.format((dayLimitView.getText() + ",月限%d笔"), quota.getNumberLimits().getTopUp().getMonth().getMax()));
            } else {
                dayLimitView.setText(String.format((dayLimitView.getText() + ",月限%d笔(剩余%d笔)")
                        , quota.getNumberLimits().getTopUp().getMonth().getMax()
                        , quota.getNumberLimits().getTopUp().getMonth().getRemainder()));
            }
        }
    }

    /**
     * Looks up every view and reads the card extra before initViews and bindListeners run, since
     * both use these fields.
     */
    private void bindViews() {

        topBar = (CustomButtonTop) findViewById(R.id.actionbar);
        couponLayout = findViewById(R.id.select_coupon_layout);

        avatarView = (CircleImageView) findViewById(R.id.img_head_portrait);
        shopNameView = (TextView) findViewById(R.id.tv_username);
        quotaView = (TextView) findViewById(R.id.tv_pay_quota);
        dayLimitView = (TextView) findViewById(R.id.tv_channel_day_limit);
        channelInfoView = (TextView) findViewById(R.id.tv_select_channel_info);
        channelLayout = findViewById(R.id.select_channel_layout);

        markImage = (ImageView) findViewById(R.id.img_select_mark_img);//选择图片按钮
        imageGridView = (EaseExpandGridView) findViewById(R.id.imageGridView);//图片列表

        remarkInput = (EditText) findViewById(R.id.et_mark);
        commitButton = (Button) findViewById(R.id.btn_commit);
        amountInput = (EditText) findViewById(R.id.et_amount);
        cardInfo = (BankCardInfo) getIntent().getSerializableExtra("tag_bankcard");
        initViews();
        bindListeners();
    }

    /**
     * Sets the cancel button text and amount format, creates the shared messageDialog reused by
     * most prompts, and shows the avatar and shop name. The user's name is the fallback when the
     * shop name is null or empty. User info comes from the application object, which onCreate may
     * have just restored from saved state.
     */
    private void initViews() {
        topBar.setTopButtonText("取消");
        WebApplication.getInstance().initAmountInput(amountInput, AppFinalState.AMOUNT_FORMAT);

        UserDetailInfo userDetailInfo = WebApplication.getInstance().getUserInfo();

        messageDialog = new MessageDialog(this);

        if (userDetailInfo != null) {
            Picasso.get().load(WebApplication.getInstance().getUserInfo().getAvatar()).placeholder(R.drawable.default_logo).into(avatarView);
            if (userDetailInfo.getShopName() != null && !userDetailInfo.getShopName().equals("")) {
                shopNameView.setText(userDetailInfo.getShopName());
            } else {
                shopNameView.setText(userDetailInfo.getName());
            }
        }

        productPictures = new ArrayList();

    }

    /**
     * Wires the UI. The image adapter is created here, so collectPictureUrls and the request 109
     * result depend on this method having run.
     */
    private void bindListeners() {

        imageAdapter = new ImageGridAdapter(this);

        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reloads the card list from the server before the selection menu is
                // shown.
                new LoadBankCardsTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg).execute(new Void[0]);
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The amount field starts without keyboard input (TYPE_NULL) until a channel is applied;
        // its layout input type is saved so it can be restored.
        amountInputType = amountInput.getInputType();
        amountInput.setInputType(InputType.TYPE_NULL);

        amountInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the amount before any channel is active opens the card and channel
                // picker instead.
                if (selectedChannel == null) {
                    channelLayout.performClick();
                }
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Submission order is: card chosen, then the repeated-digit rule, then
                // validateAmount against the quota, then the coupon lookup. A failing step shows a
                // dialog and stops.
                if (selectedBankCard == null) {

                    messageDialog.setButtons("提示", "请选择支付卡", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The prompt's confirm button jumps straight to the card picker.
                            channelLayout.performClick();
                            messageDialog.dismiss();
                        }
                    }, null);
                    messageDialog.show();
                } else {
                    float amount = 0;

                    // Empty text leaves amount at 0, which skips the repeated-digit check;
                    // validateAmount then reports the empty amount.
                    if (!amountInput.getText().toString().equals("")) {
                        amount = Float.valueOf(amountInput.getText().toString());
                    }

                    // Only amounts with at least four integer digits are checked, using the last
                    // three digits before the decimal point. For "16666.50", amountVal is 16666
                    // with length 5, so substring(2, 5) gives "666", which is compared with each
                    // entry of AppFinalState.REPEATED_DIGITS.
                    if (amount >= 1000) {

                        int amountVal = (int) amount;

                        String last3Digits = amountInput.getText().toString().substring(("" + amountVal).length() - 3, ("" + amountVal).length());
                        String[] list = AppFinalState.REPEATED_DIGITS;

                        for (String digit : list) {
                            if (last3Digits.equals(digit)) {
                                messageDialog.setButtons("提示", "为了您的用卡安全，单笔订单金额小数点前三位不允许相同，如20000/19999/6666，最好加上角与分；请修改后提交！", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        messageDialog.dismiss();
                                    }
                                }, null);
                                messageDialog.show();
                                // Reopens the keyboard for editing and returns, so no coupon
                                // request is made.
                                WebApplication.getInstance().showSoftInput(amountInput);
                                return;
                            }
                        }
                    }

                    // The coupon lookup gets the typed amount string; UseCouponTask then either
                    // opens the coupon list or goes straight to continuePayment.
                    if (validateAmount()) {
                        new UseCouponTask(BuyProductsActivity.this,
                                R.string.load_default_msg,
                                R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{amountInput.getText().toString()});
                    }
                }
            }
        });

        markImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is attached on tap, so the grid shows nothing until it is first
                // tapped.
                imageGridView.setAdapter(imageAdapter);

                int max = 4;
                // Paths already in the adapter are passed as the default selection, so the picker
                // opens with them checked; null entries are skipped. The picker's result comes
                // back as request 109 and replaces the adapter's list.
                ArrayList<String> defaultPath = new ArrayList<String>();
                if (imageAdapter.getImages() != null) {
                    for (UpImage item : imageAdapter.getImages()) {
                        if (item != null) {
                            defaultPath.add(item.getFilePath());
                        }
                    }
                }

                Intent i = new Intent(activity, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                i.putExtra("show_camera", true);
                // 最大图片选择数量
                i.putExtra("max_select_count", max);
                // 设置选择模式
                i.putExtra("select_count_mode", 1);

                // 默认选择
                i.putStringArrayListExtra("default_list", defaultPath);

                activity.startActivityForResult(i, 109);
            }
        });

    }

    /**
     * Runs PayQuotaTask on a new cached thread pool. The task reads pendingChannel and
     * pendingBankCard, so both must be set before this call.
     */
    private void queryPayQuota() {
        PayQuotaTask payQuotaTask = new PayQuotaTask();
        payQuotaTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * This appends every image that already has a server URL. The list is cleared first, so
     * each createOrder call starts from an empty list.
     */
    private void collectPictureUrls() {
        productPictures.clear();
        if (imageAdapter.getImages() != null) {
            for (UpImage item : imageAdapter.getImages()) {
                if (item.getServerUrl() != null) {
                    productPictures.add(item.getServerUrl());
                }
            }
        }

    }

    /**
     * Returns false when a rule fails, in this order: no quota yet, daily count used up, monthly
     * count used up, amount outside the single min/max, amount above the day's remaining amount.
     * The count checks run only when the server sent that period.
     */
    private Boolean validateAmount() {
        // Without an applied quota it returns false with no dialog.
        if (quota == null) {
            return false;
        }

        float dayLimit;
        try {
            // Converts the day remainder from hundredths to yuan; 20000 is used if this throws
            // NumberFormatException.
            dayLimit = quota.getAmountLimits().getDayLimits() / 100f;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            dayLimit = 20000;
        }

        if (quota.getNumberLimits().getTopUp().getDaily() != null && quota.getNumberLimits().getTopUp().getDaily().getRemainder() == 0) {
            messageDialog.setData("提示", "\n 该卡今日可交易次数为" + quota.getNumberLimits().getTopUp().getDaily().getMax() + "笔，已用完 \n", "我知道了", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            }, null);
            messageDialog.show();
            return false;
        } else if (quota.getNumberLimits().getTopUp().getMonth() != null && quota.getNumberLimits().getTopUp().getMonth().getRemainder() == 0) {
            messageDialog.setData("提示", "\n 该卡30天内可交易次数为" + quota.getNumberLimits().getTopUp().getMonth().getMax() + "笔，已用完 \n", "我知道了", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            }, null);
            messageDialog.show();
            return false;
        } else if (!checkAmount(amountInput, amountInput.getText().toString(), quota.getAmountLimits().getSingleMin() / 100f, quota.getAmountLimits().getSingleMax() / 100f, false)) {
            return false;
        } else if (!checkAmount(amountInput, amountInput.getText().toString(), quota.getAmountLimits().getSingleMin() / 100f, dayLimit)) {
            return false;
        }

        return true;
    }

    /**
     * Runs after coupon handling and validates again. A card with type 2 and CVV status 0, on a
     * channel whose getNeedCVV2() is 1, goes to PayCreditCardActivity with the amount and coupon.
     * A channel needing MCC opens the business category picker, whose request 515 result calls
     * createOrder. Otherwise the order is created now.
     */
    private void continuePayment() {

        if (validateAmount()) {
            if (selectedBankCard.getCVVStatus() == 0 && selectedBankCard.getCardType() == 2 && selectedChannel.getNeedCVV2() == 1) {
                PayCreditCardActivity.start(activity, selectedBankCard, selectedChannel, Float.valueOf(amountInput.getText().toString()), null, selectedCoupon);
            } else if (selectedChannel.getNeedMCC() == 1) {
                SelBusinessShopTypeActivity.openSelector(this);
            } else {
                createOrder();
            }
        }
    }

    /**
     * Builds the order from the current inputs with the fixed order type "3" and commission scheme
     * "1". Picture URLs are collected first, so only images that already have server URLs are
     * sent. mccCode and extraCode are not part of this request; PayOrderTask sends them.
     */
    private void createOrder() {
        collectPictureUrls();
        CreateOrderParameter createOrderParameter = new CreateOrderParameter();
        createOrderParameter.setOrderType("3");
        createOrderParameter.setPayeeShopId(AppPreferences.getToken(getBaseContext()).getShopId());
        createOrderParameter.setPayShopId(AppPreferences.getToken(getBaseContext()).getShopId());
        createOrderParameter.setProduct(remarkInput.getText().toString());
        createOrderParameter.setAmount(amountInput.getText().toString());
        createOrderParameter.setCommissionScheme("1");
        createOrderParameter.setPayChannelId(selectedChannel.getPayChannelId());
        createOrderParameter.setProductPictures(productPictures);
        createOrderParameter.setPayChannelId(selectedChannel.getPayChannelId());

        CreateOrderTask task = new CreateOrderTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg);
        task.execute(new CreateOrderParameter[]{createOrderParameter});
    }

    /**
     * Commits the staged choice, then refreshes the card summary, commission watcher and limit
     * hint. The "继续" buttons in checkAmount dialogs call it again after clearing the amount, which
     * reapplies the same pending values.
     */
    private void applyChannelSelection() {
        quota = pendingQuota;
        selectedBankCard = pendingBankCard;
        selectedChannel = pendingChannel;

        // Summary reads bank name, "尾号" plus the last three characters of the card number, and
        // account name, with the channel name on a second line; for card number "6222001234" it
        // shows "234".
        channelInfoView.setText(selectedBankCard.getBankName() + "/尾号" + selectedBankCard.getCardNo().substring(selectedBankCard.getCardNo().length() - 3, selectedBankCard.getCardNo().length()) + "/" + selectedBankCard.getAccountName() + "\n" + selectedChannel.getChannelName());

        CommissionInfo commissionInfo = new CommissionInfo();
        commissionInfo.setCommissionRate(selectedChannel.getCommissionRate());
        // The commission preview uses the channel's rate on a new CommissionInfo; the watcher
        // updates quotaView as the amount changes.
        WebApplication.getInstance().bindCommissionWatcher(amountInput, quotaView, commissionInfo, AppFinalState.AMOUNT_FORMAT, 6);

        showQuotaLimits(quota);

        if (selectMenuDialog != null) {
            selectMenuDialog.dismiss();
        }

        // Keyboard input is restored only when the amount is empty, so an amount already typed is
        // left as it is.
        if (amountInput.getText().toString().equals("")) {
            amountInput.findFocus();
            amountInput.setInputType(amountInputType);
            WebApplication.getInstance().showSoftInput(amountInput);
        }
    }

    /**
     * Runs after request 102 succeeds. It resets only the active card and channel; quota and the
     * pending pair stay, and the commit button then asks for a card again.
     */
    private void clearSelection() {
        selectedBankCard = null;
        selectedChannel = null;
        channelInfoView.setText("请选择");
    }

    /**
     * Fetches the user's payment cards in the background. Status "1" opens the card and channel
     * menu, other statuses show the server message as a toast, and a null result from a caught
     * exception shows nothing here.
     */
    private class LoadBankCardsTask extends LoadingTask {

        public LoadBankCardsTask(Context context, int pprogresstext, int pfailedtext) {
            super(context, pprogresstext, pfailedtext);
        }

        public BaseEntry<ArrayList<PayBankCardInfo>> requestBankCards(Void... params) {
            BankCardApi bankCardApi = new WithdrawCardApi();
            try {
                return bankCardApi.getPayBankCardList(0, 1, 100);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestBankCards((Void[]) params);
        }

        public void handleBankCards(BaseEntry<ArrayList<PayBankCardInfo>> result) {
            if (result != null && result.getStatus().equals("1")) {
                // With no active choice the menu opens fresh; otherwise it is created with the
                // current channel and card.
                if (selectedBankCard == null && selectedChannel == null) {
                    selectMenuDialog = new SelectMenuFrgmentDialog(result.getData());
                } else {
                    selectMenuDialog = new SelectMenuFrgmentDialog(selectedChannel, selectedBankCard, result.getData());
                }
                selectMenuDialog.setSelectionListener(new SelectMenuFrgmentDialog.SelectionListener() {
                    @Override
                    public void onSelected(PayChannelInfo channelInfo, PayBankCardInfo payBankCardInfo) {

                        // The pending fields are set before branching so the screens opened below
                        // and the quota query all see the new choice.
                        pendingBankCard = payBankCardInfo;
                        pendingChannel = channelInfo;


                        // openType picks the route. 0 with getNeedBindCard() 1 goes to card
                        // binding, and 1 opens channel enabling with request 998 and closes the
                        // menu. 2 and 3 open the credential screen with a false or true flag, and
                        // other values query the quota.
                        if (channelInfo.getOpenType() == 0 && channelInfo.getNeedBindCard() == 1) {
                            IpayBindCardActivity.start(activity, pendingBankCard, pendingChannel);

                        } else if (channelInfo.getOpenType() == 1) {
                            EnableChannelActivity.start(activity, pendingChannel, 998);
                            selectMenuDialog.dismiss();
                        } else if (channelInfo.getOpenType() == 2) {
                            CredentialsBeginActivity.start(activity, false, cardInfo);
                        } else if (channelInfo.getOpenType() == 3) {
                            CredentialsBeginActivity.start(activity, true, cardInfo);
                        } else {

                            // On the first choice the selected fields are filled at once, so
                            // onBackPressed and the commit button see a choice before the quota
                            // returns. Later choices stay pending until applyChannelSelection.
                            if (selectedBankCard == null && selectedChannel == null) {
                                selectedBankCard = payBankCardInfo;
                                selectedChannel = channelInfo;
                            }

                            queryPayQuota();
                        }
                    }
                });
                selectMenuDialog.show(getSupportFragmentManager(), "");

            } else if (result != null) {
                MessageUtil.showShortToast(activity, result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object result) {
            handleBankCards((BaseEntry) result);
        }
    }

    /**
     * Quota query for the pending card and channel. Status "1" with getIsSupported() 1 stages and
     * applies the quota. An unsupported card gets a non-cancelable dialog whose button clears and
     * disables the amount, and other statuses show the server message. A null result does nothing.
     */
    private class PayQuotaTask extends AsyncTask<Void, Void, BaseEntry<PayQuota>> {

        @Override
        protected BaseEntry<PayQuota> doInBackground(Void... params) {
            ApiService apiService = new ApiServiceImpl();
            try {
                return apiService.getPayQuota(pendingChannel.getPayChannelId(), pendingBankCard.getBankCode(), pendingBankCard.getCardType() + "", pendingBankCard.getCardNo(), pendingBankCard.getId() + "");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<PayQuota> payQuotaBaseEntry) {
            super.onPostExecute(payQuotaBaseEntry);
            if (payQuotaBaseEntry != null) {
                if (payQuotaBaseEntry.getStatus().equals("1")) {
                    if (payQuotaBaseEntry.getData().getIsSupported() == 1) {
                        pendingQuota = payQuotaBaseEntry.getData();
                        // Both calls pass onlyCheckLimits true, so an empty amount passes, and an
                        // amount out of range is cleared from the field rather than rejected.
                        // applyChannelSelection is then reached and, since the field is empty,
                        // reopens the keyboard. With a single max of 5000000 (50000 yuan), a typed
                        // "60000" is cleared.
                        if (checkAmount(amountInput, amountInput.getText().toString(), pendingQuota.getAmountLimits().getSingleMin() / 100f, pendingQuota.getAmountLimits().getSingleMax() / 100f, false, true)) {
                            if (!checkAmount(amountInput, amountInput.getText().toString(), pendingQuota.getAmountLimits().getSingleMin() / 100f, pendingQuota.getAmountLimits().getDayLimits() / 100f, true, true)) {
                                return;
                            }
                        } else {
                            return;
                        }

                        applyChannelSelection();
                    } else {
                        messageDialog.setButtons("提示", "该银行卡不支持", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                quotaView.setText("");
                                amountInput.setText("");
                                amountInput.setHint("请选择银行卡");
                                // The field stays disabled until a later quota is applied, since
                                // showQuotaLimits re-enables it.
                                amountInput.setEnabled(false);
                                messageDialog.dismiss();
                            }
                        }, null);
                        messageDialog.setCancelable(false);
                        messageDialog.show();
                    }

                } else {
                    messageDialog.setButtons("提示", payQuotaBaseEntry.getMsg(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    }, null);
                    messageDialog.show();
                }
            }
        }
    }

    /**
     * Shorthand that treats limit as the day's remaining amount (isDayLimits true) and shows
     * dialogs.
     */
    public Boolean checkAmount(EditText inputText, String amount, float min, float limit) {
        return checkAmount(inputText, amount, min, limit, true);
    }

    /**
     * Shorthand with dialogs shown (onlyCheckLimits false).
     */
    public Boolean checkAmount(EditText inputText, String amount, float min, float limit, Boolean isDayLimits) {
        return checkAmount(inputText, amount, min, limit, isDayLimits, false);
    }

    /**
     * Compares the amount, in yuan, with the inclusive range min to limit. With onlyCheckLimits
     * true no dialog is shown: an empty amount returns true, and an out-of-range amount is cleared
     * while the method still returns true. Otherwise an empty or out-of-range amount shows a
     * dialog and returns false. isDayLimits only picks the over-limit message. A non-numeric
     * string makes Float.valueOf throw.
     */
    public Boolean checkAmount(final EditText inputText, String amount, float min, final float limit, Boolean isDayLimits, Boolean onlyCheckLimits) {

        float money;

        if (onlyCheckLimits) {
            if (amount.equals("")) {
                return true;
            }
        } else {
            if (amount.equals("")) {
                messageDialog.setButtons("提示", "金额不能为空", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        inputText.requestFocus();
                        WebApplication.getInstance().showSoftInput(inputText);
                    }
                }, null);
                messageDialog.show();
                return false;
            }
        }

        money = Float.valueOf(amount);
        if (money < min) {
            if (onlyCheckLimits) {
                inputText.setText("");
            } else {
                // "继续" clears and refocuses the amount, reapplies the pending selection and opens
                // the keyboard; "取消" only closes the dialog and keeps the amount.
                messageDialog.setData("提示", "金额不能小于" + min + "元，继续将重新输入。", "继续", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        inputText.setText("");
                        inputText.requestFocus();
                        applyChannelSelection();
                        WebApplication.getInstance().showSoftInput(inputText);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
                return false;
            }
        } else if (money > limit) {
            if (onlyCheckLimits) {
                inputText.setText("");
            } else {
                if (isDayLimits) {
                    messageDialog.setData("提示", "今日剩余可交易金额为" + limit + "元，继续将重新输入。", "继续", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                            inputText.setText("");
                            inputText.requestFocus();
                            applyChannelSelection();
                            WebApplication.getInstance().showSoftInput(inputText);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });
                } else {
                    messageDialog.setData("提示", "超过单笔可交易金额为" + limit + "元，继续将重新输入。", "继续", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                            inputText.setText("");
                            inputText.requestFocus();
                            applyChannelSelection();
                            WebApplication.getInstance().showSoftInput(inputText);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });
                }
                messageDialog.show();
                return false;
            }
        }

        return true;
    }

    /**
     * Called by the base class when the payment plugin reports success. It shows the status screen
     * with the pay info that PayOrderTask stored.
     */
    @Override
    protected void onPayPluginSuccess() {
        PayMoneyStatusActivity.startWithOptions(activity, payInfo, true, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode:" + requestCode + "|resultCode:" + resultCode);

        // A cancelled CVV entry (303) resets the CVV status to 0 and reruns continuePayment, which
        // sends a type-2 card on a CVV2 channel back to the CVV screen.
        if (requestCode == 303 && resultCode == RESULT_CANCELED) {
            selectedBankCard.setCVVStatus(0);
            continuePayment();
        }

        // Request 502 continues payment whatever the result code; a null intent clears the coupon.
        if (requestCode == 502) {
            if (data != null) {
                selectedCoupon = (CouponInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            } else {
                selectedCoupon = null;
            }
            continuePayment();
        }

        // Request 301 marks the CVV as provided, queries the quota for the pending pair and closes
        // the menu. selectMenuDialog must already exist from handleBankCards.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            selectedBankCard.setCVVStatus(1);

            queryPayQuota();
            selectMenuDialog.dismiss();
        }

        // Each returned path becomes an UpImage with progress 0, and the list replaces the
        // adapter's images, so deselected pictures drop out. No server URL is set here.
        if (requestCode == 109 && resultCode == RESULT_OK) {
            ArrayList<String> list = data.getStringArrayListExtra("select_result");
            List<UpImage> productList = new ArrayList<>();
            for (String item : list) {
                UpImage upImage = new UpImage();
                upImage.setFilePath(item);
                upImage.setProgress(0);
                productList.add(upImage);
            }

            Log.i("productList", "onActivityResult: " + productList.toString());

            imageAdapter.setImages(productList);
            imageAdapter.notifyDataSetChanged();
            imageGridView.setVisibility(View.VISIBLE);
        }

        // Closes the menu and reloads the cards so the menu is rebuilt from fresh data.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            selectMenuDialog.dismiss();
            new LoadBankCardsTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg).execute(new Void[0]);
        }

        if (requestCode == 102 && resultCode == RESULT_OK) {

            clearSelection();
        }

        // extraCode is stored from the intent either way, but the order is created only when a
        // category came back.
        if (requestCode == 515 && resultCode == RESULT_OK) {
            BusinessCategoryInfo category = (BusinessCategoryInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            extraCode = data.getStringExtra(Intent.EXTRA_CC);

            if (category != null) {
                mccCode = category.getMCCCode();
                createOrder();
            }
        }
    }

    /**
     * Leaves at once only when no amount, channel or card is present; otherwise asks whether to
     * discard and finishes on confirm. A local dialog is used, so the shared messageDialog keeps
     * its buttons.
     */
    @Override
    public void onBackPressed() {

        if (amountInput.getText().toString().equals("") && selectedChannel == null && selectedBankCard == null) {
            super.onBackPressed();
        } else {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setButtons("提示", "退出此次编辑？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_products);
        setSlidable(false);

        // User info is put back into the application before bindViews, because initViews reads it
        // for the avatar and name.
        if (savedInstanceState != null) {
            WebApplication.getInstance().setUserInfo((UserDetailInfo) savedInstanceState.getSerializable("tag_saveinstance_userinfo"));
        }

        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Saves the current user info so onCreate can put it back when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("ququRecipts", "onSaveInstanceState!!");
        outState.putSerializable("tag_saveinstance_userinfo", WebApplication.getInstance().getUserInfo());
        super.onSaveInstanceState(outState);
    }

    /**
     * Asks the coupon service which coupons apply to the amount. If any are usable it opens the
     * coupon list, whose result returns as request 502; otherwise it goes straight to
     * continuePayment. A status other than "1" shows the server message as a long toast.
     */
    private class UseCouponTask extends LoadingTask {
        public UseCouponTask(Context context, int pprogresstext, int pfailedtext) {
            super(context, pprogresstext, pfailedtext);
        }

        public BaseEntry<UseCouponInfo> requestCouponUse(String... params) {
            CouponApi couponApi = new CouponApiImpl();
            try {
                return couponApi.getUsableCoupons(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestCouponUse((String[]) params);
        }

        public void handleCouponResult(BaseEntry<UseCouponInfo> result) {
            if (result.getStatus().equals("1")) {

                if (result.getData().getAble().size() > 0) {
                    SelCouponListActivity.start(BuyProductsActivity.this, result.getData());
                } else {
                    continuePayment();
                }
            } else {
                MessageUtil.showLongToast(context, result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object result) {
            handleCouponResult((BaseEntry) result);
        }
    }


    /**
     * Creates the order on the server and, on status "1", starts PayOrderTask with the returned
     * order. Status "12012" clears the active channel and summary text so a channel must be picked
     * again; other failures show the message in the dialog.
     */
    private class CreateOrderTask extends LoadingTask {
        String flowId = "";

        public CreateOrderTask(Context context, int pprogresstext, int pfailedtext) {
            super(context, pprogresstext, pfailedtext);
        }

        public BaseEntry<OrderInfo> requestCreateOrder(CreateOrderParameter... params) {
            ApiService apiService = new ApiServiceImpl();
            try {
                // Channel ids containing "40" or equal to "106" get the first four characters of a
                // random UUID as flowId; others keep the empty string.
                if (selectedChannel.getPayChannelId().contains("40") || selectedChannel.getPayChannelId().equals("106")) {
                    flowId = UUID.randomUUID().toString().substring(0, 4);
                }

                Log.i("UnifiedOrder", "doInBackground: " + selectedChannel.getPayChannelId());
                System.out.println("idFlowParam:" + flowId);
                return apiService.createOrder(params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestCreateOrder((CreateOrderParameter[]) params);
        }

        public void handleOrderResult(BaseEntry<OrderInfo> result) {
            if (result.getStatus().equals("1")) {
                PayOrderTask payOrderTask = new PayOrderTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
                payOrderTask.executeOnExecutor(Executors.newCachedThreadPool(), new OrderInfo[]{result.getData()});
            } else {

                if (result.getStatus().equals("12012")) {
                    MessageUtil.showShortToast(context, result.getMsg());
                    selectedChannel = null;
                    channelInfoView.setText("");
                } else {
                    messageDialog.setButtons("提示", result.getMsg(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    }, null);
                    messageDialog.show();
                }
            }
        }

        @Override
        public void onSuccess(Object result) {
            handleOrderResult((BaseEntry) result);
        }
    }

    /**
     * Requests payment for the created order with the active channel, card id, optional coupon id
     * and the MCC values. On status "1" the pay info is stored for onPayPluginSuccess and passed
     * to startPayment with the card and MCC values.
     */
    private class PayOrderTask extends LoadingTask {

        public PayOrderTask(Context context, int pprogresstext, int pfailedtext) {
            super(context, pprogresstext, pfailedtext);
        }

        public BaseEntry<AppPayInfo> requestPayment(OrderInfo... params) {
            ApiService apiService = new ApiServiceImpl();
            OrderInfo orderInfo = params[0];
            try {
                return apiService.unifiedOrderPay(orderInfo.getOrderId()
                        , AppPreferences.getToken(context).getShopId()
                        , "4"
                        , selectedChannel.getPayChannelId()
                        , selectedBankCard.getId() + ""
                        , ""
                        , ""
                        , ""
                        , selectedCoupon != null ? selectedCoupon.getId() + "" : null, null, mccCode, extraCode);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestPayment((OrderInfo[]) params);
        }

        public void handlePayResult(final BaseEntry<AppPayInfo> result) {
            if (result.getStatus().equals("1")) {
                payInfo = result.getData();
                startPayment(payInfo, "", "", selectedBankCard, mccCode, extraCode);
            } else {
                messageDialog.setButtons("提示", result.getMsg(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();

                        // For status "101001", closing the dialog resets the CVV status to 0 and
                        // reruns continuePayment, which reopens PayCreditCardActivity for a type-2
                        // card on a CVV2 channel.
                        if (result.getStatus().equals("101001")) {

                            selectedBankCard.setCVVStatus(0);
                            continuePayment();
                        }

                    }
                }, null);
                messageDialog.show();
            }
        }

        @Override
        public void onSuccess(Object result) {
            handlePayResult((BaseEntry) result);
        }
    }
}
