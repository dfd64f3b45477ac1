/*
 * Exercises the bill screen against a local backend, signed in as one shop whose details are
 * loaded into the application the way the main tab screen loads them. The first test opens the
 * bill screen for a customer through its static starter and fills in amount, discount and content.
 * It saves, then follows the intent to the payment code screen, checking the stored orderv2
 * record, the fee wording and the discounted amount. It then saves a second bill with the fee
 * switch flipped. The second test saves with no amount and checks the refusal dialog and that no
 * order was stored.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static com.evrinor.web.AppTestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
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

/** A sales bill (开单) made on the bill screen for a customer goes to the stand-in and on to its payment code; one without an amount is refused. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000031");
        // As MainTabActivity does on start: the shop's details for the code screens.
        WebApplication.getInstance().setShopInfo(new com.evrinor.web.api.impl.ApiServiceImpl()
                .getUserInfo(com.evrinor.dh.prefs.AppPreferences.getToken(RuntimeEnvironment.getApplication()).getUserId()).getData());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void billForCustomerIsCreatedAndShownAsCode() {
        FriendItem friend = new FriendItem();
        friend.setFriendId("77");
        friend.setShopName("老王水果");
        // The starter needs a live activity to start from, and a bare Activity built here serves;
        // null is passed for the order, and only the friend is given.
        ReceiptActivity.startWithOrderAndFriend(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null, friend);
        // waitForStart returns the intent the starter fired, and that intent is then used to build
        // the screen, because Robolectric records started activities without creating them.
        Intent open = waitForStart(ReceiptActivity.class);
        ReceiptActivity screen = Robolectric.buildActivity(ReceiptActivity.class, open).setup().get();
        assertEquals("老王水果", ((TextView) screen.findViewById(R.id.friendNameView)).getText().toString());

        ((EditText) screen.findViewById(R.id.moneyView)).setText("12.5");
        ((EditText) screen.findViewById(R.id.reducedAmountView)).setText("2.5");
        ((TextView) screen.findViewById(R.id.contentView)).setText("苹果两箱");
        // Waiting for the code screen's intent also means the save has returned, so the order
        // record can be read right after.
        screen.findViewById(R.id.saveBtn).performClick();
        Intent code = waitForStart(QrReceiptActivity.class);
        String order = server.records("13800000031", "orderv2").get(0);
        // The record is passed as the assertion message, so a failure prints the stored JSON.
        assertTrue(order, order.contains("苹果两箱") && order.contains("12.5"));
        QrReceiptActivity codeScreen = Robolectric.buildActivity(QrReceiptActivity.class, code).setup().get();
        // With the fee switch untouched, the code screen shows the wording for the payee bearing
        // the fee.
        assertEquals("收款方承担手续费", ((TextView) codeScreen.findViewById(R.id.moneyAndCommissionSchemeView)).getText().toString());
        // The discount is off what the code asks.
        assertEquals("¥10.00元", ((TextView) codeScreen.findViewById(R.id.moneyView)).getText().toString());
        // An amount of 12.5 less a discount of 2.5 gives 10.00, formatted to two decimal places in
        // both views.
        assertEquals("10.00", ((TextView) codeScreen.findViewById(R.id.orderMoneyView)).getText().toString());

        // 付款方承担 switched on: the bill is stored as the payer bearing the fee.
        ReceiptActivity.startWithOrderAndFriend(screen, null, friend);
        // A second bill for the same friend; it is the second stored record, index 1, that is
        // checked below.
        ReceiptActivity payerPays = Robolectric.buildActivity(ReceiptActivity.class, waitForStart(ReceiptActivity.class)).setup().get();
        ((EditText) payerPays.findViewById(R.id.moneyView)).setText("20");
        ((TextView) payerPays.findViewById(R.id.contentView)).setText("梨一箱");
        // Flipping the switch is what makes this bill's stored fee wording differ from the first
        // bill's default.
        payerPays.findViewById(R.id.poundageSwitchbtn).performClick();
        payerPays.findViewById(R.id.saveBtn).performClick();
        waitForStart(QrReceiptActivity.class);
        assertTrue(server.records("13800000031", "orderv2").get(1).contains("付款方承担手续费"));
    }

    @Test
    public void billWithoutAmountIsRefused() {
        ReceiptActivity.start(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        ReceiptActivity screen = Robolectric.buildActivity(ReceiptActivity.class, waitForStart(ReceiptActivity.class)).setup().get();
        // Lets the screen's start-up background work finish before the save click, so the refusal
        // comes from the empty amount.
        waitForTasks();
        screen.findViewById(R.id.saveBtn).performClick();
        // Idling shows the dialog, so its decor view can be searched for the message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "金额不能为空"));
        // The refused bill must leave no order record behind.
        assertEquals(0, server.records("13800000031", "orderv2").size());
    }
}
