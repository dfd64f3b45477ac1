/*
 * Each test seeds two products under the signed-in mobile, then seeds a recharge order and opens
 * PayMoneyStatusActivity with an AppPayInfo naming that order. In the first test the order is
 * paid: the screen shows the net amount, opening the red packet creates a server record and shows
 * its amount, and finishing opens ShopStoreActivity. There the grid lists both products and the
 * bottom view refuses the purchase. In the second test the order has failed, and the test checks
 * the state text and the hidden red packet layout.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.google.gson.Gson;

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
 * Small store home and the purchase result page: a paid purchase order polled until it
 * settles, its red packet opened, back to the store with its products; buying without the
 * purchase permission is refused; a failed order shows the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopStoreTest {

    private static final String MOBILE = "13800000131";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
        // Two products are seeded, so the store grid must end with a count of exactly 2; the one
        // at position 0 is expected to be the second product seeded.
        server.addRecord(MOBILE, "Product", "product", "ProName", "青花瓷碗", "Price", 12.5, "Status", "1");
        server.addRecord(MOBILE, "Product", "product", "ProName", "紫砂壶", "Price", 88, "Status", "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void paidOrderOpensRedPacketThenStoreShowsProducts() {
        // OrderStatus 1 is read as paid. ArriveAmount 298.2 is Amount 300 minus Commission 1.8,
        // and NewRedPacketAmount 5 is the packet opened later.
        server.addRecord(MOBILE, "Order", "rechargeorder", "OrderId", "R100", "OrderStatus", 1, "Amount", 300,
                "Commission", 1.8, "ArriveAmount", 298.2, "CouponAmount", 0, "NewRedPacketAmount", 5);
        // Gson fills the model from its JSON names, giving the screen order id R100 to look up on
        // the server.
        AppPayInfo payInfo = new Gson().fromJson("{\"OrderId\":\"R100\",\"PayNo\":\"P100\",\"Amount\":300}", AppPayInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMoneyStatusActivity.class);
        intent.putExtra("tag_data", payInfo);
        PayMoneyStatusActivity result = Robolectric.buildActivity(PayMoneyStatusActivity.class, intent).setup().get();
        TextView state = (TextView) result.findViewById(R.id.tv_state);
        // The state text is polled because it changes only after the screen's order query answers.
        waitFor(() -> "支付成功".equals(state.getText().toString()));
        // The screen shows the arrive amount, not the 300 paid: 298.2 with a sign and two decimals
        // gives "+298.20".
        assertEquals("+298.20", ((TextView) result.findViewById(R.id.tv_sumamount)).getText().toString());

        result.findViewById(R.id.openRedPacketView).performClick();
        // Opening the packet must write exactly one redpacket record; the content view is checked
        // afterwards because it becomes visible only once that call returns.
        waitFor(() -> server.records(MOBILE, "redpacket").size() == 1);
        waitFor(() -> result.findViewById(R.id.redpacketAfaterContentView).getVisibility() == View.VISIBLE);
        // The seeded amount 5 is expected as "5.0元", one decimal place followed by the unit.
        assertEquals("5.0元", ((TextView) result.findViewById(R.id.redpacketAmountView)).getText().toString());

        result.findViewById(R.id.btn_finish).performClick();
        Intent store = waitForStart(ShopStoreActivity.class);
        ShopStoreActivity shop = Robolectric.buildActivity(ShopStoreActivity.class, store).setup().get();
        GridView grid = (GridView) shop.findViewById(R.id.gv_product_list);
        // The adapter is set only after the product list loads, so the wait covers both a null
        // adapter and a short count.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        View cell = grid.getAdapter().getView(0, null, grid);
        // Price 88 is expected formatted with the currency sign and two decimals, "¥88.00".
        assertTrue(containsText(cell, "紫砂壶") && containsText(cell, "¥88.00"));

        shop.findViewById(R.id.bottomView).performClick();
        // The signed-in shop has no purchase permission, so tapping the bottom view only raises
        // this toast.
        waitFor(() -> "您没有采购权限，如有疑问请联系客服".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedOrderShowsFailureAndKeepsRedPacketClosed() {
        // OrderStatus 2 is read as failed; its red packet amount is 0.
        server.addRecord(MOBILE, "Order", "rechargeorder", "OrderId", "R200", "OrderStatus", 2, "Amount", 50,
                "CouponAmount", 0, "NewRedPacketAmount", 0);
        AppPayInfo payInfo = new Gson().fromJson("{\"OrderId\":\"R200\",\"PayNo\":\"P200\",\"Amount\":50}", AppPayInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMoneyStatusActivity.class);
        intent.putExtra("tag_data", payInfo);
        PayMoneyStatusActivity result = Robolectric.buildActivity(PayMoneyStatusActivity.class, intent).setup().get();
        TextView state = (TextView) result.findViewById(R.id.tv_state);
        waitFor(() -> "支付失败".equals(state.getText().toString()));
        // For a failed order the whole red packet layout is GONE, not just empty.
        assertEquals(View.GONE, result.findViewById(R.id.redpacketLayout).getVisibility());
    }
}
