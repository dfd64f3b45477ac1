/*
 * Lets the user pay an order with a bank card. The order and an optional preselected card come in
 * as intent extras, and the chosen card is shown in the header views. Tapping the change-card row,
 * or saving with no card, runs BankCardListTask, which loads the shop's bank info and card list
 * off the main thread and opens a BankCardPicker whose choice replaces selectedCard. Saving with a
 * card goes through payOrder: credit cards with CVV status 0 open PayCreditCardActivity, and any
 * other card runs PayOrderTask, which asks the server for pay info and then opens either a
 * TakeMoneyInputDialog or PayMoneyStatusActivity. selectedCard and orderInfo are shared by the UI
 * listeners and both background tasks.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.TakeMoneyInputDialog;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.BankCardPicker;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Card payment screen for one order; the caller must supply the order under "tag_orderinfo".
 */
public class LevelUpActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private ImageView bankIconView;
    private TextView moneyView;
    private TextView bankNameView;
    private TextView bankCardNoView;
    private View changePayCardLayout;
    private View saveBtn;
    /**
     * Card the payment will use, or null when none is chosen yet. It is set from the intent, from
     * a request-101 result or from the picker, and each change is followed by showBankCard.
     */
    private PayBankCardInfo selectedCard;
    private OrderInfo orderInfo;
    private Activity activity = this;
    private BankCardPicker bankCardPicker;
    private View hadBankCardLayout;
    private TextView selBankTxtView;

    private MessageDialog dialog;
    /**
     * When true, a request-101 result is accepted only for card type 2, and the flag is also
     * passed to the picker.
     */
    private boolean creditCardOnly = false;
    private TakeMoneyInputDialog takeMoneyDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request-101 result carries the chosen PayBankCardInfo under "tag_data".
        if (requestCode == 101 && resultCode == RESULT_OK) {
            PayBankCardInfo card = (PayBankCardInfo) data.getExtras().getSerializable("tag_data");
            // Accepts the card when the filter is off, or when it is on and the card has type 2; a
            // rejected card leaves the current selection as it is.
            if ((creditCardOnly && card.getCardType() == 2) || !creditCardOnly) {
                selectedCard = card;
                showBankCard(selectedCard);
            }
        }
        // A request-603 result passes RESULT_OK on to this screen's caller and closes the screen.
        if (requestCode == 603 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves at once only when the amount text is empty. Otherwise a confirm dialog
        // opens: its first button finishes with RESULT_CANCELED and its second only dismisses the
        // dialog.
        if (moneyView.getText().toString().equals("")) {
            super.onBackPressed();
        } else {
            final MessageDialog confirmDialog = new MessageDialog(this);
            confirmDialog.setButtons("\u63d0\u793a", "\u662f\u5426\u653e\u5f03\u4ed8\u6b3e",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
            confirmDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levelup);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);

        bankIconView = (ImageView) findViewById(R.id.bankIconView);
        moneyView = (TextView) findViewById(R.id.moneyView);
        bankNameView = (TextView) findViewById(R.id.bankNameView);
        bankCardNoView = (TextView) findViewById(R.id.bankCardNoView);
        changePayCardLayout = findViewById(R.id.changePayCardLayout);
        saveBtn = findViewById(R.id.saveBtn);
        hadBankCardLayout = findViewById(R.id.hadBankCardLayout);
        selBankTxtView = (TextView) findViewById(R.id.selBankTxtView);

        // The card extra may be missing, which showBankCard treats as no selection. The order
        // extra must be present because its amount is read a few lines below.
        selectedCard = (PayBankCardInfo) this.getIntent().getSerializableExtra("tag_card_data");
        orderInfo = (OrderInfo) this.getIntent().getSerializableExtra("tag_orderinfo");

        dialog = new MessageDialog(this);

        showBankCard(selectedCard);
        moneyView.setText(orderInfo.getTxtAmount() + "\u5143");

        changePayCardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBankCards();
            }
        });

        saveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no card, a prompt dialog is shown and the card list is loaded straight
                // away, so the picker follows the prompt without a second tap.
                if (selectedCard == null) {
                    dialog.setButtons("\u63d0\u793a", "\u8bf7\u9009\u62e9\u652f\u4ed8\u5361",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }, null);
                    dialog.show();
                    loadBankCards();
                } else {
                    payOrder();
                }
            }
        });
    }

    /**
     * With a null card, the default icon and the choose-card text are shown and the card details
     * are hidden. Otherwise the icon is looked up as a drawable named after the lower-cased bank
     * code, so code "ABC" looks for drawable "abc". getIdentifier returns 0 when no such drawable
     * exists, and the generic bank icon is used instead.
     */
    private void showBankCard(PayBankCardInfo card) {
        if (card == null) {
            bankIconView.setImageResource(R.drawable.unionpay);
            selBankTxtView.setVisibility(View.VISIBLE);
            hadBankCardLayout.setVisibility(View.GONE);
        } else {
            int id = this.getResources().getIdentifier(card.getBankCode().toLowerCase(), "drawable", this.getPackageName());
            if (id != 0)
                bankIconView.setImageResource(id);
            else
                bankIconView.setImageResource(R.drawable.bank);
            bankNameView.setText(card.getStarAccountName());
            // Shows a type label (one text for type 2, another for any other type), then the last
            // three digits. For card number "6222001234" (length 10), substring(7, 10) gives
            // "234". A number shorter than three characters makes substring throw.
            bankCardNoView.setText((card.getCardType() == 2 ? "\u4fe1\u7528\u5361" : "\u50a8\u84c4\u5361") + " | \u5c3e\u53f7" + card.getCardNo().substring(card.getCardNo().length() - 3, card.getCardNo().length()));

            hadBankCardLayout.setVisibility(View.VISIBLE);
            selBankTxtView.setVisibility(View.GONE);
        }
    }

    private void payOrder() {
        // Credit cards with CVV status 0 pay in PayCreditCardActivity. The amount text is parsed
        // with Float.valueOf, which throws NumberFormatException for non-numeric text.
        if (selectedCard.getCVVStatus() == 0 && selectedCard.getCardType() == 2) {
            PayCreditCardActivity.start(this, selectedCard, null, Float.valueOf(orderInfo.getTxtAmount()), orderInfo);
        } else {
            // Any other card pays through PayOrderTask, with the order as its only parameter.
            new PayOrderTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new OrderInfo[]{orderInfo});
        }
    }

    private void loadBankCards() {
        new BankCardListTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    /**
     * Loads the shop bank info and the card list off the main thread, then shows the picker on the
     * main thread.
     */
    private class BankCardListTask extends LoadingTask {
        /**
         * Written in the background step and read in handleResult. It stays null when the bank
         * info status isn't "1" or the request throws.
         */
        BankCardInfo bankCardInfo;

        public BankCardListTask(Context context, int dialogmessage, int errorMessage) {
            super(context, dialogmessage, errorMessage);
        }

        /**
         * Makes two requests in order. The card list is fetched even when the bank info request
         * fails, but any thrown exception skips the list and returns null.
         */
        public BaseEntry<ArrayList<PayBankCardInfo>> queryBankCards(Void... params) {
            ApiService service = new ApiServiceImpl();
            BankCardApi bankCardApi = new WithdrawCardApi();
            try {
                BaseEntry<BankCardInfo> info = service.getBankInfoByShopId();
                if (info.getStatus().equals("1")) {
                    bankCardInfo = info.getData();
                }

                // Requests the pay card list with the arguments 0, 1 and 100.
                return bankCardApi.getPayBankCardList(0, 1, 100);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // loadBankCards passes an empty Void array, so this cast matches what it receives.
            return queryBankCards((Void[]) params);
        }

        public void handleResult(BaseEntry<ArrayList<PayBankCardInfo>> result) {
            ArrayList<PayBankCardInfo> listCards = null;
            // Without shop bank info no picker is shown: AddBackCardActivity is opened with
            // request code 501, this screen finishes, and the card list is ignored.
            if (bankCardInfo == null) {
                AddBackCardActivity.startWithOldCard(context, 501, null);
                finish();
            } else {
                // When the list status isn't "1", listCards stays null and the picker is still
                // built with that null list.
                if (result.getStatus().equals("1")) {
                    listCards = result.getData();
                    // Every card is marked supported. Only the card whose id matches the current
                    // selection is marked default, so the picker shows the current choice; with no
                    // selection, no card is marked default.
                    for (PayBankCardInfo card : result.getData()) {
                        card.setIsSupported(1);
                        if (selectedCard != null)
                            if (card.getId() == selectedCard.getId()) {
                                card.setIsDefault(1);
                            } else {
                                card.setIsDefault(0);
                            }
                        else {
                            card.setIsDefault(0);
                        }
                    }
                }

                // The picker receives the list, the bank info, the credit-only flag and false.
                bankCardPicker = new BankCardPicker(activity, listCards, bankCardInfo, creditCardOnly, false);
                bankCardPicker.setOnCardSelectedListener(new BankCardPicker.OnCardSelectedListener() {
                    @Override
                    public void onCardSelected(PayBankCardInfo card) {
                        // A supported card replaces the selection and redraws the header. Any
                        // other card only shows a message and keeps the old selection.
                        if (card.getIsSupported() == 1) {
                            selectedCard = card;
                            // Picking a card keeps the amount text, so back still asks for
                            // confirmation.
                            moneyView.setText(orderInfo.getTxtAmount() + "\u5143");
                            showBankCard(selectedCard);
                        } else {
                            dialog.setButtons("\u63d0\u793a", "\u8be5\u4ed8\u6b3e\u65b9\u5f0f\u4e0d\u652f\u6301\u5f53\u524d\u4ea4\u6613",
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }, null);
                            dialog.show();
                        }
                    }

                });
                // Dismissing the picker without choosing leaves selectedCard unchanged.
                bankCardPicker.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                    }
                });

                bankCardPicker.show();
            }
        }

        @Override
        public void onSuccess(Object result) {
            // LoadingTask hands the background result here, and it is cast to the raw BaseEntry
            // type for handleResult.
            handleResult((BaseEntry) result);
        }
    }

    /**
     * Asks the server for pay info for the order with the selected card, then routes to the input
     * dialog or the status screen.
     */
    private class PayOrderTask extends LoadingTask {
        public PayOrderTask(Context context, int dialogmessage, int errorMessage) {
            super(context, dialogmessage, errorMessage);
        }

        public BaseEntry<AppPayInfo> queryPayInfo(OrderInfo... params) {
            ApiService service = new ApiServiceImpl();
            OrderInfo orderInfo = params[0];
            try {
                // Sends the order id, the shop id from the stored token, "0", the card id as a
                // string and two empty strings. It reads the outer selectedCard field from the
                // background thread and returns null if the call throws.
                BaseEntry<AppPayInfo> appPayInfo = service.promotionPay(orderInfo.getOrderId(), AppPreferences.getToken(context).getShopId(), "0", selectedCard.getId() + "", "", "");
                return appPayInfo;
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return queryPayInfo((OrderInfo[]) params);
        }

        public void handleResult(final BaseEntry<AppPayInfo> appPayInfo) {
            if (appPayInfo.getStatus().equals("1")) {
                // these pay channels need the card input dialog before paying
                if (appPayInfo.getData().getPayChannelId().equals("105") || appPayInfo.getData().getPayChannelId().contains("40")) {
                    // The dialog gets the pay info, the card, the card's mobile number, two empty
                    // strings and true. The next flag is true whenever getNeedVerifyCode is
                    // anything other than 1, so a value of 0 gives true.
                    takeMoneyDialog = new TakeMoneyInputDialog();
                    takeMoneyDialog.setPayInfo(appPayInfo.getData(), selectedCard,
                            selectedCard.getMobile(), "", "", true,
                            appPayInfo.getData().getNeedVerifyCode() != 1, null);
                    // The dialog opens over this screen, and the screen stays open.
                    takeMoneyDialog.show(getSupportFragmentManager(), "");
                } else {
                    // Other channels open the status screen with the pay info, and this screen
                    // closes.
                    PayMoneyStatusActivity.start(context, appPayInfo.getData());
                    LevelUpActivity.this.finish();
                }
            } else {
                // A failed status shows the server's message as a short toast and keeps the screen
                // open.
                MessageUtil.showShortToast(context, appPayInfo.getMsg());
            }
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry) result);
        }
    }
}
