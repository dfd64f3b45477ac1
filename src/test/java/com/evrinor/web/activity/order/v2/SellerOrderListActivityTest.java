package com.evrinor.web.activity.order.v2;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evrinor.web.AppTestSupport;
import com.evrinor.web.R;
import com.evrinor.web.activity.ReceiptActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BackendServer;

/** The seller order list's add button (开单) opens a new sale order, with the limits the backend gives. */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderListActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        AppTestSupport.signIn(server, "13800000301");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addButtonOpensANewSaleOrder() {
        // The controller is kept so that the screen can be taken through pause, stop and destroy
        // at the end.
        ActivityController<SellerOrderListActivity> screen = Robolectric.buildActivity(SellerOrderListActivity.class).setup();

        screen.get().findViewById(R.id.addView).performClick();

        Intent receipt = AppTestSupport.waitForStart(ReceiptActivity.class);
        // The new sale order screen gets its data through tag_data.
        assertTrue(receipt.hasExtra("tag_data"));
        // leaving the screen takes its list off the event bus (a later bill would reload it)
        screen.pause().stop().destroy();
    }
}
