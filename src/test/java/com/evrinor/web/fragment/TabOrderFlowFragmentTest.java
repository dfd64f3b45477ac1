/*
 * Exercises the main screen's orders tab and its flows sub-tab against a BackendServer started for
 * each test. Each test opens the main screen through openMainScreen and seeds orders, bills or
 * TradeFlowV2 records. It then clicks into the tab and polls the adapter count until the
 * asynchronous load settles. Rows are read through adapter.getView, and month header rows count as
 * entries, so a month holding n items yields n+1 rows. Screens started by clicks are built from
 * the intent that waitForStart returns. tearDown waits briefly and drains the main looper before
 * it stops the server, so late loads finish within their own test.
 */
package com.evrinor.web.fragment;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.LoadingUIActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.QrReceiptActivity;
import com.evrinor.web.activity.ReceiptActivity;
import com.evrinor.web.activity.flow.FlowCountActivity;
import com.evrinor.web.activity.flow.FlowDetailActivity;
import com.evrinor.web.activity.flow.ReceivableDetailActivity;
import com.evrinor.web.activity.flow.SelFlowDateActivity;
import com.evrinor.web.activity.user.SelLoginActivity;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.api.impl.RequestParams;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.event.SearchSellerEvent;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SelOrderWidget;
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
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import standin.backend.BackendServer;

