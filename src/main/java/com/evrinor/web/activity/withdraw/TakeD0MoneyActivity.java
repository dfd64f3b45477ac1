/*
 * Runs a D0 withdrawal for one merchant. onCreate reads the merchant id, wires the "all" and
 * "take" buttons, and starts LoadBalanceTask, which fills balanceInfo and the balance and tips
 * texts. The take button converts the typed amount to whole hundredths (cents). It checks that the
 * amount is positive and not above the loaded balance, then runs TakeMoneyTask. That task submits
 * the withdrawal and, on success, opens the withdrawal list and closes this screen. Amounts travel
 * as long cents, and BigDecimal does the decimal shifts.
 */
package com.evrinor.web.activity.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.BalanceApi;
import com.evrinor.web.api.WithdrawOrderApi;
import com.evrinor.web.api.impl.MerchantApiImpl;
import com.evrinor.web.api.impl.WithdrawApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.withdraw.d0.BalanceInfo;
import com.evrinor.web.util.MessageUtil;

import java.math.BigDecimal;
import java.util.concurrent.Executors;

/**
 * D0提现：显示商户可提现余额，输入金额后发起提现
 */
public class TakeD0MoneyActivity extends BaseActivity {

    private TextView balanceView;
    private TextView tipsView;
    private EditText amountEdit;
    /**
     * The merchant id from "tag_data"; both tasks send it with their requests.
     */
    private String mchId;
    /**
     * Null until LoadBalanceTask succeeds. While it is null, the "all" button does nothing and the
     * over-balance check before withdrawing is skipped.
     */
    private BalanceInfo balanceInfo;

    public static void start(Context context, String mchId) {
        Intent intent = new Intent(context, TakeD0MoneyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", mchId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taked0money);

        mchId = getIntent().getStringExtra("tag_data");
        balanceView = (TextView) findViewById(R.id.balanceView);
        tipsView = (TextView) findViewById(R.id.tipsView);
        amountEdit = (EditText) findViewById(R.id.amountView);

        findViewById(R.id.allView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (balanceInfo != null) {
                    // The balance is held in cents; movePointLeft(2) turns 12345 into "123.45" for
                    // the field.
                    amountEdit.setText(new BigDecimal(balanceInfo.getBalance()).movePointLeft(2).toPlainString());
                }
            }
        });
        findViewById(R.id.takeView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long amount;
                try {
                    // For "123.456", movePointRight(2) gives 12345.6 and longValue truncates it to
                    // 12345, so digits past the second decimal are dropped. Empty or non-numeric
                    // text throws NumberFormatException and counts as 0.
                    amount = new BigDecimal(amountEdit.getText().toString().trim()).movePointRight(2).longValue();
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                // Zero or negative input, such as "-5", gets the enter-amount toast.
                if (amount <= 0) {
                    MessageUtil.showShortToast(TakeD0MoneyActivity.this, "请输入提现金额");
                } else if (balanceInfo != null && amount > balanceInfo.getBalance()) {
                    MessageUtil.showShortToast(TakeD0MoneyActivity.this, "提现金额超过可提现余额");
                } else {
                    // The cent amount becomes the task's single Long parameter, read back as
                    // amounts[0].
                    new TakeMoneyTask(TakeD0MoneyActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), amount);
                }
            }
        });
        // The balance loads once per creation, not on every resume.
        new LoadBalanceTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class LoadBalanceTask extends LoadingTask<Void, BaseEntry<BalanceInfo>> {

        public LoadBalanceTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId);
        }

        @Override
        public BaseEntry<BalanceInfo> doInBackground(Void... params) {
            BalanceApi api = new MerchantApiImpl();
            try {
                // Both ExError and any other exception are printed, and the task returns null.
                return api.getMchBalance(mchId);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<BalanceInfo> result) {
            // Success needs status "1" and a non-null payload; otherwise the server message is
            // shown and balanceInfo keeps its earlier value.
            if (result.getStatus().equals("1") && result.getData() != null) {
                balanceInfo = result.getData();
                // The balance is shown formatted to two decimals.
                balanceView.setText(String.format("可提现余额:%.2f", balanceInfo.getBalanceDouble()));
                tipsView.setText(balanceInfo.getTips());
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    private class TakeMoneyTask extends LoadingTask<Long, BaseEntry> {

        public TakeMoneyTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId);
        }

        @Override
        public BaseEntry doInBackground(Long... amounts) {
            WithdrawOrderApi api = new WithdrawApiImpl();
            try {
                // The amount here is in cents, as computed by the take button's click handler.
                return api.createWithdraw(amounts[0], mchId);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                MessageUtil.showShortToast(context, "提现申请已提交");
                // Opens the withdrawal record list, then finish closes this form so Back does not
                // return to a request already submitted.
                D0WithDrawOrderListActivity.start(context);
                finish();
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}
