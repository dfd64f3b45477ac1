/*
 * Lists the bills of one seller order. The first list comes from the order passed in the intent.
 * An order-detail refresh event or a voucher refresh event reloads the order from the server by
 * its id. Loading reuses the order-detail task from the details screen and overrides only its
 * success handling. That handling switches the flipper between the list at child 0 and the empty
 * view at child 1.
 */
package com.evrinor.web.activity.order.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.ui.adapter.SellerBillAdapter;
import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
import com.evrinor.web.model.event.RefreshSellerOrderDetailEvent;
import com.evrinor.web.model.event.RefreshVouncherEvent;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderBillsActivity extends BaseActivity {

    private ListView billList;
    private ViewFlipper viewFlipper;
    private SellerOrderDetailInfo orderDetail;
    private SellerBillAdapter billAdapter;

    public static void start(Context context, SellerOrderDetailInfo orderDetail) {
        Intent intent = new Intent(context, OrderBillsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", orderDetail);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellerbills);

        billList = (ListView) findViewById(R.id.billListView);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        orderDetail = (SellerOrderDetailInfo) getIntent().getSerializableExtra("tag_data");
        // The adapter holds both the order and its bills; a successful reload replaces both.
        billAdapter = new SellerBillAdapter(this, orderDetail);
        billAdapter.setItems(orderDetail.getBills());
        billList.setAdapter(billAdapter);

        // Registered for the two refresh events until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both subscribers run on the main thread and start the same reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(RefreshSellerOrderDetailEvent orderDetailEvent) {
        loadBills();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateRefreshEvent(RefreshVouncherEvent vouncherEvent){
        loadBills();
    }
    private void loadBills() {
        // The order id is the task's only parameter.
        new LoadBillsTask(this, R.string.load_default_msg, R.string.load_default_failed_msg, false)
                .executeOnExecutor(Executors.newCachedThreadPool(), new String[] {orderDetail.getOrderId()});
    }

    public class LoadBillsTask extends SellerOrderDetailsActivity.OrderDetailTask {

        public LoadBillsTask(Context context, int loadingMessageId, int failedMessageId, Boolean refreshAll) {
            super(context, loadingMessageId, failedMessageId, refreshAll);
        }

        @Override
        public void onSuccess(BaseEntry<SellerOrderDetailInfo> baseEntry) {
            // A non-"1" status leaves the list and flipper as they were.
            if (baseEntry.getStatus().equals("1")) {
                // With no bills only the flipper changes; the adapter keeps its previous items
                // behind the empty view.
                if (baseEntry.getData().getBills().size() == 0) {
                    viewFlipper.setDisplayedChild(1);
                } else {
                    viewFlipper.setDisplayedChild(0);
                    billAdapter.setOrderDetail(baseEntry.getData());
                    billAdapter.setItems(baseEntry.getData().getBills());
                }
            }
        }
    }

}
