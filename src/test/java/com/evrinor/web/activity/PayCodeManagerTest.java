/*
 * Starts a local backend, signs in and saves one receipt card for the shop through the card API
 * before the screen opens, so the card tab has exactly one row to show. The test moves the pager
 * to its second page and waits for the list to load that card. It then clicks the action bar's
 * menu button and checks which screen and default title the add flow is given.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrinor.web.R;
import com.evrinor.web.activity.receiptcard.AddReceiptCardActivity;
import com.evrinor.web.widget.ptrlistview.ReceiptCardPtrListView;
import com.example.customerloopview_lib.NoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** The pay-code manager's second tab lists the shop's receipt cards; its add button names the next card. */
@RunWith(RobolectricTestRunner.class)
public class PayCodeManagerTest {

    private static final String MOBILE = "13800000051";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        int shopId = signIn(server, MOBILE).getShopId();
        // The shop id comes from the sign-in; the card is saved under the title the assertion
        // later expects, so the list should show this single row.
        new com.evrinor.web.api.impl.ReceiptCardApi().modifyReceiptCard("", "前台", "" + shopId, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cardTabListsCardsAndAddNamesTheNext() {
        PayCodeManagerActivity screen = Robolectric.buildActivity(PayCodeManagerActivity.class).setup().get();
        ((NoScrollViewPager) screen.findViewById(R.id.vp)).setCurrentItem(1, false);
        final ReceiptCardPtrListView cards = (ReceiptCardPtrListView) screen.findViewById(R.id.ptrlistview);
        // The list fills asynchronously, and the null check keeps the condition from failing while
        // no data has arrived yet.
        waitFor(() -> cards.getData() != null && cards.getData().size() == 1);
        assertEquals("前台", cards.getData().get(0).getTitle());

        screen.findViewById(R.id.actionbar).findViewById(R.id.mMenuButton).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddReceiptCardActivity.class.getName(), add.getComponent().getClassName());
        // With one card stored, the expected default name carries the number 2, the next one after
        // the existing card.
        assertEquals("收款码2", add.getStringExtra("tag_title"));
    }
}
