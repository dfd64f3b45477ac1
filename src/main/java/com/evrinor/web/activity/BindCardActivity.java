/*
 * Shows one scanned card and, if it has no shop yet, binds it through the web API, returning the
 * outcome to the caller. The caller starts it through start with a serializable UserCardInfo.
 * onCreate fills the ID and status views from that card and wires the single button. For a bound
 * card (non-null shop id) the button just closes the screen. Otherwise it runs BindCardTask, which
 * calls setCard off the main thread and, on status "1", finishes with RESULT_OK.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UserCardInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

public class BindCardActivity extends BaseActivity {
    /**
     * The card travels as a serializable extra under "tag_data"; the caller receives the outcome
     * in onActivityResult under the given request code.
     */
    public static void start(Activity activity, UserCardInfo ui, int requestCode) {
        Intent intent = new Intent(activity, BindCardActivity.class);
        intent.putExtra("tag_data", ui);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    private View bindButton;
    private UserCardInfo cardInfo;
    private TextView cardIdView, statusView, confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindcard);
        bindButton = findViewById(R.id.bindBtn);
        cardIdView = (TextView) findViewById(R.id.cardIdView);
        statusView = (TextView) findViewById(R.id.cardStatusView);
        confirmButton = (TextView) findViewById(R.id.btnTextView);

        cardInfo = (UserCardInfo) getIntent().getSerializableExtra("tag_data");
        // Without the card extra nothing can be shown or bound, so the screen closes; the return
        // keeps the null card from being dereferenced below.
        if (cardInfo == null) {
            finish();
            return;
        }
        cardIdView.setText("卡片ID:" + cardInfo.getCardId());
        // A non-null shop id marks the card as already bound: the status turns orange and the
        // button text changes to an acknowledgement.
        if (cardInfo.getShopId() != null) {
            statusView.setText("该卡片已被绑定");
            statusView.setTextColor(getResources().getColor(R.color.orangecolor));
            confirmButton.setText("我知道了");
        } else {
            statusView.setText("该卡片还未使用");
        }
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardInfo.getShopId() != null) {
                    finish();
                } else {
                    // Each click builds a new cached thread pool to run one bind task; the two
                    // string resources are the loading and failure messages handed to LoadingTask.
                    new BindCardTask(BindCardActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                }
            }
        });
    }

    private class BindCardTask extends LoadingTask<Void, BaseEntry<UserCardInfo>> {

        public BindCardTask(Context context, int msgId, int loadFailedString) {
            super(context, msgId, loadFailedString);
        }

        @Override
        public BaseEntry<UserCardInfo> doInBackground(Void... voids) {
            WebApi api = new HttpApiClient();
            try {
                // Only the card's commission payer, channel type and short code are sent; any
                // exception is printed and turns into a null result.
                return api.setCard(cardInfo.getCommissionPayer(), cardInfo.getChannelType(), cardInfo.getShortCode());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<UserCardInfo> result) {
            // Status "1" is the success case; the caller is told through a boolean true stored
            // under Intent.EXTRA_TEMPLATE with RESULT_OK. Any other status shows the server's
            // message and keeps the screen open.
            if (result.getStatus().equals("1")) {
                MessageUtil.showShortToast(context, "绑定成功");
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_TEMPLATE, true);
                BindCardActivity.this.setResult(RESULT_OK, intent);
                BindCardActivity.this.finish();
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}
