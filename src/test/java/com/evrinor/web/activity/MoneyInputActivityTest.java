/*
 * Drives the collection amount pad (MoneyInputActivity) of a bill. Two tests open it directly with
 * a 50.00 receipt and check that keys build both a sum and the typed expression, and that an
 * amount above the unpaid rest or an empty amount gives a toast and starts no screen. The third
 * test runs the whole path against the test backend. It goes from a friend's bill to its code
 * screen, the pad, the scanner result and the status and success screens. That last test also
 * checks the order record the backend stored.
 */
package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitForStart;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.Receipt;

import org.junit.Test;

import standin.backend.BackendServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The amount pad of a bill's collection: keys build a sum, and an amount above the unpaid rest
 * is refused before any payment starts; from a bill's code screen, the amount with the shop's
 * barcode pay on opens the scanner, and the payer's code scanned pays the bill.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyInputActivityTest {

    @Test
    public void keysAddUpAndAmountAboveUnpaidIsRefused() {
        // The pad opens with the receipt's unpaid amount already formatted to two decimals.
        MoneyInputActivity screen = openBillOf50();
        EditText amount = (EditText) screen.findViewById(R.id.text1);
        assertEquals("50.00", amount.getText().toString());

        // "empty" clears first, so the keys below build a fresh expression. Typing 1, 2, +, 3, .,
        // 5 gives the expression "12+3.5" in text2 and its running sum 12 + 3.5 = 15.5 in text1,
        // shown as "15.50".
        screen.findViewById(R.id.empty).performClick();
        screen.findViewById(R.id.one).performClick();
        screen.findViewById(R.id.two).performClick();
        screen.findViewById(R.id.plus).performClick();
        screen.findViewById(R.id.three).performClick();
        screen.findViewById(R.id.dot).performClick();
        screen.findViewById(R.id.five).performClick();
        assertEquals("15.50", amount.getText().toString());
        assertEquals("12+3.5", ((EditText) screen.findViewById(R.id.text2)).getText().toString());

        // After clearing, 6 and 0 make 60, which is above the bill's unpaid 50. So "=" shows the
        // over-amount toast instead of starting payment.
        screen.findViewById(R.id.empty).performClick();
        screen.findViewById(R.id.six).performClick();
        screen.findViewById(R.id.zero).performClick();
        screen.findViewById(R.id.equal).performClick();
        assertEquals("收款金额不能大于剩余应收金额", ShadowToast.getTextOfLatestToast());
        // No started activity proves the refusal happens before any scanner or payment screen
        // opens.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void amountDeletedToEmptyIsRefusedAsEmpty() {
        MoneyInputActivity screen = openBillOf50();
        EditText amount = (EditText) screen.findViewById(R.id.text1);
        screen.findViewById(R.id.empty).performClick();
        screen.findViewById(R.id.two).performClick();
        // Deleting the only typed digit leaves text1 empty. "=" then reports the empty amount
        // rather than running the amount comparison.
        screen.findViewById(R.id.delete).performClick();
        assertEquals("", amount.getText().toString());

        screen.findViewById(R.id.equal).performClick();
        assertEquals("订单金额不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void payersCodeScannedForABillPaysIt() throws Exception {
        // Each test that needs the backend starts its own server and stops it in finally, even
        // when an assertion fails.
        BackendServer server = startBackend();
        try {
            signIn(server, "13800000021");
            // Loads the signed-in user's record from the backend and stores it as the
            // application's shop info before any bill is made.
            WebApplication.getInstance().setShopInfo(new com.evrinor.web.api.impl.ApiServiceImpl()
                    .getUserInfo(AppPreferences.getToken(RuntimeEnvironment.getApplication()).getUserId()).getData());
            FriendItem friend = new FriendItem();
            friend.setFriendId("77");
            friend.setShopName("老王水果");
            // Starts the bill screen from a bare host activity with no order and with friend 77.
            // waitForStart returns the intent that was fired, and the screen is then built from
            // it.
            ReceiptActivity.startWithOrderAndFriend(Robolectric.setupActivity(Activity.class), null, friend);
            ReceiptActivity bill = Robolectric.buildActivity(ReceiptActivity.class, waitForStart(ReceiptActivity.class)).setup().get();
            ((EditText) bill.findViewById(R.id.moneyView)).setText("60");
            ((EditText) bill.findViewById(R.id.reducedAmountView)).setText("10");
            ((TextView) bill.findViewById(R.id.contentView)).setText("两箱梨");
            // Saving 60 with a 10 reduction leaves 60 - 10 = 50 unpaid, and that is the value the
            // pad later shows as "50.00".
            bill.findViewById(R.id.saveBtn).performClick();
            QrReceiptActivity code = Robolectric.buildActivity(QrReceiptActivity.class, waitForStart(QrReceiptActivity.class)).setup().get();

            // 收款 on the code screen: the pad asks the bill's unpaid amount, then the payer's code is scanned.
            code.findViewById(R.id.scanBtn).performClick();
            // The code screen's scan button opens the pad, which is built from the intent it
            // started.
            MoneyInputActivity pad = Robolectric.buildActivity(MoneyInputActivity.class, waitForStart(MoneyInputActivity.class)).setup().get();
            assertEquals("50.00", ((EditText) pad.findViewById(R.id.text1)).getText().toString());
            // Pressing "=" with the prefilled 50 opens the scanner. The receipt it carries under
            // "tag_data_receipt" holds amount 50.
            pad.findViewById(R.id.equal).performClick();
            Intent scan = waitForStart(CaptureActivity.class);
            assertEquals(50f, ((Receipt) scan.getSerializableExtra("tag_data_receipt")).getOrderinfo().getAmount(), 0f);
            // Feeds the scanner's answer back to the pad as an OK result with the payer's code
            // under "capture". This is what triggers the payment.
            shadowOf(pad).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("capture", "134567890123456789"));
            RemoteReceiptStatusActivity status = Robolectric.buildActivity(RemoteReceiptStatusActivity.class, waitForStart(RemoteReceiptStatusActivity.class)).setup().get();
            // The status screen formats the paid amount with the currency sign and two decimals.
            assertEquals("¥50.00元", ((TextView) status.findViewById(R.id.moneyView)).getText().toString());
            // The first "orderv2" record the backend holds for this user is marked paid.
            assertTrue(server.records("13800000021", "orderv2").get(0).contains("\"PayStatus\":1"));
            // The success screen gets the amount as a float's string, so 50 arrives as "50.0".
            assertEquals("50.0", waitForStart(PaySuccessActivity.class).getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            server.stop();
        }
    }

    /**
     * Builds a receipt whose order has id "1" and amount 50, and opens the pad with it under the
     * "tag_data" extra. The pad is created directly, with no backend.
     */
    private static MoneyInputActivity openBillOf50() {
        OrderInfo order = new OrderInfo();
        order.setOrderId("1");
        order.setAmount(50f);
        Receipt receipt = new Receipt();
        receipt.setOrderinfo(order);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyInputActivity.class).putExtra("tag_data", receipt);
        return Robolectric.buildActivity(MoneyInputActivity.class, intent).setup().get();
    }
}
