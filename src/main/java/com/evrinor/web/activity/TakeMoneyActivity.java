/*
 * Lets the user enter a withdrawal amount and submit it in one of two modes, chosen by the intent
 * extras: a channel withdrawal to a bank card, or an agent profit withdrawal. onCreate reads the
 * card, channel and agent extras and binds the views. For channel 401 it also starts
 * ChannelLimitTask, whose result fills channelLimitInfo and redraws the balance line. A text
 * watcher keeps the amount field to two decimals. The save button runs its checks in order, then
 * starts SubmitWithdrawTask in agent mode or TakeMoneyInputDialog in channel mode. Balances from
 * the models are divided by 100 for display and comparison.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.TakeMoneyInputDialog;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.util.DialogHelper;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.ChannelLimitInfo;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.R;

import java.util.concurrent.Executors;

public class TakeMoneyActivity extends BaseActivity {
    private CustomButtonTop actionBar;

    private View saveButton;

    private ImageView bankIconView;

    private TextView allTakeView;
    private EditText applyMoneyView;
    private TextView bankCardNoView;
    private TextView bankNameView;
    private TextView balanceView;
    private TextView scopeView;

    private TextView poundageView;
    private View editBankCardNoView;
    private Activity activity = this;// 获取当前activity的实例
    WithDrawCard card;
    WithdrawChannelInfo channelInfo;
    AgentInfo agentInfo;
    DialogHelper messageHelper;

    private MessageDialog loadingDialog;

    private ChannelLimitInfo channelLimitInfo;

    /**
     * Opens channel mode; the agent extra is stored as null.
     */
    public static void start(Context context, WithDrawCard card, WithdrawChannelInfo channelInfo) {
        launch(context, card, channelInfo, null);
    }

    /**
     * Opens agent mode; the channel extra is stored as null, and the save and all-take handlers
     * rely on that to pick the agent branches.
     */
    public static void startWithAgent(Context context, WithDrawCard card, AgentInfo agentInfo) {
        launch(context, card, null, agentInfo);
    }

    /**
     * 启动提现页面
     *
     * @param context
     * @param card
     */
    public static void launch(Context context, WithDrawCard card, WithdrawChannelInfo channelInfo, AgentInfo agentInfo) {
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing instance of this page in the task is brought
        // forward and the activities above it are closed, instead of another copy being stacked.
        Intent intent = new Intent(context, TakeMoneyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // These three keys must match the ones read back in onCreate; a null argument is stored as
        // a null extra and read back as null.
        intent.putExtra("tag_data", card);
        intent.putExtra("tag_channeldata", channelInfo);
        intent.putExtra("tag_agentinfo", agentInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takemoney);
        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        bankIconView = (ImageView) findViewById(R.id.bankIconView);
        applyMoneyView = (EditText) findViewById(R.id.applyMoneyView);
        bankCardNoView = (TextView) findViewById(R.id.bankCardNoView);
        bankNameView = (TextView) findViewById(R.id.bankNameView);
        editBankCardNoView = findViewById(R.id.editBankCardNoView);
        balanceView = (TextView) findViewById(R.id.balanceTextView);
        allTakeView = (TextView) findViewById(R.id.allTakeView);
        scopeView = (TextView) findViewById(R.id.scopeTextView);
        poundageView = (TextView) findViewById(R.id.poundageView);
        saveButton = findViewById(R.id.saveBtn);

        messageHelper = new DialogHelper(activity);

        // Any of these extras may be null, and the code below treats a null card, channel or agent
        // as that part being absent.
        card = (WithDrawCard) getIntent().getSerializableExtra("tag_data");
        channelInfo = (WithdrawChannelInfo) getIntent().getSerializableExtra("tag_channeldata");
        agentInfo = (AgentInfo) getIntent().getSerializableExtra("tag_agentinfo");

        loadingDialog = new MessageDialog(activity);

        // Only channel 401 clears the fee text and fetches limits. For other channels
        // channelLimitInfo stays null, so the single and daily limit checks on save are skipped. A
        // new cached thread pool is created for this one task.
        if (channelInfo != null && channelInfo.getChannelId() == 401) {
            poundageView.setText("");
            ChannelLimitTask channelLimitTask = new ChannelLimitTask();
            channelLimitTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{"" + channelInfo.getChannelId()});
        }
        if (card != null) {
            showBankCard(card);
        }
        // Agent mode shows a fixed fee text and blanks the action bar's menu button text.
        if (agentInfo != null) {
            poundageView.setText("手续费2元");
            actionBar.setMenuButtonText("");
        }

        applyMoneyView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, so nothing below tries to parse it.
                if (!s.toString().equals("")) {
                    // Cuts a fraction longer than two places. For "12.345" the dot is at index 2
                    // and 6 - 1 - 2 = 3 > 2, so the text becomes the first 2 + 3 characters,
                    // "12.34", and the cursor moves to its end.
                    if (s.toString().length() > 1 && s.toString().contains(".") && (s.length() - 1 - s.toString().indexOf(".")) > 2) {
                        CharSequence charSequence = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        applyMoneyView.setText(charSequence);
                        applyMoneyView.setSelection(charSequence.length());
                    } else if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1 && !s.toString().substring(1, 2)
                            .equals(".")) {
                        // A leading zero not followed by a dot, as in "05", is reset to "0", which
                        // afterTextChanged then clears. "0.5" passes this branch because its
                        // second character is a dot.
                        applyMoneyView.setText(s.subSequence(0, 1));
                        applyMoneyView.setSelection(1);
                    } else {
                        try {
                            // Compares the typed value with the channel cash balance divided by
                            // 100. A balance of 5000 gives 50.0, so 50.01 shows the scope text and
                            // hides the balance line. Any exception here, from parsing or from a
                            // missing channel in agent mode, is swallowed and leaves both
                            // visibilities as they were.
                            if (Float.valueOf(s.toString()) > channelInfo.getCashBalance() / (float) 100) {
                                scopeView.setVisibility(View.VISIBLE);
                                balanceView.setVisibility(View.GONE);
                            } else {
                                scopeView.setVisibility(View.GONE);
                                balanceView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is exactly "." or "0" is cleared, so the field never keeps a lone dot
                // or zero. The setText call re-enters the watcher with empty text, and both
                // methods ignore empty text.
                if (!s.toString().equals(".") && !s.toString().equals("0")) {
                    if (s.toString().equals("")) {
                    }
                } else {
                    applyMoneyView.setText("");
                    return;
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in a fixed order; the first one that fails shows its message and
                // returns focus to the amount field.
                if (applyMoneyView.getText().toString().equals("")) {
                    messageHelper.showDialog("金额不能为空");
                    applyMoneyView.requestFocus();
                } else {
                    // "0." is caught by its text, and any other value that parses to zero, such as
                    // "0.00", is caught by the float comparison.
                    if (applyMoneyView.getText().toString().equals("0.")
                            || Float.valueOf(applyMoneyView.getText()
                            .toString()) == 0) {
                        messageHelper.showDialog("金额不能为0");
                        applyMoneyView.requestFocus();
                    } else {
                        // An agent withdrawal with a positive profit balance is submitted
                        // directly. It skips the 401 minimum, the balance check, the card check
                        // and the limit checks. An agent without a positive profit balance has
                        // any amount refused as over the balance.
                        if (agentInfo != null && agentInfo.getProfit().getProfitBalance() > 0) {
                            // 提交提现申请
                            SubmitWithdrawTask submitWithdrawTask = new SubmitWithdrawTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg);
                            submitWithdrawTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{applyMoneyView.getText().toString()});
                        } else if (channelInfo != null && channelInfo.getChannelId() == 401 && Float.valueOf(applyMoneyView.getText().toString()) <= 2.0f) {
                            messageHelper.showDialog("金额不能低于2元");
                            applyMoneyView.requestFocus();
                        } else if (agentInfo != null || (channelInfo != null && Float.valueOf(applyMoneyView.getText().toString()) > channelInfo.getCashBalance() / (float) 100)) {
                            messageHelper.showDialog("转出金额超额");
                            applyMoneyView.requestFocus();
                        } else {
                            // Without a card the user is sent to add one with request code 501,
                            // the code onActivityResult checks before it picks up the new card.
                            if (card == null) {
                                messageHelper.showDialog("请设置银行卡");
                                AddBankCardActivity.start((Context) TakeMoneyActivity.this, 501);
                            } else {
                                // These checks run only once ChannelLimitTask has stored limits.
                                // The amount is compared with the single and daily limits as they
                                // are, without the division by 100 used for the cash balance.
                                if (channelLimitInfo != null) {
                                    if (Float.valueOf(applyMoneyView.getText().toString()) > channelLimitInfo.getSingleMaxinum()) {
                                        messageHelper.showDialog("单笔转出金额超额");
                                        applyMoneyView.requestFocus();
                                        return;
                                    }
                                    if (Float.valueOf(applyMoneyView.getText().toString()) > channelLimitInfo.getTodayDisposable()) {
                                        messageHelper.showDialog("今日转出金额超额");
                                        applyMoneyView.requestFocus();
                                        return;
                                    }
                                }


                                // The dialog gets the user's mobile number, the channel and the
                                // amount, and reports its outcome through the result callback.
                                final TakeMoneyInputDialog takeMoneyInputDialog = new TakeMoneyInputDialog();
                                takeMoneyInputDialog.initPhoneAndChannel(WebApplication.getInstance().getUserInfo().getMobile(), channelInfo);
                                takeMoneyInputDialog.initWithdraw(Float.valueOf(applyMoneyView.getText()
                                                .toString()), channelInfo,
                                        false);
                                takeMoneyInputDialog.setResultCallback(new TakeMoneyInputDialog.ResultCallback() {
                                    @Override
                                    public void doResult(int result, String msg) {
                                        // Whatever the result, the dialog closes and its message
                                        // is shown; dismissing that message finishes this page and
                                        // then opens the withdrawal list.
                                        takeMoneyInputDialog.dismiss();
                                        messageHelper.showDialog(msg, new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(final DialogInterface dialog) {
                                                finish();
                                                // The list is opened from a background thread that
                                                // sleeps 200 ms and then posts the start back to the
                                                // main thread, after finish has already been called.
                                                Scheduler.newThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Thread.sleep(200);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                        Scheduler.mainPost(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Uses the activity field as the Context, which is
                                                                // this same, already finished instance.
                                                                TakeMoneyListActivity.start(activity, 0);
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                takeMoneyInputDialog.show(getSupportFragmentManager(), "");
                            }
                        }
                    }
                }
            }

        });

        allTakeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the whole available amount and moves the cursor to the end.
                // An agent profit balance of 250 gives "2.5", and a channel cash balance of 5000
                // gives "50.0"; the text watcher still runs on the new text.
                if (agentInfo != null) {
                    applyMoneyView.setText(agentInfo.getProfit().getProfitBalance() / (float) 100 + "");
                } else if (channelInfo != null && channelInfo.getChannelId() + "" != null) {
                    applyMoneyView.setText(channelInfo.getCashBalance() / (float) 100 + "");
                }
                applyMoneyView.setSelection(applyMoneyView.getText().length());
            }
        });

        // Agent mode shows the profit balance once, here. Channel mode goes through showBalance,
        // which ChannelLimitTask calls again after the limits arrive.
        if (agentInfo != null) {
            balanceView.setText("可用余额" + agentInfo.getProfit().getProfitBalance() / (float) 100 + "元");
        } else {
            showBalance();
        }
    }

    /**
     * Writes the channel balance line. When limits are loaded it also appends today's remaining
     * amount with two decimals, as in "可用余额50.0元,今日剩余可提现100.00".
     */
    private void showBalance() {
        if (channelLimitInfo != null) {
            if (channelInfo != null) {
                balanceView.setText("可用余额" + channelInfo.getCashBalance() / (float) 100 + "元");
            }
            // The appended text is built from the view's current text, so the balance text has to
            // be set first. If limits are loaded but there is no channel, the remainder is
            // appended to whatever the view already shows.
            balanceView.setText(String.format(balanceView.getText() + ",今日剩余可提现%.2f", channelLimitInfo.getTodayDisposable()));

        } else if (channelInfo != null) {
            balanceView.setText("可用余额" + channelInfo.getCashBalance() / (float) 100 + "元");
        }
    }

    /**
     * Shows the bank name, the masked account name with the tail from endThreeCardNo, and the bank
     * icon.
     */
    private void showBankCard(WithDrawCard card) {
        bankNameView.setText(card.getBankName() + "储蓄卡");

        bankCardNoView.setText(card.getStarAccountName() + " (尾号" + card.endThreeCardNo() + ")");
        // The icon is looked up as a drawable named after the lowercased bank code; getIdentifier
        // returns 0 when no such drawable exists.
        int bankIcon = getResources().getIdentifier(
                card.getBankCode().toLowerCase(), "drawable",
                getPackageName());
        bankIconView.setImageResource(bankIcon);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK return for request code 501 is handled. The card field takes the
        // returned extra even when it is null, but the views are redrawn only for a non-null card.
        if (requestCode == 501 && resultCode == RESULT_OK) {
            System.out.println("takemoney!!");
            card = (WithDrawCard) intent.getSerializableExtra(Intent.EXTRA_TEMPLATE);
            if (card != null) {
                showBankCard(card);
            }
        }
    }

    /**
     * Submits an agent withdrawal for the amount string in strings[0] and the agent's shop id. It
     * reads agentInfo, so it is started only in agent mode.
     */
    private class SubmitWithdrawTask extends LoadingTask<String, BaseEntry> {

        public SubmitWithdrawTask(Context context,
                                  int resLoadingId, int resFailedId) {
            super(context, resLoadingId, resFailedId);
        }

        @Override
        public BaseEntry doInBackground(String... strings) {
            BaseEntry response = null;
            WebApi api = new HttpApiClient();
            // Any failure is printed, and null is returned.
            try {
                response = api.agentApply(strings[0], agentInfo.getAgentShopId(), null);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        public void onSuccess(BaseEntry response) {
            // Status "1" means the request was accepted and closes the page; any other status
            // shows the server message in a dialog and keeps the page open.
            if (response.getStatus().equals("1")) {
                finish();
            } else {

                MessageUtil.showMessageDialog(bankNameView.getContext(), response.getMsg());
            }
        }
    }

    /**
     * 获取渠道限额
     */
    private class ChannelLimitTask extends AsyncTask<String, Void, BaseEntry<ChannelLimitInfo>> {

        /**
         * Fetches the limits for the channel id in strings[0]. Any exception is printed and null
         * is returned, which onPostExecute treats as a network error.
         */
        @Override
        protected BaseEntry<ChannelLimitInfo> doInBackground(String... strings) {
            BaseEntry<ChannelLimitInfo> response = null;
            WebApi api = new HttpApiClient();

            try {
                response = api.getChannelLimit(strings[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseEntry<ChannelLimitInfo> channelLimitInfoBaseEntry) {
            super.onPostExecute(channelLimitInfoBaseEntry);
            // A null result shows a network-error dialog and finishes the page.
            if (channelLimitInfoBaseEntry == null) {
                messageHelper.showDialog("网络异常请重试");
                finish();
            } else if (channelLimitInfoBaseEntry.getStatus().equals("1")) {
                // On status "1" the limits are stored for the save checks, their text becomes the
                // amount hint and the balance line is redrawn. Any other status leaves
                // channelLimitInfo null, so the limit checks on save are skipped.
                channelLimitInfo = channelLimitInfoBaseEntry.getData();
                applyMoneyView.setHint(channelLimitInfo.getText());
                showBalance();

            }


        }
    }
}
