/*
 * Inflates a layout holding one balance text and fills it from the server on demand. refresh
 * starts a loading task that calls the withdraw-card API off the main thread and, on success,
 * writes the balance with two decimals. Each call runs its task on a new cached thread pool.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.BalanceInfo;

import java.util.concurrent.Executors;

/**
 * The current account's own withdrawable balance, shown above the dividend records; refresh()
 * reloads it from the server.
 */
public class PersonBalanceWidget extends LinearLayout {

    private TextView balanceView;

    public PersonBalanceWidget(Context context) {
        super(context);
        initView(context);
    }

    public PersonBalanceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_personbalance, this);
        balanceView = (TextView) findViewById(R.id.balanceView);
    }

    public void refresh() {
        new BalanceTask(getContext()).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class BalanceTask extends LoadingTask<Void, BaseEntry<BalanceInfo>> {

        public BalanceTask(Context context) {
            super(context, R.string.load_default_msg, R.string.load_default_failed_msg, false);
        }

        @Override
        public BaseEntry<BalanceInfo> doInBackground(Void... params) {
            BankCardApi api = new WithdrawCardApi();
            try {
                return api.getBalance();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<BalanceInfo> entry) {
            // Only status "1" updates the text, e.g. a balance of 12.5 shows as 12.50. Any other
            // status leaves the previous value in place.
            if (entry.getStatus().equals("1")) {
                balanceView.setText(String.format("%.2f", entry.getData().getBalance()));
            }
        }
    }
}
