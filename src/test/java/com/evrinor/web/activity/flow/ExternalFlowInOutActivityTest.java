package com.evrinor.web.activity.flow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.evrinor.web.AppTestSupport;
import com.evrinor.web.R;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.api.impl.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** The third-party flows screen lists the month's third-party receipts the backend groups, under their total. */
@RunWith(RobolectricTestRunner.class)
public class ExternalFlowInOutActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        AppTestSupport.signIn(server, "13800000304");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void incomeTabListsTheGroupedFlows() throws Exception {
        final RequestParams params = new RequestParams();
        params.addParam("groupName", "微信");
        params.addParam("billCount", "2");
        params.addParam("totalAmount", "20");
        // The instance initializer sends the stat as soon as the anonymous client is built, so the
        // backend holds it before the screen makes its first load.
        new HttpApiClient() {
            {
                requestPost("/TradeFlowV2/AddExternalFlowsStat", params);
            }
        };

        Activity screen = Robolectric.buildActivity(ExternalFlowInOutActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.viewPager).findViewById(R.id.listView);
        // The list's pull-to-refresh scroller re-posts itself while the test clock stands still, so the
        // main looper never idles: its tasks run one at a time until the list is filled.
        long end = System.currentTimeMillis() + 20000;
        while (list.getAdapter() == null || list.getAdapter().getCount() != 2) {
            // Fails after 20 seconds of wall time, so the test never hangs if the list never
            // reaches two rows.
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }

        // One group was posted, yet the list counts two rows: the group is row 1, below one other
        // row.
        assertTrue(AppTestSupport.containsText(list.getAdapter().getView(1, null, list), "微信(2笔)"));
        assertTrue(AppTestSupport.containsText(list.getAdapter().getView(1, null, list), "20.00"));
    }
}
