/*
 * Tests the agent screens against a local BackendServer: each test stores an agent record, and
 * sometimes a bank record with the same AgentShopId, for the signed-in number, opens the agent
 * list and clicks the first row's withdraw button. Withdraw screens are built by hand from the
 * Intent the list recorded. Outcomes are checked through dialogs, a toast, and what the agent and
 * withdrawal lists show afterwards.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.WithDrawCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.backend.BackendServer;

/**
 * Agent business against the backend stand-in: the agents list reloads from
 * /ShopAgent/GetAgents and shows each agent's area and balance; withdrawing opens the withdraw screen,
 * whose cash-back comes off the balance, and for an agent without bank information asks for a card to be bound.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentActivityTest {

    /**
     * The one number of this class; setUp signs it in, and every record below is stored under it.
     */
    private static final String MOBILE = "13800000111";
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
    public void agentsListShowsBalanceAndWithdrawTakesACashBackOffIt() {
        // Profit holds a JSON string whose ProfitBalance is in hundredths: 12345 is expected on
        // screen as 123.45.
        server.addRecord(MOBILE, "ShopAgent", "agent", "AgentShopId", "9001", "AreaName", "福田区",
                "Profit", "{\"ProfitBalance\":12345}");
        // The account number ends in 001, which endThreeCardNo must give back.
        server.addRecord(MOBILE, "ShopAgent", "bankinfo", "AgentShopId", "9001", "AccountNo", "6222020000000001",
                "AccountName", "张三", "BankCode", "ICBC", "BankName", "工商银行");
        ActivityController<AgentActivity> screen = openAgentList();
        ListView list = (ListView) screen.get().findViewById(R.id.list_view);
        // Only one agent is stored, so both texts come from its row.
        waitFor(() -> containsText(list, "余额:123.45元") && containsText(list, "福田区"));

        list.getChildAt(0).findViewById(R.id.takeBtn).performClick();
        Intent take = waitForStart(TakeMoneyActivity.class);
        // The withdraw screen gets the card and the agent as Serializable extras; the last three
        // digits and the shop id tie them to the records above.
        assertEquals("001", ((WithDrawCard) take.getSerializableExtra("tag_data")).endThreeCardNo());
        assertEquals("9001", ((AgentInfo) take.getSerializableExtra("tag_agentinfo")).getAgentShopId());

        // more than the balance is refused with a message; a cash-back comes off the balance and is listed among the withdrawals
        TakeMoneyActivity takeScreen = Robolectric.buildActivity(TakeMoneyActivity.class, take).setup().get();
        EditText amount = (EditText) takeScreen.findViewById(R.id.applyMoneyView);
        // 200 is above the 123.45 balance, so the screen must refuse with the balance message and
        // stay open.
        amount.setText("200");
        takeScreen.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "可提现余额不足"));
        amount.setText("100");
        // 100 is within the balance; the screen finishing marks the request as accepted.
        takeScreen.findViewById(R.id.saveBtn).performClick();
        waitFor(takeScreen::isFinishing);
        // Pausing and resuming is what this test expects to refresh the list, which should then
        // show 123.45 - 100 = 23.45.
        screen.pause().resume();
        // getView with a null convertView builds a new row from the adapter's current data instead
        // of reading the child laid out before the refresh.
        waitFor(() -> containsText(list.getAdapter().getView(0, null, list), "余额:23.45元"));
        // The withdrawal list's ListView sits inside the ptrlistview container.
        ListView orders = (ListView) Robolectric.buildActivity(TakeMoneyListActivity.class).setup().get().findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        // The one withdrawal is shown with its amount as 100.00.
        assertTrue(containsText(orders.getAdapter().getView(0, null, orders), "100.00"));
    }

    @Test
    public void withdrawWithoutProfitBalanceIsRefusedAsOverTheBalance() {
        server.addRecord(MOBILE, "ShopAgent", "agent", "AgentShopId", "9003", "AreaName", "罗湖区",
                "Profit", "{\"ProfitBalance\":0}");
        server.addRecord(MOBILE, "ShopAgent", "bankinfo", "AgentShopId", "9003", "AccountNo", "6222020000000003",
                "AccountName", "王五", "BankCode", "ICBC", "BankName", "工商银行");
        ListView list = (ListView) openAgentList().get().findViewById(R.id.list_view);
        list.getChildAt(0).findViewById(R.id.takeBtn).performClick();

        // Any positive amount is above a zero balance; the expected message here is not the one
        // the 200 case in the first test gets.
        TakeMoneyActivity takeScreen = Robolectric.buildActivity(TakeMoneyActivity.class, waitForStart(TakeMoneyActivity.class)).setup().get();
        ((EditText) takeScreen.findViewById(R.id.applyMoneyView)).setText("10");
        takeScreen.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "转出金额超额"));
    }

    @Test
    public void agentWithoutBankInfoIsAskedToBindACard() {
        // No bankinfo record is added for 9002.
        server.addRecord(MOBILE, "ShopAgent", "agent", "AgentShopId", "9002", "AreaName", "南山区",
                "Profit", "{\"ProfitBalance\":500}");
        ListView list = (ListView) openAgentList().get().findViewById(R.id.list_view);
        list.getChildAt(0).findViewById(R.id.takeBtn).performClick();
        waitFor(() -> "商户未绑定提现银行卡".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is the only outcome: no withdraw screen was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens the agents list and waits for its one agent's row. */
    private static ActivityController<AgentActivity> openAgentList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentActivity.class);
        // An empty list in tag_data, so every row the screen shows came from the server.
        intent.putExtra("tag_data", new ArrayList<AgentInfo>());
        ActivityController<AgentActivity> screen = Robolectric.buildActivity(AgentActivity.class, intent).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.list_view);
        // The adapter count reaching 1 shows the server's one agent arrived.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // A ListView has no child views until laid out; populateItems creates them, so
        // getChildAt(0) in the tests finds the first row.
        shadowOf(list).populateItems();
        return screen;
    }
}
