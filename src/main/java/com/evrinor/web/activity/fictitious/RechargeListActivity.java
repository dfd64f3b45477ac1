/*
 * Shows a recharge list with the current balance above it. onCreate binds the views, gives the
 * list activity id 1, and makes the top bar's menu button open the balance flow list. Each
 * onResume starts a BalanceLoadTask: its background step fetches the shop balance, and onSuccess
 * either writes the amount into balanceView or shows the server's message in a dialog.
 */
package com.evrinor.web.activity.fictitious;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.FictitiousApi;
import com.evrinor.web.api.impl.FictitiousApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.fictitious.GetShopBalanceInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.fictitious.RechargeActivityPtrListView;

import java.util.concurrent.Executors;

/***
 * 虚拟商品 充值列表
 */

public class RechargeListActivity extends BaseActivity {

    private CustomButtonTop topBar;
    private RechargeActivityPtrListView listView;
    private TextView balanceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fictitious_recharge_list);

        topBar = (CustomButtonTop) findViewById(R.id.actionbar);
        balanceView = (TextView) findViewById(R.id.balanceView);
        listView = (RechargeActivityPtrListView) findViewById(R.id.ptrlistView);
        listView.setActivityId(1);

        topBar.setMenuButtonText("余额明细");
        topBar.setMenuBtnVisible(true);
        topBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowingListActivity.start(RechargeListActivity.this);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Loading in onResume rather than onCreate refreshes the balance each time the screen
        // returns to the foreground, for example after coming back from the flow list; every call
        // builds a new cached thread pool to run the task.
        BalanceLoadTask balanceLoadTask = new BalanceLoadTask(RechargeListActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
        balanceLoadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class BalanceLoadTask extends LoadingTask<Void, BaseEntry<GetShopBalanceInfo>> {
        public BalanceLoadTask(Context context, int loadingMessage, int errorMessage) {
            super(context, loadingMessage, errorMessage, false);
        }

        @Override
        public BaseEntry<GetShopBalanceInfo> doInBackground(Void... args) {
            FictitiousApi fictitiousApi = new FictitiousApiImpl();

            // A checked ExError and any other exception are both only printed, and the task then
            // yields null instead of an entry.
            try {
                return fictitiousApi.getShopBalance();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry<GetShopBalanceInfo> entry) {
            showBalance(entry);
        }

        public void showBalance(BaseEntry<GetShopBalanceInfo> getShopBalanceInfo) {
            // Status "1" is the only value treated as success; any other status shows the message
            // the server sent instead of a balance.
            if (getShopBalanceInfo.getStatus().equals("1")) {
                // The amount arrives as a whole count that is divided by 100 after the cast to
                // double, so the fraction survives: 12345 becomes 123.45 and is shown as "123.45".
                double balance = (double) getShopBalanceInfo.getData().getDadaBalance() / 100;
                balanceView.setText(String.format("%.2f", balance));
            } else {
                MessageUtil.showMessageDialog(context, getShopBalanceInfo.getMsg());
            }
        }
    }
}
