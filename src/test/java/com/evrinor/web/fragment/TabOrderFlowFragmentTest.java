package com.evrinor.web.fragment;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.LoadingUIActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.flow.FlowDetailActivity;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.api.impl.RequestParams;
import com.evrinor.web.model.event.SearchSellerEvent;
import com.flyco.tablayout.CommonTabLayout;
import com.squareup.picasso.PicassoProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * The orders tab of the main screen against the backend stand-in: it lists the seller's orders the
 * backend holds, and its filter dot shows only while a filter is set; its flows tab lists the shop's
 * trade flows and a flow's row opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TabOrderFlowFragmentTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        AppPreferences.setServerIp(app, server.url());
        AppPreferences.setFirstOpenProtocol(app, false);
    }

    @After
    public void tearDown() throws Exception {
        // The order loads the filter events started end here, not in the next test.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void orderTabListsTheOrdersTheBackendHolds() throws Exception {
        Activity main = openMainScreen(server, "13800000101");
        seedOrder("O1001", "张三", "12.50");

        main.findViewById(R.id.tab_orderflow).performClick();
        final ListView list = orderList(main);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // A month header row, then the order.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(containsText(row, "张三"));
        assertTrue(containsText(row, "12.50"));
        assertTrue(containsText(row, "未读 | 未付款"));
    }

    @Test
    public void filterDotShowsOnlyWhileAFilterIsSet() throws Exception {
        Activity main = openMainScreen(server, "13800000102");
        main.findViewById(R.id.tab_orderflow).performClick();
        View dot = main.findViewById(R.id.orderMenuLayout).findViewById(R.id.view_red_dot);

        SearchSellerEvent byStatus = new SearchSellerEvent();
        byStatus.setStatus("0");
        byStatus.setPersonMode(false);
        EventBus.getDefault().post(byStatus);
        assertEquals(View.VISIBLE, dot.getVisibility());

        SearchSellerEvent none = new SearchSellerEvent();
        none.setPersonMode(false);
        EventBus.getDefault().post(none);
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void flowTabListsTheShopsFlowsAndARowOpensItsDetail() throws Exception {
        Activity main = openMainScreen(server, "13800000103");
        server.addRecord("13800000103", "TradeFlowV2", "flow", "FlowNo", "F3001", "FlowName", "收款", "FlowType", 1,
                "Amount", "36.80", "PayTime", "2026-12-13 09:30:00", "SettleBankName", "工商银行", "SettleCard", "6222020000006688",
                "TotalIncome", "36.80", "TotalOutlay", "5.00");
        server.addRecord("13800000103", "TradeFlowV2", "flow", "FlowNo", "F3002", "FlowName", "提现", "FlowType", -1,
                "Amount", "5.00", "PayTime", "2026-12-13 10:00:00", "SettleCard", "6222020000001234",
                "TotalIncome", "36.80", "TotalOutlay", "5.00");
        main.findViewById(R.id.tab_orderflow).performClick();
        ((CommonTabLayout) main.findViewById(R.id.tl_5)).getTabView(1).performClick();
        final ListView list = (ListView) main.findViewById(R.id.flow_ptrlistview).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // A month header row with the month's totals, then the flows, newest first.
        assertTrue(containsText(list.getAdapter().getView(0, null, list), "收入￥36.80"));
        assertTrue(containsText(list.getAdapter().getView(1, null, list), "-5.00"));
        View row = list.getAdapter().getView(2, null, list);
        assertTrue(containsText(row, "收款(工商银行 6688)"));
        assertTrue(containsText(row, "+36.80"));

        row.performClick();
        Activity detail = Robolectric.buildActivity(FlowDetailActivity.class, waitForStart(FlowDetailActivity.class)).setup().get();
        assertEquals("F3001", ((TextView) detail.findViewById(R.id.flowNoView)).getText().toString());
        assertEquals("+36.80", ((TextView) detail.findViewById(R.id.orderAmountView)).getText().toString());
        assertEquals("尾号 6688", ((TextView) detail.findViewById(R.id.cardNoView)).getText().toString());
    }


    /** Signs in by SMS code (saved token) and opens the main screen through the launch chain. */
    public static Activity openMainScreen(BackendServer server, String mobile) throws Exception {
        // The platform creates the manifest's content providers; here the host does it for Picasso's.
        Robolectric.setupContentProvider(PicassoProvider.class);
        signIn(server, mobile);
        Robolectric.buildActivity(LoadingUIActivity.class).setup();
        return Robolectric.buildActivity(MainTabActivity.class, waitForStart(MainTabActivity.class)).setup().get();
    }

    /** Stores an order of the signed-in shop in the backend, with the fields the backend gives an order. */
    public static void seedOrder(String orderId, String payFriendName, String amount) throws Exception {
        final RequestParams params = new RequestParams();
        params.addParam("orderId", orderId);
        params.addParam("payFriendName", payFriendName);
        params.addParam("amount", amount);
        params.addParam("unpaidAmount", amount);
        params.addParam("product", "货款");
        params.addParam("status", "0");
        params.addParam("statusText", "未付款");
        params.addParam("hasViewLog", "0");
        params.addParam("typeName", "销售");
        params.addParam("logisticsPictures", "[]");
        params.addParam("bills", "[]");
        new HttpApiClient() {
            {
                requestPost("/OrderV2/Create", params);
            }
        };
    }

    public static ListView orderList(Activity main) {
        return (ListView) main.findViewById(R.id.seller_ptrlistview).findViewById(R.id.listView);
    }
}
