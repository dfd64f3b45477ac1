package com.evrinor.web.activity.priceproduct;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * Viewer tracking: a product view the backend logged is listed on the view-log screen with what
 * was viewed; the viewer's page, opened from it, shows the viewer and offers adding them as a customer.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewLogListTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000065");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loggedViewIsListed() {
        server.addRecord("13800000065", "PriceProduct", "viewlog", "Type", 2, "ProName", "红富士苹果",
                "ViewerOpenName", "小王", "ViewTime", "2026-12-01 10:20:30");
        ViewLogListActivity screen = Robolectric.buildActivity(ViewLogListActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("查阅了商品:红富士苹果", ((TextView) row.findViewById(R.id.messageView)).getText().toString());
        assertEquals("小王", ((TextView) row.findViewById(R.id.wechatNameView)).getText().toString());
    }

    @Test
    public void viewerPageShowsTheViewerAndOffersAddingThem() {
        server.addRecord("13800000065", "PriceProduct", "viewlog", "Type", 2, "ProName", "红富士苹果",
                "ViewerOpenId", "o-1", "ViewerOpenName", "小王", "ViewerName", "王先生", "ViewTime", "2026-12-01 10:20:30");
        ViewLogListActivity screen = Robolectric.buildActivity(ViewLogListActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).performClick();
        ViewLogWithAccountIdListActivity viewer = Robolectric.buildActivity(ViewLogWithAccountIdListActivity.class, waitForStart(ViewLogWithAccountIdListActivity.class)).setup().get();
        final ListView logs = (ListView) viewer.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        waitFor(() -> logs.getHeaderViewsCount() == 1 && logs.getAdapter() != null);
        final TextView nickname = (TextView) logs.getAdapter().getView(0, null, logs).findViewById(R.id.wechatNameView2);
        waitFor(() -> nickname.getText().toString().equals("小王"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.addView).getVisibility());
    }
}
