/*
 * Checks the dividend screens in Robolectric against a local backend that is started and signed
 * into before each test and stopped after it. Each test first stores dividend records in the
 * backend for the signed-in mobile, then opens a screen and waits for its list or header to show
 * them. Rows are built with the adapter's getView and searched with containsText, and the
 * statistics screen is reached from the intent the records screen's menu button starts. One test
 * replays a pull gesture and a scroll to the end by hand to check that loading more does not
 * repeat days.
 */
package com.evrinor.web.activity.dividend;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static com.evrinor.web.AppTestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.LoadingUIActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

import in.srain.cube.views.ptr.PtrFrameLayout;
import standin.backend.BackendServer;

/**
 * The dividend screens against the backend stand-in: the records the backend holds for the shop
 * are listed under their day with the day's count and total, the statistics menu adds up each day's dividends, and the home tab's
 * profit header adds up today's, yesterday's and all of them.
 */
@RunWith(RobolectricTestRunner.class)
public class DividendListTest {

    /**
     * The key the backend stores the added records under, and the number signed in with, so the
     * screens see those records.
     */
    private static final String MOBILE = "13800000071";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // Kept so the next activity started by a click can be read from the application's shadow.
        app = RuntimeEnvironment.getApplication();
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listShowsTheDividendsTheBackendHolds() throws Exception {
        // A dividend as the backend records it for the shop (the app itself never creates one).
        server.addRecord(MOBILE, "Dividend", "dividend", "Time", "2026-12-10 10:30", "TypeName", "邀请奖励", "AfterTaxDividend", 12.5);
        // A second record on the same day: 12.5 + 2.5 = 15, so that day's header should show a
        // count of 2 and ￥15.00.
        server.addRecord(MOBILE, "Dividend", "dividend", "Time", "2026-12-10 18:00", "TypeName", "邀请奖励", "AfterTaxDividend", 2.5);

        Activity screen = Robolectric.buildActivity(DividendListActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        // Rows are scanned only once the list holds more than one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        boolean typeShown = false, amountShown = false, dayShown = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Calling getView with no view to reuse builds each row anew, so rows outside the
            // visible area are checked too.
            View row = list.getAdapter().getView(i, null, list);
            // The flags are OR-ed across all rows, so each check passes if any single row shows
            // its text.
            typeShown |= containsText(row, "邀请奖励");
            amountShown |= containsText(row, "￥12.50");
            // the day's header: its two dividends added up
            TextView count = (TextView) row.findViewById(R.id.billCountView);
            // Only header rows have a count view, hence the null check; the header must pair the
            // count 2 with the day total ￥15.00.
            dayShown |= count != null && count.getText().toString().equals("2") && containsText(row, "￥15.00");
        }
        assertTrue(typeShown);
        assertTrue(amountShown);
        assertTrue(dayShown);
    }

    @Test
    public void statisticsMenuShowsTheDaysDividendsAddedUp() throws Exception {
        // Two records on one day: 10 + 2.5 = 12.50, which the statistics row should show with
        // "2笔".
        server.addRecord(MOBILE, "Dividend", "dividend", "Time", "2026-12-10 10:30", "AfterTaxDividend", 10);
        server.addRecord(MOBILE, "Dividend", "dividend", "Time", "2026-12-10 18:00", "AfterTaxDividend", 2.5);

        Activity records = Robolectric.buildActivity(DividendListActivity.class).setup().get();
        ((CustomButtonTop) records.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // The menu button starts the statistics screen; its intent is taken from the application's
        // shadow and then used to build that screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DividendStatActivity.class.getName(), started.getComponent().getClassName());

        Activity stats = Robolectric.buildActivity(DividendStatActivity.class, started).setup().get();
        // The list is searched inside the statistics view rather than in the whole window.
        final ListView list = (ListView) stats.findViewById(R.id.dividendstatView).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(containsText(row, "2026-12-10"));
        assertTrue(containsText(row, "￥12.50"));
        assertTrue(containsText(row, "2笔"));
    }

    @Test
    public void statisticsScrolledToTheEndShowEachDayOnce() throws Exception {
        // Adds 28 records, one per day with an amount of 1; "%02d" pads the day, so 3 becomes
        // "03".
        for (int day = 1; day <= 28; day++) {
            server.addRecord(MOBILE, "Dividend", "dividend", "Time", String.format("2026-11-%02d 10:30", day), "AfterTaxDividend", 1);
        }
        Activity records = Robolectric.buildActivity(DividendListActivity.class).setup().get();
        ((CustomButtonTop) records.findViewById(R.id.actionbar)).getMenuButton().performClick();
        Activity stats = Robolectric.buildActivity(DividendStatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View statView = stats.findViewById(R.id.dividendstatView);
        final ListView list = (ListView) statView.findViewById(R.id.listView);
        // Waits until all 28 days are listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 28);

        // a finger drawn down over the list at its top, then the list scrolled to its last day
        PtrFrameLayout ptr = (PtrFrameLayout) statView.findViewById(R.id.ptr_layout);
        // A finger goes down at y 100, moves to y 300 and lifts within 100 ms, a 200-pixel pull
        // over the list's top.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        // Index 27 is the last of the 28 rows.
        list.setSelection(27);
        shadowOf(Looper.getMainLooper()).idle();
        // the system's part: the frame drawn after a scroll tells the scroll listeners
        ReflectionHelpers.callInstanceMethod(list.getViewTreeObserver(), "dispatchOnScrollChanged");
        waitForTasks();
        // After the refresh and the scroll to the end the count must still be 28, so no day
        // appears twice.
        assertEquals(28, list.getAdapter().getCount());
    }

    @Test
    public void profitHeaderAddsUpTheShopsDividends() throws Exception {
        // Today and yesterday are taken from the current clock, yesterday being 24 × 3600 × 1000 =
        // 86,400,000 ms earlier, so the records fall on those two days whenever the test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        server.addRecord(MOBILE, "Dividend", "dividend", "Time", today, "AfterTaxDividend", 10);
        server.addRecord(MOBILE, "Dividend", "dividend", "Time", yesterday, "AfterTaxDividend", 2.5);
        // A single invite record, which the header should count as 1.
        server.addRecord(MOBILE, "Invite", "immediateshop", "InviteeShopId", 30001);

        // the signed-in shop launched: its main screen's home header
        Robolectric.buildActivity(LoadingUIActivity.class).setup();
        // LoadingUIActivity starts the main screen, which is built from the intent it launched.
        Activity main = Robolectric.buildActivity(MainTabActivity.class, waitForStart(MainTabActivity.class)).setup().get();
        final TextView todayView = (TextView) main.findViewById(R.id.todayProfitView);
        // Today shows 10.00 and yesterday 2.50, and the total is 10 + 2.5 = 12.50.
        waitFor(() -> "10.00".equals(todayView.getText().toString()));
        assertEquals("2.50", ((TextView) main.findViewById(R.id.yesterdayProfitView)).getText().toString());
        assertEquals("12.50", ((TextView) main.findViewById(R.id.totalProfitView)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.companyCountView)).getText().toString());
    }
}
