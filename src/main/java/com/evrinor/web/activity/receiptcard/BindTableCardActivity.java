/*
 * Shows a single table card and lets the user bind it. The card arrives as a serialized intent
 * extra, and onCreate displays its number. Its status picks the view: status 0 shows the unused
 * image, and status 1 shows the used image, hides the bind button and states that the card is
 * already bound. The bind button runs a background task that calls bindTableCard with the card's
 * shop id, receipt card id and id. On status "1" the task posts the card on the default EventBus
 * for subscribers and then closes the screen.
 */
package com.evrinor.web.activity.receiptcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.ReceiptCardApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.receiptcard.TableCardInfo;
import com.evrinor.web.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

public class BindTableCardActivity extends BaseActivity {

    /**
     * The card must be Serializable, because onCreate reads it back with getSerializableExtra.
     */
    public static void start(Context context,TableCardInfo cardInfo) {
        Intent intent = new Intent(context, BindTableCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", cardInfo);
        context.startActivity(intent);
    }

    private ImageView cardImageView;
    private TextView cardIdText,statusText;
    private View bindButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindtablecard);

        cardImageView = (ImageView) findViewById(R.id.cardImageView);
        cardIdText = (TextView) findViewById(R.id.cardIdView);
        statusText = (TextView) findViewById(R.id.cardStatusView);
        bindButton = findViewById(R.id.bindBtn);
        cardInfo = (TableCardInfo) getIntent().getSerializableExtra("tag_data");

        cardIdText.setText("卡片ID："+cardInfo.getCardNo());

        // A status other than 0 or 1 leaves the layout's default image and a visible bind button.
        if(cardInfo.getStatus()==0){
            //未使用
            cardImageView.setImageResource(R.drawable.tablecard_unuse);
        }
        if(cardInfo.getStatus()==1){
            //已使用
            cardImageView.setImageResource(R.drawable.tablecard_isuse);
            bindButton.setVisibility(View.GONE);
            statusText.setText("该卡片已被绑定");
        }

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TableCardBindTask(BindTableCardActivity.this,R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
            }
        });
    }

    /**
     * Assigned in onCreate before the click listener can start a task, so the task always sees the
     * card.
     */
    private TableCardInfo cardInfo;
    private class TableCardBindTask  extends LoadingTask<Void, BaseEntry> {
        public TableCardBindTask(Context context, int msgId, int failMsgId) {
            super(context, msgId, failMsgId);
        }
        @Override
        public BaseEntry doInBackground(Void... params) {
            ReceiptCardApi api = new com.evrinor.web.api.impl.ReceiptCardApi();
            try {
                // The card id is sent as text, so 42 becomes "42".
                return api.bindTableCard(cardInfo.getShopId(),cardInfo.getReceiptCardId(),""+cardInfo.getId());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Any exception is printed and null is returned instead of a response.
            return null;
        }
        @Override
        public void onSuccess(BaseEntry result) {
            if(result.getStatus().equals("1")) {
                // The event is posted before finish(), so subscribers on other screens receive the
                // bound card while this one closes.
                EventBus.getDefault().post(cardInfo);
                finish();
            }else{
                MessageUtil.showMessageDialog(context,result.getMsg());
            }
        }
    }
}
