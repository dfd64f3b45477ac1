package com.evrinor.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.Receipt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The amount pad of a bill's collection: keys build a sum, and an amount above the unpaid rest
 * is refused before any payment starts.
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
}
