/*
 * Drives the order-push list from the shop hub through the receipt settings, then removes one of
 * two seeded push accounts and checks both the reloaded list and the backend. Each navigation step
 * reads the intent the previous screen started and builds the next activity from it, so the real
 * extras flow along. The two private helpers unwrap the ListView's adapter so that only data rows
 * are counted and read.
 */
package com.evrinor.web.activity.push;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrinor.web.R;
import com.evrinor.web.activity.cashaccount.ReceiptManagerActivity;
import com.evrinor.web.activity.shop.BusinessMngActivity;
import com.evrinor.web.model.ResponseModel.order.v2.PushedWxInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/**
 * The order-push list, opened from the receipt settings, against the backend stand-in: it lists the
 * accounts the shop's order messages are pushed to, and a removed account leaves the backend and the
 * list, which loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPushActivityTest {

    /**
     * This number both signs in and keys the seeded push records.
     */
    private static final String MOBILE = "13800000091";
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
    public void removedAccountLeavesTheList() throws Exception {
        // Two accounts are seeded under OpenIgnorePush, and the final check counts what is left
        // there.
        server.addRecord(MOBILE, "OpenIgnorePush", "openignorepush", "OpenId", "open1", "Nickname", "粉丝甲");
        server.addRecord(MOBILE, "OpenIgnorePush", "openignorepush", "OpenId", "open2", "Nickname", "粉丝乙");
        Activity hub = Robolectric.buildActivity(BusinessMngActivity.class).setup().get();
        hub.findViewById(R.id.settingLayout).performClick();
        Activity settings = Robolectric.buildActivity(ReceiptManagerActivity.class, waitForStart(ReceiptManagerActivity.class)).setup().get();
        settings.findViewById(R.id.orderPushLayout).performClick();
        Activity screen = Robolectric.buildActivity(OrderPushActivity.class, waitForStart(OrderPushActivity.class)).setup().get();
        // The ListView sits inside the pull-to-refresh container, so it is looked up in two steps.
        final ListView list = (ListView) screen.findViewById(R.id.ptrListView).findViewById(R.id.listView);
        // rows() returns 0 until the adapter is set, so this wait can start before the first load
        // finishes.
        waitFor(() -> rows(list) == 2);

        // Row order is not assumed: if the backend returns the second account first, first becomes
        // 1.
        int first = ((PushedWxInfo) wrapped(list).getItem(0)).getNickname().equals("粉丝甲") ? 0 : 1;
        // getView with a null convertView builds a fresh row bound to that item, and its remove
        // button is clicked directly.
        wrapped(list).getView(first, null, list).findViewById(R.id.btnView).performClick();
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认移除粉丝甲吗?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // Confirming triggers a reload, so the wait is for the count to drop to one.
        waitFor(() -> rows(list) == 1);
        assertEquals("粉丝乙", ((PushedWxInfo) wrapped(list).getItem(0)).getNickname());
        // One record left on the backend shows the removal reached the server, not just the list.
        assertEquals(1, server.records(MOBILE, "OpenIgnorePush").size());
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers, and
     * unwrapping keeps positions aligned with the data items.
     */
    private static ListAdapter wrapped(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * A null adapter, before the first load, counts as no rows instead of throwing.
     */
    private static int rows(ListView list) {
        ListAdapter adapter = wrapped(list);
        return adapter == null ? 0 : adapter.getCount();
    }
}
