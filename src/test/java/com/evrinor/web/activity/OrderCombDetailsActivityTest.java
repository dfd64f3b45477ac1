/*
 * Checks two order detail screens against the test backend. The combined sale order is loaded by
 * id through loadAndOpen, which fetches the order and starts OrderCombDetailsActivity with it, or
 * shows a toast when the backend has no such order. The tests cover its name, status, bills,
 * consignee fields and flows link. The receipt order screen loads its own detail and payments from
 * an order id and fills a payments list asynchronously.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.OrderCombDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * A legacy combined sale order: loaded by its id, shown with its status and bills (a paid order
 * can't be edited or deleted), and its flows open the sale flows screen; an id the backend holds no
 * order under is reported and opens nothing. A receipt order shows its fields and its payments.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCombDetailsActivityTest {

    /**
     * Signs in with this number and keys every backend record added in this class.
     */
    private static final String MOBILE = "13800000394";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void paidOrderShownWithBillsAndFlows() {
        // The detail record is found by OrderId. Its "order" and "bills" values are JSON strings
        // that the backend returns as the order object and its bill list.
        server.addRecord(MOBILE, "Order", "combiningdetail", "OrderId", "C-1",
                "order", "{\"OrderId\":\"C-1\",\"OrderNo\":\"NO-1\",\"Name\":\"张三\",\"Amount\":\"88.00\",\"Product\":\"苹果\","
                        + "\"TypeName\":\"销售\",\"PayStatus\":1,\"Consignee\":\"张三\",\"ConsigneePhone\":\"13800000000\",\"ConsigneeAddress\":\"北京\"}",
                "bills", "[{\"PayChannelName\":\"微信支付\",\"Amount\":\"88.00\",\"PayOperator\":\"李四\"}]");
        OrderCombDetailsActivity screen = open("C-1");

        assertEquals("张三", ((TextView) screen.findViewById(R.id.nameView)).getText().toString());
        // PayStatus 1 is shown as the success text, and for that order the delete button is gone.
        assertEquals("交易成功", ((TextView) screen.findViewById(R.id.payStatusView)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.deleteBtn).getVisibility());
        ListView bills = (ListView) screen.findViewById(R.id.billListView);
        // The first bill row shows its pay channel name.
        assertTrue(containsText(bills.getAdapter().getView(0, null, bills), "微信支付"));

        // The flows link passes the loaded detail on, so the flows screen gets the same order
        // number without fetching again.
        screen.findViewById(R.id.goFlowsView).performClick();
        Intent flows = waitForStart(OrderCombSaleFlowsActivity.class);
        assertEquals("NO-1", ((OrderCombDetailInfo) flows.getSerializableExtra("tag_data")).getOrder().getOrderNo());
    }

    @Test
    public void orderWithoutConsigneeNameShowsItsPhoneAndAddress() {
        // This order has consignee phone and address but no consignee name.
        server.addRecord(MOBILE, "Order", "combiningdetail", "OrderId", "C-2",
                "order", "{\"OrderId\":\"C-2\",\"OrderNo\":\"NO-2\",\"Name\":\"王五\",\"Amount\":\"20.00\",\"Product\":\"梨\","
                        + "\"TypeName\":\"销售\",\"PayStatus\":1,\"ConsigneePhone\":\"13800000000\",\"ConsigneeAddress\":\"北京\"}",
                "bills", "[{\"PayChannelName\":\"微信支付\",\"Amount\":\"20.00\",\"PayOperator\":\"李四\"}]");
        OrderCombDetailsActivity screen = open("C-2");

        // The consignee block still shows, filled from the phone and address alone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.consigneeLayout).getVisibility());
        assertEquals("13800000000", ((TextView) screen.findViewById(R.id.consigneePhoneView)).getText().toString());
        assertEquals("北京", ((TextView) screen.findViewById(R.id.consigneeAddressView)).getText().toString());
    }

    @Test
    public void receiptOrderShownWithItsPayments() {
        // The order record carries the commission scheme, and the separate Pay "bills" record for
        // the same OrderId is what fills the payments list.
        server.addRecord(MOBILE, "Order", "detail", "OrderId", "R-1", "Amount", "66.00", "PayStatus", "1", "CommissionScheme", "2");
        server.addRecord(MOBILE, "Pay", "bills", "OrderId", "R-1", "Amount", "66.00", "PayChannelPlatform", "2", "PayOperatorName", "李四");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptOrderDetailsActivity.class).putExtra("orderId", "R-1");
        ReceiptOrderDetailsActivity screen = Robolectric.buildActivity(ReceiptOrderDetailsActivity.class, intent).setup().get();
        final ListView payments = (ListView) screen.findViewById(R.id.lv_order);
        // The payments are loaded after the screen is set up, so the test waits until the list has
        // an adapter.
        waitFor(() -> payments.getAdapter() != null);
        View row = payments.getAdapter().getView(0, null, payments);
        // PayChannelPlatform 2 is shown in the row as the WeChat Pay label, next to the operator's
        // name.
        assertTrue(containsText(row, "微信支付") && containsText(row, "李四"));
        // CommissionScheme 2 appears on the screen as the buyer-pays text.
        assertTrue(containsText(screen.findViewById(android.R.id.content), "买家承担"));
        // no view shows its own id
        assertFalse(containsText(row, "tv_") || containsText(screen.findViewById(android.R.id.content), "tv_")
                || containsText(screen.findViewById(android.R.id.content), "_layout"));
    }

    @Test
    public void unknownOrderIsReportedAndNotOpened() throws Exception {
        // No record is keyed "C-404", so loadAndOpen shows the not-found toast and starts nothing.
        OrderCombDetailsActivity.loadAndOpen(Robolectric.buildActivity(Activity.class).setup().get(), "C-404", "1");
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Runs the same loading path the app uses, from a bare host activity, then builds the detail
     * screen from the intent it fired.
     */
    private static OrderCombDetailsActivity open(String orderId) {
        OrderCombDetailsActivity.loadAndOpen(Robolectric.buildActivity(Activity.class).setup().get(), orderId, "1");
        Intent intent = waitForStart(OrderCombDetailsActivity.class);
        return Robolectric.buildActivity(OrderCombDetailsActivity.class, intent).setup().get();
    }
}
