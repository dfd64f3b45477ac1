/*
 * Lists the receipt cards of the shop whose id arrives in the "tag_data" extra.
 * ReceiptCardPtrListView does the loading, and it restarts paging on every onResume, so the list
 * is current after returning from other screens. Users whose isBoss is 1 get an add button that
 * opens AddReceiptCardActivity with the shop id and the converted current list. The screen
 * finishes when a ReceiptCardToMainEvent arrives on the main thread.
 */
package com.evrinor.web.activity.receiptcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.event.ReceiptCardToMainEvent;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.ReceiptCardPtrListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceiptCardListActivity extends BaseActivity {

    private CustomButtonTop actionBar;

    private ReceiptCardPtrListView ptrListView;

    private View serviceLayout;

    /**
     * The shop id goes in as an int under "tag_data". CLEAR_TOP reuses an existing instance and
     * clears the activities above it.
     */
    public static void start(Context ctx, int shopId) {
        Intent intent = new Intent(ctx, ReceiptCardListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", shopId);
        ctx.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        System.out.println("ReceiptCardListActivity onResume!!");
        // Paging restarts on every resume, including the first one right after onCreate.
        ptrListView.initPageParams();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiptCardToMainEvent(ReceiptCardToMainEvent event)  {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.evrinor.web.R.layout.activity_receiptcardlist);

        actionBar = (CustomButtonTop) this.findViewById(com.evrinor.web.R.id.actionbar);
        serviceLayout = this.findViewById(com.evrinor.web.R.id.serviceLayout);
        ptrListView = (ReceiptCardPtrListView) this.findViewById(com.evrinor.web.R.id.ptrlistview);
        // A missing extra gives shop id 0.
        ptrListView.setShopId(this.getIntent().getIntExtra("tag_data", 0));

        // Users who are not boss get the menu button hidden instead of the add icon.
        if (WebApplication.getInstance().getUserInfo().getIsBoss() == 1) {
            actionBar.setmImageBtn1Visiable(true);
            actionBar.getmImageBtn1().setImageResource(com.evrinor.web.R.drawable.orderflow_add_icon);
            actionBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddReceiptCardActivity.start(ReceiptCardListActivity.this,
                            getIntent().getIntExtra("tag_data", 0)
                            , WebApplication.getInstance().convertData(ptrListView.getData())
                    );
                }
            });
        } else {
            actionBar.setMenuBtnVisible(false);
        }

        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebApplication.getInstance().openHelpService(ReceiptCardListActivity.this);
            }
        });

        // Registered last and unregistered in onDestroy, so the finish event is only received
        // while this activity exists.
        EventBus.getDefault().register(this);
    }
}
