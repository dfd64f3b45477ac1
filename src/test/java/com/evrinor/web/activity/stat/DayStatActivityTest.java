package com.evrinor.web.activity.stat;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellara.cascade.CascadeResources;
import com.evrinor.web.R;
import com.evrinor.web.api.impl.TradeFlowApi;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;
import utils.wheel.widget.WheelView;

/**
 * A day's trade statistics against the backend stand-in: the day handed in shows its flows added up
 * and a row per channel with its settlement account, fee rate and arrival,
 * the back-day button loads the day before, the month button the month day by day, the staff button
 * the year per staff member; a year picked on the year screen shows that year's totals.
 */
@RunWith(RobolectricTestRunner.class)
public class DayStatActivityTest {

    private static final String MOBILE = "13800000402";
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
    public void showsTheDaysTotalsAndGoesBackADay() throws Exception {
        server.addRecord(MOBILE, "TradeFlow", "tradeflow", "Time", "2026-12-10 09:00", "Amount", 100, "Commission", 0.6, "ChannelName", "微信", "StaffId", "7", "StaffName", "小王",
                "AccountName", "王小明", "SettleBankName", "工商银行", "ArriveType", "T+1");
        server.addRecord(MOBILE, "TradeFlow", "tradeflow", "Time", "2026-12-10 11:00", "Amount", 20, "Commission", 0.1, "ChannelName", "支付宝", "StaffId", "8", "StaffName", "小李");
        server.addRecord(MOBILE, "TradeFlow", "tradeflow", "Time", "2026-12-09 11:00", "Amount", 7.5, "Commission", 0, "ChannelName", "微信", "StaffId", "7", "StaffName", "小王");

        // Whoever opens the day fetches it first and hands it in (the screen has no opener of its own).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayStatActivity.class)
                .putExtra("tag_data", new TradeFlowApi().fetchDayStats("2026-12-10", "1").getData())
                .putExtra("tag_year", "2026").putExtra("tag_month", "12").putExtra("tag_day", "10");
        Activity screen = Robolectric.buildActivity(DayStatActivity.class, intent).setup().get();
        final TextView billCount = (TextView) screen.findViewById(R.id.billCountView);
        final TextView total = (TextView) screen.findViewById(R.id.totalAmountView);
        assertEquals("12月10日", ((TextView) screen.findViewById(R.id.showDayView)).getText().toString());
        assertEquals("2", billCount.getText().toString());
        assertEquals("120.00", total.getText().toString());
        assertEquals("119.30", ((TextView) screen.findViewById(R.id.getAmountView)).getText().toString());
        // a row per channel, with the account and bank its flows were settled to, its fee rate and arrival
        View channels = screen.findViewById(R.id.vp);
        assertTrue(containsText(channels, "王**(工商银行  费率0.60%)"));
        assertTrue(containsText(channels, "T+1"));

        screen.findViewById(R.id.backDayView).performClick();
        waitFor(() -> "1".equals(billCount.getText().toString()));
        assertEquals("7.50", total.getText().toString());

        // The month button opens the month's statistics, one line per day with flows.
        screen.findViewById(R.id.mMonthBtn).performClick();
        Activity month = Robolectric.buildActivity(MonthStatActivity.class, waitForStart(MonthStatActivity.class)).setup().get();
        assertEquals("3", ((TextView) month.findViewById(R.id.billCountView)).getText().toString());
        ListView days = (ListView) month.findViewById(R.id.listView);
        assertEquals(2, days.getAdapter().getCount());
        assertTrue(containsText(days.getAdapter().getView(1, null, days), "120.00"));

        // The staff button ranks the year's flows by staff member.
        screen.findViewById(R.id.mPersonButton).performClick();
        Activity staffs = Robolectric.buildActivity(YearStatActivity.class, waitForStart(YearStatActivity.class)).setup().get();
        ListView ranking = (ListView) staffs.findViewById(R.id.listView);
        assertEquals(2, ranking.getAdapter().getCount());
        assertTrue(containsText(ranking.getAdapter().getView(0, null, ranking), "小王"));
        assertEquals("127.50", ((TextView) staffs.findViewById(R.id.totalAmountView)).getText().toString());
    }

    @Test
    public void channelRowShowsTheAmountReceivedAfterCommission() throws Exception {
        server.addRecord(MOBILE, "TradeFlow", "tradeflow", "Time", "2026-12-10 09:00", "Amount", 100, "Commission", 0.6, "ChannelName", "微信");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayStatActivity.class)
                .putExtra("tag_data", new TradeFlowApi().fetchDayStats("2026-12-10", "1").getData())
                .putExtra("tag_year", "2026").putExtra("tag_month", "12").putExtra("tag_day", "10");
        Activity screen = Robolectric.buildActivity(DayStatActivity.class, intent).setup().get();
        assertTrue(containsText(screen.findViewById(R.id.vp), "99.40"));
    }

    @Test
    public void yearPickedShowsThatYearsTotals() throws Exception {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        server.addRecord(MOBILE, "TradeFlow", "tradeflow", "Time", thisYear + "-01-10 09:00", "Amount", 100, "Commission", 0.6, "ChannelName", "微信", "StaffId", "7", "StaffName", "小王");
        server.addRecord(MOBILE, "TradeFlow", "tradeflow", "Time", (thisYear - 1) + "-06-10 11:00", "Amount", 30, "Commission", 0.2, "ChannelName", "微信", "StaffId", "7", "StaffName", "小王");

        YearStatActivity.start(Robolectric.setupActivity(Activity.class), "" + thisYear);
        Activity year = Robolectric.buildActivity(YearStatActivity.class, waitForStart(YearStatActivity.class)).setup().get();
        final TextView total = (TextView) year.findViewById(R.id.totalAmountView);
        assertEquals("100.00", total.getText().toString());

        // The year picker set one year back: the list and the totals are that year's.
        year.findViewById(R.id.yearLayout).performClick();
        WheelView years = (WheelView) year.findViewById(CascadeResources.Id.id_one);
        years.setCurrentItem(years.getCurrentItem() - 1);
        year.findViewById(R.id.enterView).performClick();
        waitFor(() -> "30.00".equals(total.getText().toString()));
        assertEquals("1", ((TextView) year.findViewById(R.id.billCountView)).getText().toString());
    }
}
