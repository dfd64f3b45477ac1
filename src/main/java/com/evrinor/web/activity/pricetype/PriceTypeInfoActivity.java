/*
 * Detail screen for a single price type passed in the "tag_data" extra; without it the activity
 * finishes at once. Deleting goes through a confirmation dialog and then DeletePriceTypeTask,
 * which sends the id to removePriceTypeTag and closes the screen on a "1" status. The edit row
 * opens EditPriceTypeInfoActivity with the same object. The EventBus registration made at the end
 * of onCreate lets onUpdate receive the renamed PriceTypeInfo that screen posts, until onDestroy
 * unregisters.
 */
package com.evrinor.web.activity.pricetype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.PriceTypeApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PriceTypeInfoActivity extends BaseActivity {
    private TextView nameText;
    private View deleteView;
    private View editLayout;
    /**
     * Replaced by onUpdate, so delete and edit use the most recently received object.
     */
    private PriceTypeInfo priceTypeInfo;

    public static void start(Context context, PriceTypeInfo priceTypeInfo) {
        Intent intent = new Intent(context, PriceTypeInfoActivity.class);
        intent.putExtra("tag_data", priceTypeInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pricetypeinfo);
        nameText = (TextView) findViewById(R.id.nameView);
        deleteView = findViewById(R.id.delView);
        editLayout = findViewById(R.id.editLayout);

        priceTypeInfo = (PriceTypeInfo) getIntent().getSerializableExtra("tag_data");
        if (priceTypeInfo == null) {
            // The return stops the rest of setup, including the listeners and the EventBus
            // registration.
            finish();
            return;
        }

        nameText.setText(priceTypeInfo.getName());
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageUtil.showMessageDialog(PriceTypeInfoActivity.this, "确认删除当前价格类型？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs only after the user confirms in the dialog.
                        new DeletePriceTypeTask(PriceTypeInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                    }
                }, new View.OnClickListener() {
                    // The decline listener has an empty body, so declining sends no request.
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPriceTypeInfoActivity.start(PriceTypeInfoActivity.this, priceTypeInfo);
            }
        });
        // Registered only after the null check, once the name view already shows valid data.
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN delivers on the UI thread so setText is allowed here; every PriceTypeInfo posted to the
     * default bus arrives, not only ones for this item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(PriceTypeInfo priceTypeInfo) {
        this.priceTypeInfo = priceTypeInfo;
        nameText.setText(this.priceTypeInfo.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class DeletePriceTypeTask extends LoadingTask<Void, BaseEntry> {

        public DeletePriceTypeTask(Context context, int messageId, int messageFailed) {
            super(context, messageId, messageFailed);
        }

        @Override
        public BaseEntry doInBackground(Void... voids) {
            PriceTypeApi priceTypeApi = new com.evrinor.web.api.impl.PriceTypeApi();
            try {
                // The id becomes text by concatenation, e.g. 3 becomes "3".
                return priceTypeApi.removePriceTypeTag("" + priceTypeInfo.getId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            // Any status other than "1" shows the server message and leaves the screen open.
            if (baseEntry.getStatus().equals("1")) {
                PriceTypeInfoActivity.this.finish();
            } else {
                MessageUtil.showShortToast(context, baseEntry.getMsg());
            }
        }
    }
}
