package com.evrinor.web.activity.order.v2;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evrinor.web.R;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.fragment.TabOrderFlowFragmentTest;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.widget.CustomButtonTop;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * The order statistics screen against the backend stand-in: the receivables tab adds up the unpaid
 * orders the shop holds, also per paying friend, and its menu opens the year chart; the receipts
 * tab counts the day's bills, and a payment lowers what is owed.
 */
@RunWith(RobolectricTestRunner.class)
public class TabStatisticActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000401");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void receivablesTabAddsUpTheUnpaidOrders() throws Exception {
        // Two unpaid orders, 100 and 50.5, make the 2 orders and the 150.50 asserted below.
        TabOrderFlowFragmentTest.seedOrder("O5001", "张三", "100");
        TabOrderFlowFragmentTest.seedOrder("O5002", "李四", "50.5");

        Activity screen = Robolectric.buildActivity(TabStatisticActivity.class).setup().get();
        ((CommonTabLayout) screen.findViewById(R.id.tl)).getTabView(1).performClick();
        // Tab 1 is the receivables tab.
        final View unpaid = screen.findViewById(R.id.topTotalUnpaidStatisticView);
        waitFor(() -> containsText(unpaid, "应收总额(2笔)"));
        waitFor(() -> containsText(unpaid, "150.50"));
        // Per paying friend: the unpaid amount and its share of all that is unpaid.
        final View perFriend = screen.findViewById(R.id.friendOrderStatisticView);
        // 张三's 100 out of the 150.50 unpaid is 66.445%, shown rounded as 66.45%.
        waitFor(() -> containsText(perFriend, "66.45%"));

        ((CustomButtonTop) screen.findViewById(R.id.actionbar)).getMenuButton().performClick();
        assertNotNull(waitForStart(OrderYearLineChartStatisticActivity.class));
    }

    @Test
    public void receiptTabCountsTodaysBillsAndAPaymentLowersWhatIsOwed() throws Exception {
        FriendItem customer = new FriendApiImpl().addInternalFriend("老王", null).getData();
        TabOrderFlowFragmentTest.makeBill(customer, "100", "苹果");
        TabOrderFlowFragmentTest.makeBill(customer, "50.5", "梨");
        // Whichever bill sits at index 1, paying 30 on it leaves 150.50 − 30 = 120.50 owed.
        String first = new OrderApiImpl2().fetchSellerOrders("", "", "", "", "", 0, 1, 20, -1).getData().get(1).getOrderId();
        new OrderApiImpl2().submitOrder(first, "30", "", "", "", "0", "", "", "");

        // 收款分析 opens on today: both bills, made by the signed-in user
        Activity screen = Robolectric.buildActivity(TabStatisticActivity.class).setup().get();
        final View receipts = screen.findViewById(R.id.orderDayStatisticView);
        // Both bills count toward the receipts total and the staff count, and the total shown is
        // their whole amount, 150.50.
        waitFor(() -> containsText(receipts, "收款总额(2笔)"));
        waitFor(() -> containsText(receipts, "员工收款(2笔)"));
        assertTrue(containsText(receipts, "150.50"));

        ((CommonTabLayout) screen.findViewById(R.id.tl)).getTabView(1).performClick();
        final View unpaid = screen.findViewById(R.id.topTotalUnpaidStatisticView);
        // The 30 payment is taken off the receivables total: 120.50.
        waitFor(() -> containsText(unpaid, "120.50"));
    }
}
