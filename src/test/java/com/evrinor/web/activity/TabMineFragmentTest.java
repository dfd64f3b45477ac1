package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * The old "mine" tab against the backend stand-in: red packet balance and coupon count, its
 * entry grid, the red packet flows it opens, and logging out; the partner entry, which for a shop
 * without a withdrawal card opens a screen that adds one.
 */
@RunWith(RobolectricTestRunner.class)
public class TabMineFragmentTest {

    private static final String MOBILE = "13800000501";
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
    public void showsBalanceAndCouponsAndOpensFlowsAndEntries() {
        server.addRecord(MOBILE, "redpacket", "flow", "Amount", "10.00", "FlowType", 1, "ActionType", "收款红包");
        server.addRecord(MOBILE, "redpacket", "flow", "Amount", "1.20", "FlowType", 2, "ActionType", "抵扣");
        server.addRecord(MOBILE, "coupon", "coupon", "State", 1);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabMineFragment mine = new TabMineFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.tab_content, mine).commitNow();
        final View tab = mine.getView();
        final GridView grid = (GridView) tab.findViewById(R.id.grid_mine);
        waitFor(() -> ((TextView) tab.findViewById(R.id.redpacketview)).getText().toString().equals("8.80")
                && ((TextView) tab.findViewById(R.id.couponview)).getText().toString().equals("1")
                && grid.getAdapter() != null);

        // A small shop's grid (neither company nor individual merchant, not whitelisted): products, bank cards,
        // promotion; a cell opens its entry's screen.
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(2, null, grid).performClick();
        waitForStart(AdvertisementListActivity.class);

        tab.findViewById(R.id.redpacketLayout).performClick();
        RedPacketFlowsActivity flows = Robolectric.buildActivity(RedPacketFlowsActivity.class,
                waitForStart(RedPacketFlowsActivity.class)).setup().get();
        assertEquals("10.00", ((TextView) flows.findViewById(R.id.totalView)).getText().toString());
        assertEquals(2, ((ListView) flows.findViewById(R.id.flowsListView)).getAdapter().getCount());

        // Logging out drops the saved token and opens the intro screen.
        tab.findViewById(R.id.loginoutBtn).performClick();
        waitForStart(IntroduceActivity.class);
        assertNull(AppPreferences.getToken(main));
    }

    @Test
    public void partnerEntryWithoutACardOpensTheCardlessScreen() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabMineFragment mine = new TabMineFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.tab_content, mine).commitNow();
        mine.getView().findViewById(R.id.partnerView).performClick();
        waitForStart(NoneTakeMoneyBankCardActivity.class);
    }

    @Test
    public void cardlessPartnerScreenNamesItsButtonAndAddsACard() {
        // the screen the partner entry opens for a shop without a withdrawal card
        Activity none = Robolectric.buildActivity(NoneTakeMoneyBankCardActivity.class).setup().get();
        TextView add = (TextView) none.findViewById(R.id.addBankBtn);
        assertEquals("添加银行卡", add.getText().toString());
        add.performClick();
        waitForStart(AddBackCardActivity.class);
    }
}
