/*
 * Exercises OfflineReceiptActivity against a fresh BackendServer and sign-in per test. The first
 * two tests seed an order through TabOrderFlowFragmentTest.seedOrder and fetch its detail with
 * OrderApiImpl2. They pass it as "tag_data", plus a bill as "tag_billinfo" when an already
 * received amount is being edited. The third reaches the screen as a user would, from the orders
 * tab through SellerOrderDetailsActivity. Robolectric only records started intents, so each hop is
 * fetched with waitForStart and the next activity is built from it by hand.
 */
package com.evrinor.web.activity.order.v2;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.fragment.TabOrderFlowFragmentTest;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.BackendServer;

/**
 * Recording an offline payment for an order against the backend stand-in: an empty amount is
 * refused, an amount with a note is posted and the receipt-finished page opens; a part of a bill
 * received from its detail leaves the bill partly paid.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineReceiptActivityTest {

    /**
     * The signed-in number whose OrderV2 records are read back after a receipt is posted.
     */
    private static final String MOBILE = "13800000405";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() throws Exception {
        // What the main screen started (its red dots, its lists) ends here, not in the next test.
        Thread.sleep(300);
        // Idling runs whatever the main looper still holds while the server is up; the server is
        // stopped only afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void emptyAmountIsRefusedAndAnAmountIsRecorded() throws Exception {
        TabOrderFlowFragmentTest.seedOrder("O4001", "王五", "30");
        // The detail is read back from the backend, so the screen gets the same order the backend
        // holds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineReceiptActivity.class)
                .putExtra("tag_data", new OrderApiImpl2().fetchSellerOrderDetail("O4001").getData());
        Activity screen = Robolectric.buildActivity(OfflineReceiptActivity.class, intent).setup().get();
        CustomButtonTop actionBar = (CustomButtonTop) screen.findViewById(R.id.actionbar);

        // With the amount field still empty, pressing the menu brings up a dialog carrying the
        // prompt; the check searches that dialog's whole decor view for the text.
        actionBar.getMenuButton().performClick();
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请输入本次收款金额"));

        ((EditText) screen.findViewById(R.id.moneyView)).setText("30");
        ((EditText) screen.findViewById(R.id.remarkView)).setText("现金收讫");
        // The second press, with an amount and a note filled in, posts the receipt.
        actionBar.getMenuButton().performClick();
        assertNotNull(waitForStart(ReceiptFinishActivity.class));
        // The joined OrderV2 records contain the typed note, so the note was posted with the
        // receipt.
        assertTrue(String.join("", server.records(MOBILE, "OrderV2")).contains("现金收讫"));
    }

    @Test
    public void discountGivenWhileEditingAReceiptKeepsThatReceiptsAmountOpen() throws Exception {
        TabOrderFlowFragmentTest.seedOrder("O4003", "王五", "30");
        OrderApiImpl2 api = new OrderApiImpl2();
        // A receipt of 10 is recorded against O4003 before the screen opens, so the order has a
        // bill to edit.
        api.submitOrder("O4003", "10", "2026-12-13", "", "", "0", "", "", "");
        // The detail is fetched after that receipt, so getBills() holds it at index 0.
        SellerOrderDetailInfo order = api.fetchSellerOrderDetail("O4003").getData();
        // the 10.00 received is edited: up to 30.00 may be taken again
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineReceiptActivity.class)
                .putExtra("tag_data", order).putExtra("tag_billinfo", order.getBills().get(0));
        OfflineReceiptActivity screen = Robolectric.buildActivity(OfflineReceiptActivity.class, intent).setup().get();
        final TextView unpaid = (TextView) screen.findViewById(R.id.unpaidAmountView);
        // The order's 30 less the 10 received leaves 20; editing that receipt gives its 10 back,
        // so 20 + 10 = 30.00.
        assertEquals("30.00元", unpaid.getText().toString());

        // a 5.00 discount leaves 25.00 to take
        screen.findViewById(R.id.reducedView).performClick();
        // Idling commits the fragment transaction that shows the discount dialog, so it is in the
        // fragment list read next.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        // The newest fragment, the last in the list, is taken as the discount dialog.
        DialogFragment discount = (DialogFragment) fragments.get(fragments.size() - 1);
        ((EditText) discount.getDialog().findViewById(R.id.moneyView)).setText("5");
        discount.getDialog().findViewById(R.id.positive).performClick();
        // The unpaid text is rewritten only after the discount is applied, so the test polls for
        // the discount label.
        waitFor(() -> unpaid.getText().toString().contains("优惠金额"));
        // 30.00 minus the 5.00 discount leaves 25.00, followed by the discount itself.
        assertEquals("25.00元,优惠金额:5.00元", unpaid.getText().toString());
    }

    @Test
    public void partReceiptFromTheDetailLeavesTheBillPartlyPaid() throws Exception {
        // This test signs in through the main screen of an enterprise shop with its own number,
        // not the one from setUp.
        Activity main = TabOrderFlowFragmentTest.openEnterpriseShop(server, "13800000406");
        TabOrderFlowFragmentTest.makeBill(new FriendApiImpl().addInternalFriend("老王", null).getData(), "40", "苹果");
        main.findViewById(R.id.tab_orderflow).performClick();
        final ListView list = TabOrderFlowFragmentTest.orderList(main);
        // Row 1 is the bill made above; the test waits until the list has both rows before
        // clicking it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).performClick();
        // The detail is built from the intent the row click started.
        Activity detail = Robolectric.buildActivity(SellerOrderDetailsActivity.class, waitForStart(SellerOrderDetailsActivity.class)).setup().get();

        // 收款, then 线下收款: 10 of the 40
        detail.findViewById(R.id.offReceiptBtn).performClick();
        // The 线下收款 choice starts OfflineReceiptActivity, picked up on the next line.
        detail.findViewById(R.id.offlineView).performClick();
        Activity screen = Robolectric.buildActivity(OfflineReceiptActivity.class, waitForStart(OfflineReceiptActivity.class)).setup().get();
        // Nothing has been received yet, so the whole 40.00 is to be taken.
        assertEquals("40.00", ((TextView) screen.findViewById(R.id.neeedReceiptAmountView)).getText().toString());
        ((EditText) screen.findViewById(R.id.moneyView)).setText("10");
        ((CustomButtonTop) screen.findViewById(R.id.actionbar)).getMenuButton().performClick();

        // the detail opens again: the bill is still 40.00, 10.00 of it paid
        Activity again = Robolectric.buildActivity(SellerOrderDetailsActivity.class, waitForStart(SellerOrderDetailsActivity.class)).setup().get();
        // The detail started again after the receipt shows the bill as partly paid.
        assertEquals("未读 | 部分付款", ((TextView) again.findViewById(R.id.payStatusView)).getText().toString());
        // The bill's amount stays 40.00; the part received is shown separately.
        assertEquals("40.00", ((TextView) again.findViewById(R.id.amountView)).getText().toString());
        // Only the 10 taken on the receipt screen is counted as received.
        assertEquals("+10.00", ((TextView) again.findViewById(R.id.recieveAmountView)).getText().toString());
    }
}
