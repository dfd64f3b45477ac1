/*
 * Shows the shop's default withdrawal card. The canchange extra decides whether the change link
 * opens WithdrawCardListActivity or is hidden. Each onResume starts a LoadDefaultCardTask, which
 * fetches the default card for the logged-in user's shop off the main thread. On status "1" it
 * fills the three text views through showCard; any other status shows the server's message in a
 * dialog. Because the load runs on resume, a card picked in the list screen appears here on
 * return.
 */
package com.evrinor.web.activity.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.WithDrawCard;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

/**
 * 默认结算卡：显示当前店铺的默认提现卡；可更换时打开提现卡列表选择新的默认卡
 */
public class DefaultWithdrawCardActivity extends BaseActivity {

    private TextView bankNameView;
    private TextView accountNoView;
    private TextView accountNameView;

    /**
     * canChange is read in onCreate; false hides the change link.
     */
    public static void start(Activity activity, boolean canChange) {
        Intent intent = new Intent(activity, DefaultWithdrawCardActivity.class);
        intent.putExtra("tag_canchange", canChange);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defaultwithdrawcard);
        bankNameView = (TextView) findViewById(R.id.bankNameView);
        accountNoView = (TextView) findViewById(R.id.accountNoView);
        accountNameView = (TextView) findViewById(R.id.accountNameView);
        View changeCardView = findViewById(R.id.tv_changecard);
        // An absent extra defaults to false, so the link stays hidden unless the launcher allowed
        // changes.
        if (getIntent().getBooleanExtra("tag_canchange", false)) {
            changeCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No result comes back from the list screen; onResume loads the default card
                    // again when this screen returns.
                    WithdrawCardListActivity.startWithOptions(DefaultWithdrawCardActivity.this, true, true, null);
                }
            });
        } else {
            changeCardView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each run gets a newly created cached thread pool as its executor.
        new LoadDefaultCardTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * For a null card, the bank field shows the "no default card" text and the number and name are
     * cleared, so values from an earlier load do not stay on screen.
     */
    private void showCard(WithDrawCard card) {
        if (card == null) {
            bankNameView.setText(R.string.defaultwithdrawcard_none);
            accountNoView.setText("");
            accountNameView.setText("");
        } else {
            bankNameView.setText(card.getBankName());
            accountNoView.setText(card.getAccountNo());
            accountNameView.setText(card.getStarLastAccountName());
        }
    }

    private class LoadDefaultCardTask extends LoadingTask<Void, BaseEntry<WithDrawCard>> {

        public LoadDefaultCardTask(Context context, int msgId, int failedMsgId) {
            super(context, msgId, failedMsgId);
        }

        @Override
        public BaseEntry<WithDrawCard> doInBackground(Void... params) {
            try {
                // The numeric shop id is turned into text by concatenating it with "", so 1024
                // becomes "1024". Any exception is printed and null is returned.
                return new WithdrawCardApi().getDefaultCard("" + WebApplication.getInstance().getUserInfo().getShopId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<WithDrawCard> result) {
            // Only status "1" counts as success; otherwise the server message is shown and the
            // views keep their previous contents.
            if (result.getStatus().equals("1")) {
                showCard(result.getData());
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}
