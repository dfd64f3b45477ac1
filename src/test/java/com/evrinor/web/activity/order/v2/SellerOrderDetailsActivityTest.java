/*
 * Tests SellerOrderDetailsActivity reached from the orders tab of the main screen. setUp starts a
 * BackendServer and stores its URL in AppPreferences with the first-open flag cleared; each test
 * passes its own number to openMainScreen or openEnterpriseShop. openDetail seeds order O2001 of
 * 12.50, opens the orders tab and clicks row 1. It then drains the started intents until it finds
 * the detail's and builds the activity from it. openReductionDialog clicks the reduction row and
 * returns the latest dialog once it holds a money field. tearDown waits and idles the main looper
 * before the server is stopped.
 */
package com.evrinor.web.activity.order.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.AppTestSupport;
import com.evrinor.web.R;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.fragment.TabOrderFlowFragmentTest;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/**
 * An order's detail, opened from its row in the orders tab, against the backend stand-in; deleting
 * it there removes it from the backend and closes the screen; a reduction over the unpaid amount is
 * rolled back and one within it is saved and lowers what the bill owes; a bill made on the bill
 * screen shows its type and status and can be set complete.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderDetailsActivityTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started with 0 and its URL is read back with url() rather than assumed.
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // The server's URL is stored as the app's server address before any screen is built.
        AppPreferences.setServerIp(app, server.url());
        // First-open is set to false before the main screen is built by each test.
        AppPreferences.setFirstOpenProtocol(app, false);
    }

    @After
    public void tearDown() throws Exception {
        // What the main screen started (its red dots, its lists) ends here, not in the next test.
        Thread.sleep(300);
        // Runs what the main looper still holds while the server is still up.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void orderRowOpensItsDetail() throws Exception {
        Activity detail = openDetail("13800000201");

        // The seeded amount "12.50" is shown as it was given.
        assertEquals("12.50", ((TextView) detail.findViewById(R.id.amountView)).getText().toString());
        assertEquals("货款", ((TextView) detail.findViewById(R.id.productView)).getText().toString());
        assertEquals("O2001", ((TextView) detail.findViewById(R.id.orderNoView)).getText().toString());
        assertEquals("未读 | 未付款", ((TextView) detail.findViewById(R.id.payStatusView)).getText().toString());
        // The order's pay code, the mini program code the backend makes for it.
        final ImageView payCode = (ImageView) detail.findViewById(R.id.screenshotPayCodeView).findViewById(R.id.qrCodeView);
        // The pay code image arrives asynchronously, so the test polls until the ImageView has a
        // drawable.
        AppTestSupport.waitFor(() -> payCode.getDrawable() != null);
    }

    @Test
    public void deletingTheOrderRemovesItAndClosesTheDetail() throws Exception {
        final Activity detail = openDetail("13800000202");

        detail.findViewById(R.id.deleteBtn).performClick();
        // The delete goes through a confirmation dialog; its OK button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // The screen closes itself once the backend has accepted the delete.
        AppTestSupport.waitFor(detail::isFinishing);

        // An empty first page of seller orders shows the backend no longer holds the order.
        assertEquals(0, new OrderApiImpl2().fetchSellerOrders("", "", "", "", "", 0, 1, 20, -1).getData().size());
    }

    @Test
    public void reductionOverTheUnpaidAmountIsRolledBackAndOneWithinIsSaved() throws Exception {
        Activity detail = openDetail("13800000203");
        Dialog dialog = openReductionDialog(detail);
        EditText money = (EditText) dialog.findViewById(R.id.moneyView);

        // A valid first value; the next over-limit value rolls back to it.
        money.setText("2");
        // 20 is more than the 12.50 unpaid, so the field reverts to the previous text "2".
        money.setText("20");
        assertEquals("2", money.getText().toString());
        // 2.5 is within the limit and is kept; the unpaid line shows 12.50 - 2.50 = 10.00.
        money.setText("2.5");
        assertEquals("10.00元", ((TextView) dialog.findViewById(R.id.unpaidAmountView)).getText().toString());

        dialog.findViewById(R.id.positive).performClick();
        final TextView reduced = (TextView) detail.findViewById(R.id.reducedAmountView);
        // Once saved, the detail shows the reduction as a negative amount.
        AppTestSupport.waitFor(() -> reduced.getText().toString().equals("-2.50"));
        // the bill now owes 2.50 less
        detail.findViewById(R.id.reduced_layout).performClick();
        // The test waits for a dialog other than the first one, and one that holds the unpaid
        // view, so it does not read the stale dialog.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().findViewById(R.id.unpaidAmountView) != null);
        // The reopened dialog starts from 10.00, so the saved 2.50 is counted against the bill.
        assertEquals("10.00元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.unpaidAmountView)).getText().toString());
    }

    @Test
    public void firstReductionTypedOverTheUnpaidAmountIsRolledBack() throws Exception {
        Activity detail = openDetail("13800000205");
        Dialog dialog = openReductionDialog(detail);
        EditText money = (EditText) dialog.findViewById(R.id.moneyView);

        // With no earlier value to fall back to, an over-limit first entry clears the field to
        // empty.
        money.setText("20");
        assertEquals("", money.getText().toString());
        // The unpaid line keeps the full 12.50 because nothing was accepted.
        assertEquals("12.50元", ((TextView) dialog.findViewById(R.id.unpaidAmountView)).getText().toString());
    }

    @Test
    public void billMadeOnTheBillScreenShowsItsTypeAndStatusAndIsSetComplete() throws Exception {
        // Signs in through the enterprise shop's main screen with this test's own number.
        Activity main = TabOrderFlowFragmentTest.openEnterpriseShop(server, "13800000204");
        FriendItem customer = new FriendApiImpl().addInternalFriend("老王", null).getData();
        TabOrderFlowFragmentTest.makeBill(customer, "40", "苹果");
        main.findViewById(R.id.tab_orderflow).performClick();
        final ListView list = TabOrderFlowFragmentTest.orderList(main);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 0 of the list shows the 40.00 receivable; row 1 is the bill itself.
        assertTrue(AppTestSupport.containsText(list.getAdapter().getView(0, null, list), "应收40.00"));
        list.getAdapter().getView(1, null, list).performClick();
        Activity detail = Robolectric.buildActivity(SellerOrderDetailsActivity.class,
                AppTestSupport.waitForStart(SellerOrderDetailsActivity.class)).setup().get();
        assertEquals("老王", ((TextView) detail.findViewById(R.id.nameView)).getText().toString());
        // A bill made on the bill screen shows the type name "销售".
        assertEquals("销售", ((TextView) detail.findViewById(R.id.typeNameView)).getText().toString());
        final TextView status = (TextView) detail.findViewById(R.id.payStatusView);
        assertEquals("未读 | 未付款", status.getText().toString());

        // Completing goes through a confirmation dialog, like deleting does.
        detail.findViewById(R.id.completeBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // The status changes only after the backend replies, so the test polls for the completed
        // text.
        AppTestSupport.waitFor(() -> status.getText().toString().equals("未读 | 已完成"));
        // A completed bill hides the offline receipt button.
        assertEquals(View.GONE, detail.findViewById(R.id.offReceiptBtn).getVisibility());
    }

    /**
     * Builds the detail for the seeded order O2001 after signing in with the given number.
     */
    private Activity openDetail(String mobile) throws Exception {
        Activity main = TabOrderFlowFragmentTest.openMainScreen(server, mobile);
        TabOrderFlowFragmentTest.seedOrder("O2001", "李四", "12.50");
        main.findViewById(R.id.tab_orderflow).performClick();
        final ListView list = TabOrderFlowFragmentTest.orderList(main);
        // The list loads asynchronously; row 1 is the seeded order and is clicked next.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.getAdapter().getView(1, null, list).performClick();
        // A one-element array lets the lambda hand the intent out, since a lambda may only capture
        // effectively final locals.
        final Intent[] found = new Intent[1];
        AppTestSupport.waitFor(() -> {
            Intent intent;
            // getNextStartedActivity removes each intent it returns, so intents for other screens
            // are dropped. The search carries on across waitFor's polls until the detail's intent
            // turns up.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(SellerOrderDetailsActivity.class.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // The detail's intent must carry the order as "tag_data".
        assertTrue(found[0].hasExtra("tag_data"));
        return Robolectric.buildActivity(SellerOrderDetailsActivity.class, found[0]).setup().get();
    }

    private static Dialog openReductionDialog(Activity detail) {
        detail.findViewById(R.id.reduced_layout).performClick();
        // Polls until the latest dialog is the reduction dialog, the one with a money field, not
        // merely any dialog.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.moneyView) != null);
        return ShadowDialog.getLatestDialog();
    }
}
