package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitForStart;

import android.content.Intent;
import android.widget.EditText;

import com.evrinor.web.R;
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
 * is refused before any payment starts; an allowed amount, with the shop's barcode pay on, opens
 * the scanner for the payer's code.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyInputActivityTest {

    @Test
    public void keysAddUpAndAmountAboveUnpaidIsRefused() {
        OrderInfo order = new OrderInfo();
        order.setOrderId("1");
        order.setAmount(50f);
        Receipt receipt = new Receipt();
        receipt.setOrderinfo(order);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyInputActivity.class).putExtra("tag_data", receipt);
        MoneyInputActivity screen = Robolectric.buildActivity(MoneyInputActivity.class, intent).setup().get();
        EditText amount = (EditText) screen.findViewById(R.id.text1);
        assertEquals("50.00", amount.getText().toString());

        screen.findViewById(R.id.empty).performClick();
        screen.findViewById(R.id.one).performClick();
        screen.findViewById(R.id.two).performClick();
        screen.findViewById(R.id.plus).performClick();
        screen.findViewById(R.id.three).performClick();
        screen.findViewById(R.id.dot).performClick();
        screen.findViewById(R.id.five).performClick();
        assertEquals("15.50", amount.getText().toString());
        assertEquals("12+3.5", ((EditText) screen.findViewById(R.id.text2)).getText().toString());

        screen.findViewById(R.id.empty).performClick();
        screen.findViewById(R.id.six).performClick();
        screen.findViewById(R.id.zero).performClick();
        screen.findViewById(R.id.equal).performClick();
        assertEquals("收款金额不能大于剩余应收金额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void amountWithBarcodePayOpensScanner() throws Exception {
        BackendServer server = startBackend();
        try {
            signIn(server, "13800000021");
            OrderInfo order = new OrderInfo();
            order.setOrderId("1");
            order.setAmount(50f);
            Receipt receipt = new Receipt();
            receipt.setOrderinfo(order);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyInputActivity.class).putExtra("tag_data", receipt);
            MoneyInputActivity screen = Robolectric.buildActivity(MoneyInputActivity.class, intent).setup().get();
            screen.findViewById(R.id.empty).performClick();
            screen.findViewById(R.id.two).performClick();
            screen.findViewById(R.id.zero).performClick();
            screen.findViewById(R.id.equal).performClick();
            Receipt scanned = (Receipt) waitForStart(CaptureActivity.class).getSerializableExtra("tag_data_receipt");
            assertEquals("1", scanned.getOrderinfo().getOrderId());
        } finally {
            server.stop();
        }
    }
}