/**
 * The orders tab of the main screen against the backend stand-in: it lists the seller's orders the
 * backend holds, its filter dot shows only while a filter is set and its filter drawer lists only the
 * bills of the chosen status and days; its flows tab lists the shop's trade flows, a flow's row opens
 * its detail, the month header picks the month or days shown, and the count button opens the statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class TabOrderFlowFragmentTest {

    /**
     * Started in setUp, stopped in tearDown after the pending loads have drained.
     */
    private BackendServer server;
    /**
     * The Robolectric application, used to point the app's preferences at the server.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started here directly, and the next lines set the app's server address to
        // it and clear the first-open protocol flag.
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // Requests go to this url, so it must be set before openMainScreen or any API call runs.
        AppPreferences.setServerIp(app, server.url());
        AppPreferences.setFirstOpenProtocol(app, false);
    }

    @After
    public void tearDown() throws Exception {
        // The order loads the filter events started end here, not in the next test.
        Thread.sleep(300);
        // Idling the main looper after the sleep runs the callbacks those loads posted while the
        // server is still up, before stop.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void orderTabListsTheOrdersTheBackendHolds() throws Exception {
        // Each test signs in a different mobile, and its seeded records are filed under that
        // mobile.
        Activity main = openMainScreen(server, "13800000101");
        seedOrder("O1001", "张三", "12.50");

        main.findViewById(R.id.tab_orderflow).performClick();
        final ListView list = orderList(main);
        // A count of 2 means one month header row plus the single seeded order.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // A month header row, then the order.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(containsText(row, "张三"));
        assertTrue(containsText(row, "12.50"));
        // A freshly seeded order is expected to show as 未读 | 未付款 in its row.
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
        // The assertion right after post relies on the event being handled synchronously on this
        // thread, with no wait.
        EventBus.getDefault().post(byStatus);
        assertEquals(View.VISIBLE, dot.getVisibility());

        // An event with no status set counts as no filter, so the dot must hide again.
        SearchSellerEvent none = new SearchSellerEvent();
        none.setPersonMode(false);
        EventBus.getDefault().post(none);
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void filterDrawerListsOnlyTheBillsOfTheChosenStatusAndDays() throws Exception {
        Activity main = openMainScreen(server, "13800000104");
        // The customer is created through the API so that makeBill can open the bill screen for
        // it.
        FriendItem customer = new FriendApiImpl().addInternalFriend("老王", null).getData();
        makeBill(customer, "40", "苹果");
        makeBill(customer, "25.5", "梨");
        // Fetches page 1 with 20 per page. Index 1 must be the 40 bill, since the part-paid filter
        // later shows 应收40.00, so this depends on the order of the fetched list.
        String first = new OrderApiImpl2().fetchSellerOrders("", "", "", "", "", 0, 1, 20, -1).getData().get(1).getOrderId();
        // Pays 10 today on that bill, leaving 40 due and 10 received, which makes it the only
        // part-paid bill.
        new OrderApiImpl2().submitOrder(first, "10", day(0), "", "", "0", "", "", "");
        main.findViewById(R.id.tab_orderflow).performClick();
        final ListView list = orderList(main);
        // Three rows: one month header and the two bills.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // 部分付款 only: the part-paid bill, under its month's totals
        main.findViewById(R.id.selView).performClick();
        // gv_state is looked up from the main screen, and its parents are then walked up to the
        // enclosing SelOrderWidget so the drawer's other views are found inside it.
        View drawer = main.findViewById(R.id.gv_state);
        while (!(drawer instanceof SelOrderWidget)) drawer = (View) drawer.getParent();
        // the drawer opens once the shop's staff are listed in it
        final GridView staff = (GridView) drawer.findViewById(R.id.gv_employee);
        // Polls until the staff grid's adapter has its item list set.
        waitFor(() -> ((ListBaseAdapter<?>) staff.getAdapter()).getItems() != null);
        GridView states = (GridView) drawer.findViewById(R.id.gv_state);
        // The state cell comes from the adapter's getView and is clicked. Cell 1 is the state that
        // must match only the part-paid bill.
        states.getAdapter().getView(1, null, states).performClick();
        drawer.findViewById(R.id.btn_search).performClick();
        // Two rows: the month header, whose totals show 应收40.00, then the single part-paid bill
        // showing 已收款:10.00.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(containsText(list.getAdapter().getView(0, null, list), "应收40.00"));
        assertTrue(containsText(list.getAdapter().getView(1, null, list), "已收款:10.00"));

        // a begin day alone is refused; days before the bills list none
        main.findViewById(R.id.selView).performClick();
        ((TextView) drawer.findViewById(R.id.beginDateView)).setText(day(-2));
        drawer.findViewById(R.id.btn_search).performClick();
        // With only a begin day set, search brings up a dialog asking for the end day, and that
        // dialog is read through ShadowDialog.
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择结束时间"));
        ((TextView) drawer.findViewById(R.id.endDateView)).setText(day(-1));
        drawer.findViewById(R.id.btn_search).performClick();
        // Both days fall before the bills made today, so the list empties with no header row
        // either.
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void flowTabListsTheShopsFlowsAndARowOpensItsDetail() throws Exception {
        Activity main = openMainScreen(server, "13800000103");
        // The FlowType sign decides the row's sign: 1 shows +36.80 and -1 shows -5.00 below.
        // TotalIncome is the figure the month header reports as 收入￥36.80.
        server.addRecord("13800000103", "TradeFlowV2", "flow", "FlowNo", "F3001", "FlowName", "收款", "FlowType", 1,
                "Amount", "36.80", "PayTime", "2026-12-13 09:30:00", "SettleBankName", "工商银行", "SettleCard", "6222020000006688",
                "TotalIncome", "36.80", "TotalOutlay", "5.00");
        server.addRecord("13800000103", "TradeFlowV2", "flow", "FlowNo", "F3002", "FlowName", "提现", "FlowType", -1,
                "Amount", "5.00", "PayTime", "2026-12-13 10:00:00", "SettleCard", "6222020000001234",
                "TotalIncome", "36.80", "TotalOutlay", "5.00");
        main.findViewById(R.id.tab_orderflow).performClick();
        ((CommonTabLayout) main.findViewById(R.id.tl_5)).getTabView(1).performClick();
        // The flow list lives inside flow_ptrlistview, apart from the seller order list inside
        // seller_ptrlistview.
        final ListView list = (ListView) main.findViewById(R.id.flow_ptrlistview).findViewById(R.id.listView);
        // Three rows: the month header and the two flows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // A month header row with the month's totals, then the flows, newest first.
        assertTrue(containsText(list.getAdapter().getView(0, null, list), "收入￥36.80"));
        // Row 1 is F3002, paid at 10:00, ahead of F3001 at 09:30, so the flows are listed newest
        // first.
        assertTrue(containsText(list.getAdapter().getView(1, null, list), "-5.00"));
        View row = list.getAdapter().getView(2, null, list);
        // The title joins FlowName, SettleBankName and the last four digits of SettleCard: 收款,
        // 工商银行 and 6688 from 6222020000006688.
        assertTrue(containsText(row, "收款(工商银行 6688)"));
        assertTrue(containsText(row, "+36.80"));

        row.performClick();
        Activity detail = Robolectric.buildActivity(FlowDetailActivity.class, waitForStart(FlowDetailActivity.class)).setup().get();
        assertEquals("F3001", ((TextView) detail.findViewById(R.id.flowNoView)).getText().toString());
        assertEquals("+36.80", ((TextView) detail.findViewById(R.id.orderAmountView)).getText().toString());
        // The detail shows only the card's last four digits, behind 尾号.
        assertEquals("尾号 6688", ((TextView) detail.findViewById(R.id.cardNoView)).getText().toString());
    }

    @Test
    public void flowWhoseBillNamesAChannelWithoutItsCodeOpensItsDetails() throws Exception {
        Activity main = openMainScreen(server, "13800000106");
        // The Bill JSON carries a PayChannel name but no channel code, and the detail must still
        // show that name. PayTime is now, so the flow falls in the month listed first.
        server.addRecord("13800000106", "TradeFlowV2", "flow", "FlowNo", "F6001", "FlowName", "收款", "FlowType", 1,
                "Amount", "18.00", "PayTime", now(new Date()), "SceneNo", "101", "Bill", "{\"PayChannel\":\"银行转账\"}");
        main.findViewById(R.id.tab_orderflow).performClick();
        ((CommonTabLayout) main.findViewById(R.id.tl_5)).getTabView(1).performClick();
        final ListView list = (ListView) main.findViewById(R.id.flow_ptrlistview).findViewById(R.id.listView);
        // Two rows: the month header and this one flow.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.getAdapter().getView(1, null, list).performClick();
        Activity detail = Robolectric.buildActivity(FlowDetailActivity.class, waitForStart(FlowDetailActivity.class)).setup().get();
        assertEquals("银行转账", ((TextView) detail.findViewById(R.id.payChannelView)).getText().toString());

        // the receipt row opens the receivable's own detail, with the same channel
        detail.findViewById(R.id.receiveTypeView).performClick();
        // The receivable detail must show the same PayChannel as the flow detail.
        Activity receivable = Robolectric.buildActivity(ReceivableDetailActivity.class, waitForStart(ReceivableDetailActivity.class)).setup().get();
        assertEquals("银行转账", ((TextView) receivable.findViewById(R.id.payChannelView)).getText().toString());
    }

    @Test
    public void flowMonthHeaderPicksTheMonthAndTheCountButtonOpensTheTotals() throws Exception {
        Activity main = openMainScreen(server, "13800000105");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        server.addRecord("13800000105", "TradeFlowV2", "flow", "FlowNo", "F5001", "FlowName", "收款", "FlowType", 1,
                "Amount", "36.80", "PayTime", now(new Date()));
        server.addRecord("13800000105", "TradeFlowV2", "flow", "FlowNo", "F5002", "FlowName", "提现", "FlowType", -1,
                "Amount", "5.00", "PayTime", now(new Date()));
        server.addRecord("13800000105", "TradeFlowV2", "flow", "FlowNo", "F5003", "FlowName", "收款", "FlowType", 1,
                "Amount", "12.00", "PayTime", now(lastMonth.getTime()));
        main.findViewById(R.id.tab_orderflow).performClick();
        ((CommonTabLayout) main.findViewById(R.id.tl_5)).getTabView(1).performClick();
        final ListView list = (ListView) main.findViewById(R.id.flow_ptrlistview).findViewById(R.id.listView);
        // Five rows: this month's header with F5001 and F5002, then last month's header at index 3
        // with F5003.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertTrue(containsText(list.getAdapter().getView(0, null, list), "收入￥36.80"));
        assertTrue(containsText(list.getAdapter().getView(3, null, list), "收入￥12.00"));

        // the month header opens the date choice; last month alone is listed
        list.getAdapter().getView(0, null, list).findViewById(R.id.dateLayout).performClick();
        Activity dates = Robolectric.buildActivity(SelFlowDateActivity.class, waitForStart(SelFlowDateActivity.class)).setup().get();
        ((TextView) dates.findViewById(R.id.monthView)).setText(new SimpleDateFormat("yyyy-MM").format(lastMonth.getTime()));
        ((CustomButtonTop) dates.findViewById(R.id.action_bar)).getMenuButton().performClick();
        // Two rows remain once last month is picked: its header and F5003.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(containsText(list.getAdapter().getView(1, null, list), "+12.00"));

        // a day range: no day rows show until 按日 is chosen, then today's are listed
        list.getAdapter().getView(0, null, list).findViewById(R.id.dateLayout).performClick();
        Activity days = Robolectric.buildActivity(SelFlowDateActivity.class, waitForStart(SelFlowDateActivity.class)).setup().get();
        TextView begin = (TextView) days.findViewById(R.id.beginDateView);
        // isShown is false while the day inputs are hidden; clicking selDateMonthLayout on the
        // next line reveals them.
        assertFalse(begin.isShown());
        days.findViewById(R.id.selDateMonthLayout).performClick();
        begin.setText(day(0));
        ((TextView) days.findViewById(R.id.endDateView)).setText(day(0));
        ((CustomButtonTop) days.findViewById(R.id.action_bar)).getMenuButton().performClick();
        // Three rows for today's range: a header and the two flows paid now.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(containsText(list.getAdapter().getView(0, null, list), "收入￥36.80"));

        // the count button: today's and this month's income and outlay
        ((View) main.findViewById(R.id.tl_5).getParent()).findViewById(R.id.countView).performClick();
        final Activity totals = Robolectric.buildActivity(FlowCountActivity.class, waitForStart(FlowCountActivity.class)).setup().get();
        // Waits for the totals to load. Today's income is 36.80 from F5001, its count is 1 because
        // F5003 belongs to last month, and the outlay of 5.00 comes from F5002.
        waitFor(() -> "36.80".equals(((TextView) totals.findViewById(R.id.todayIncomeView)).getText().toString()));
        assertEquals("1", ((TextView) totals.findViewById(R.id.todayIncomeCountView)).getText().toString());
        assertEquals("5.00", ((TextView) totals.findViewById(R.id.totalOutlayView)).getText().toString());
    }

    /** Signs in by SMS code (saved token) and opens the main screen through the launch chain. */
    public static Activity openMainScreen(BackendServer server, String mobile) throws Exception {
        // The platform creates the manifest's content providers; here the host does it for Picasso's.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Signing in comes after the provider is set up and before the launch chain starts.
        signIn(server, mobile);
        // LoadingUIActivity is expected to start MainTabActivity, and the next line builds the
        // main screen from the intent it started.
        Robolectric.buildActivity(LoadingUIActivity.class).setup();
        return Robolectric.buildActivity(MainTabActivity.class, waitForStart(MainTabActivity.class)).setup().get();
    }

    /**
     * Signs in, opens an enterprise shop (merchant type 2, whose bills show their 收款 and 设为完成
     * buttons) as the shop form does, and enters it as the app does then: its main screen.
     */
    public static Activity openEnterpriseShop(BackendServer server, String mobile) throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        signIn(server, mobile);
        // getShopUrl with the shop name and merchant type 2 returns the new shop, whose id is read
        // from the data.
        int shopId = new AppUserApiImpl().getShopUrl("好运来小店", 2).getData().getShopId();
        // A bare Activity serves as the context, and selectShopById is expected to start
        // MainTabActivity, which is picked up on the next line.
        SelLoginActivity.selectShopById(Robolectric.buildActivity(Activity.class).setup().get(), shopId, true);
        return Robolectric.buildActivity(MainTabActivity.class, waitForStart(MainTabActivity.class)).setup().get();
    }

    /** Makes a bill for the customer on the bill screen, opened as the customer row's 收款 opens it; done when its pay code shows. */
    public static void makeBill(FriendItem customer, String amount, String product) {
        // A bare Activity starts the bill screen, passing null for the order and the customer as
        // the friend.
        ReceiptActivity.startWithOrderAndFriend(Robolectric.buildActivity(Activity.class).setup().get(), null, customer);
        ReceiptActivity screen = Robolectric.buildActivity(ReceiptActivity.class, waitForStart(ReceiptActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.moneyView)).setText(amount);
        ((TextView) screen.findViewById(R.id.contentView)).setText(product);
        screen.findViewById(R.id.saveBtn).performClick();
        // The bill counts as made once QrReceiptActivity has been started.
        waitForStart(QrReceiptActivity.class);
    }

    /** Stores an order of the signed-in shop in the backend, named by its id, for a payer of this name. */
    public static void seedOrder(String orderId, String payFriendName, String amount) throws Exception {
        final RequestParams params = new RequestParams();
        params.addParam("orderId", orderId);
        params.addParam("payFriendName", payFriendName);
        params.addParam("amount", amount);
        params.addParam("product", "货款");
        // An anonymous HttpApiClient subclass calls requestPost from its instance initializer, so
        // the POST is sent while the object is constructed, and the object itself is then dropped.
        new HttpApiClient() {
            {
                requestPost("/OrderV2/Create", params);
            }
        };
    }

    private static String day(int offset) {
        // Gives the day offset days from now as yyyy-MM-dd. The 24L keeps offset*24*3600*1000 in
        // long arithmetic, and an offset of -2 gives the day before yesterday.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 24L * 3600 * 1000));
    }

    private static String now(Date date) {
        // Uses the same yyyy-MM-dd HH:mm:ss pattern as the literal PayTime values seeded above.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static ListView orderList(Activity main) {
        // The seller order list is nested inside seller_ptrlistview under the shared listView id.
        return (ListView) main.findViewById(R.id.seller_ptrlistview).findViewById(R.id.listView);
    }
}
