package com.evrinor.web.fragment;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForFrames;
import static com.evrinor.web.AppTestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.service.DataService;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * The old statistics tab as a tab pager shows it: the first time it is shown it loads the shop's
 * statistics, and the turnover is the sum of the shop's trade flows; new invitees show as a badge.
 */
@RunWith(RobolectricTestRunner.class)
public class TabStatisticsFragmentTest {

    private static final String MOBILE = "13800000395";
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

    /** Adds a new tab to a screen and marks it visible, as a tab pager does once its view exists. */
    private TabStatisticsFragment showTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabStatisticsFragment tab = TabStatisticsFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        return tab;
    }

    @Test
    public void shownTabLoadsTheTurnover() {
        server.addRecord(MOBILE, "TradeFlow", "tradeflow", "Amount", 88);
        server.addRecord(MOBILE, "TradeFlow", "tradeflow", "Amount", 12.5);
        server.addRecord(MOBILE, "AssistInCredential", "invitee", "Name", "new");
        TabStatisticsFragment tab = showTab();

        TextView turnover = (TextView) tab.getView().findViewById(R.id.totalAmountView);
        waitFor(() -> turnover.getText().length() > 0);
        assertEquals("100.50", turnover.getText().toString());
        // The new invitees' badge: its load is the tab's last, and it ends before the stand-in stops.
        TextView badge = (TextView) tab.getView().findViewById(R.id.redDotView);
        waitFor(() -> badge.getVisibility() == android.view.View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void tabShownBeforeItsViewLoadsOnceTheViewExists() {
        server.addRecord(MOBILE, "TradeFlow", "tradeflow", "Amount", 20);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabStatisticsFragment tab = TabStatisticsFragment.newInstance();
        // A tab pager marks its first page visible before the page's view is made.
        tab.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        TextView turnover = (TextView) tab.getView().findViewById(R.id.totalAmountView);
        waitFor(() -> turnover.getText().length() > 0);
        assertEquals("20.00", turnover.getText().toString());
    }

    @Test
    public void businessTabsRefreshEndsWhenTheCardRequestFindsNoServer() {
        WebApplication.getInstance().getUserInfo().setMerchantType(2);
        server.stop();
        TabStatisticsFragment tab = showTab();

        PtrFrameLayout ptr = (PtrFrameLayout) tab.getView().findViewById(R.id.ptr_layout);
        waitForTasks();
        waitForFrames(() -> !ptr.isRefreshing());
    }

    @Test
    public void refreshBeforeTheUserIsCachedEnds() {
        // Signed in (the token is saved) but the user's details are not cached yet.
        WebApplication.getInstance().setUserInfo(null);
        TabStatisticsFragment tab = showTab();

        PtrFrameLayout ptr = (PtrFrameLayout) tab.getView().findViewById(R.id.ptr_layout);
        waitForTasks();
        waitForFrames(() -> !ptr.isRefreshing());
    }

    @Test
    public void closedTabGetsNoLaterStatistics() {
        server.addRecord(MOBILE, "TradeFlow", "tradeflow", "Amount", 30);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabStatisticsFragment tab = TabStatisticsFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView turnover = (TextView) tab.getView().findViewById(R.id.totalAmountView);
        host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();

        DataService.getInstance().reload();
        waitForTasks();
        assertEquals("", turnover.getText().toString());
    }
}
