/*
 * Opens an order-statistics screen with an unpaid-total summary above a per-friend breakdown. Both
 * widgets start their own loading as soon as the layout is inflated, so the screen itself holds no
 * data.
 */
package com.evrinor.web.activity.order.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.order.FriendOrderStatisticWidget;
import com.evrinor.web.widget.order.OrderTopTotalUnPaidStatisticWidget;

public class FriendOrderStatisticsActivity extends BaseActivity {

    private OrderTopTotalUnPaidStatisticWidget topTotalUnpaidView;

    private FriendOrderStatisticWidget friendOrderStatisticView;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings back an instance already in the task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FriendOrderStatisticsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_friends_statistics);
        topTotalUnpaidView = (OrderTopTotalUnPaidStatisticWidget)findViewById(R.id.topTotalUnpaidStatisticView);
        friendOrderStatisticView = (FriendOrderStatisticWidget)findViewById(R.id.friendOrderStatisticView);
        // The two loads are started one after the other. Each widget fills itself, and this
        // activity never receives or combines their results.
        topTotalUnpaidView.loadStatistic();
        friendOrderStatisticView.loadAll();
    }
}
