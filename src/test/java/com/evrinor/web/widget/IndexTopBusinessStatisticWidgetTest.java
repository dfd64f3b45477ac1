/*
 * A Robolectric test that starts a fresh backend server for each test and stops it afterwards. It
 * opens the main screen for one shop and adds two trade flows stamped with the current minute. It
 * then makes the home tab reload and checks the takings header's count and sum, then that the eye
 * masks them.
 */
package com.evrinor.web.widget;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evrinor.web.AppTestSupport;
import com.evrinor.web.R;
import com.evrinor.web.fragment.TabIndexFragment;
import com.evrinor.web.fragment.TabOrderFlowFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.backend.BackendServer;

/**
 * The home tab's takings header adds up today's trade flows the backend holds for the shop; the eye
 * hides the amounts (****).
 */
@RunWith(RobolectricTestRunner.class)
public class IndexTopBusinessStatisticWidgetTest {

    private static final String MOBILE = "13800000406";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeHeaderShowsTodaysTakingsUntilTheEyeHidesThem() throws Exception {
        Activity main = TabOrderFlowFragmentTest.openMainScreen(server, MOBILE);
        // Minute precision matches the trade flows' Time format, so both records fall on today.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // Two records give "今日(2笔)", and 88 + 12.5 = 100.5, shown to two decimals as "100.50".
        server.addRecord(MOBILE, "TradeFlow", "tradeflow", "Time", now, "Amount", 88);
        server.addRecord(MOBILE, "TradeFlow", "tradeflow", "Time", now, "Amount", 12.5);

        // The home tab reloads when pulled down.
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // The records were added after the main screen opened, so the home tab is made to
            // reload them.
            if (tab instanceof TabIndexFragment) ((TabIndexFragment) tab).refreshData();
        }
        final View header = main.findViewById(R.id.topBusinessStatisticView);
        waitFor(() -> containsText(header, "今日(2笔)") && containsText(header, "100.50"));
        header.findViewById(R.id.eyeView).performClick();
        // Once the eye is tapped, the count is masked and the sum no longer appears.
        assertTrue(containsText(header, "今日(****笔)"));
        assertFalse(containsText(header, "100.50"));
    }
}
