/*
 * Checks paying the platform by bank card or Alipay against the test backend. The credit card
 * screen shows the amount and the grouped card number, and it refuses to pay until an expiry is
 * picked. With expiry and CVV2 it creates the order and opens the SMS-code dialog, and submitting
 * the code ends in a payment-incomplete dialog. The upgrade screens pay a created order by debit
 * card through the same code dialog or by Alipay, and the order record stays unpaid.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.evrinor.dh.dialog.TakeMoneyInputDialog;
import com.evrinor.web.R;
import com.evrinor.web.activity.ipay.IpayBindCardTest;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.RequestParameter.CreateOrderParameter;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Paying the platform with a verified credit card: the expiry is asked first; with expiry and
 * CVV2 an order is made and paid through the SMS-code dialog, and the stand-in's unpaid answer is shown.
 * An upgrade order paid by debit card goes through its channel's SMS-code dialog, by Alipay through the
 * SDK; either way it stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCreditCardTest {

    /**
     * Signs in with this number, and the card carries the same mobile.
     */
    private static final String MOBILE = "13800000132";

    @Test
    public void orderIsMadeAndPaidThroughCodeDialogAndStaysUnpaid() throws Exception {
        BackendServer server = startBackend();
        try {
            signIn(server, MOBILE);
            PayBankCardInfo card = new PayBankCardInfo();
            card.setId(9);
            card.setBankCode("ICBC");
            card.setBankName("工商银行");
            card.setCardNo("6222000033334444");
            card.setCardType(2);
            card.setVerifyStatus(1);
            card.setAccountName("张三");
            card.setIDNumber("11010519491231002X");
            card.setMobile(MOBILE);
            PayChannelInfo channel = new PayChannelInfo();
            channel.setPayChannelId("105");
            // The screen takes the card, channel and amount from extras. 120.5f is shown as
            // "120.50", and the 16-digit card number is shown in four groups of four.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayCreditCardActivity.class)
                    .putExtra("tag_data_paybankcard", card).putExtra("tag_data_channelinfo", channel).putExtra("tag_data_amount", 120.5f);
            PayCreditCardActivity screen = Robolectric.buildActivity(PayCreditCardActivity.class, intent).setup().get();
            assertEquals("120.50", ((TextView) screen.findViewById(R.id.moneyView)).getText().toString());
            assertEquals("6222 0000 3333 4444", ((TextView) screen.findViewById(R.id.banknoView)).getText().toString());

            // Saving with no expiry picked shows the 4-digit expiry toast, and no order is made.
            screen.findViewById(R.id.saveBtn).performClick();
            assertEquals("请输入4位有效期", ShadowToast.getTextOfLatestToast());

            // The expiry picker opens on click, and pressing its confirm button accepts the shown
            // value.
            screen.findViewById(R.id.validateView).performClick();
            IpayBindCardTest.click(screen.getWindow().getDecorView(), "确定");
            ((TextView) screen.findViewById(R.id.cvvView)).setText("123");
            screen.findViewById(R.id.saveBtn).performClick();
            // The code dialog is a TakeMoneyInputDialog added under the empty tag. It appears once
            // the order exists, and the order's amount is stored as the float's string "120.5".
            waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("") instanceof TakeMoneyInputDialog);
            assertTrue(server.records(MOBILE, "order").get(0).contains("\"Amount\":\"120.5\""));

            // The code is typed into the dialog fragment's own view, then submitted.
            View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("")).getView();
            ((TextView) dialog.findViewById(R.id.VcodeTxt)).setText("1234");
            dialog.findViewById(R.id.upCodeBtn).performClick();
            // The payment result comes back unpaid, shown in a dialog with the incomplete text.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付未完成"));
        } finally {
            server.stop();
        }
    }
    @Test
    public void upgradeOrderPaidByDebitCardOrAlipayStaysUnpaid() throws Exception {
        BackendServer server = startBackend();
        try {
            signIn(server, "13800000134");
            // Adds a pay channel record with id 401 for this user before the upgrade payment runs.
            server.addRecord("13800000134", "PayChannel", "paychannel", "PayChannelId", "401", "ChannelName", "快捷支付");
            CreateOrderParameter upgrade = new CreateOrderParameter();
            upgrade.setAmount("365");
            upgrade.setProduct("年费");
            // The upgrade order is created through the API first, so both payment screens below
            // pay the same order.
            OrderInfo order = new ApiServiceImpl().createOrder(upgrade).getData();
            PayBankCardInfo card = new PayBankCardInfo();
            card.setId(7);
            card.setBankCode("ICBC");
            card.setCardNo("6222000055556666");
            card.setCardType(1);
            card.setMobile("13800000134");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelUpActivity.class)
                    .putExtra("tag_orderinfo", order).putExtra("tag_card_data", card);
            LevelUpActivity screen = Robolectric.buildActivity(LevelUpActivity.class, intent).setup().get();
            // The upgrade screen shows the order amount 365 as "365.00元".
            assertEquals("365.00元", ((TextView) screen.findViewById(R.id.moneyView)).getText().toString());
            screen.findViewById(R.id.saveBtn).performClick();
            // As with the credit card, the code dialog is found under the empty tag once the card
            // payment has started.
            waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("") instanceof TakeMoneyInputDialog);
            View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("")).getView();
            ((TextView) dialog.findViewById(R.id.VcodeTxt)).setText("1234");
            dialog.findViewById(R.id.upCodeBtn).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付未完成"));

            // Opens the Alipay upgrade screen with the same order. Its pay click ends in the
            // failure toast.
            LevelUpAlipayActivity alipay = Robolectric.buildActivity(LevelUpAlipayActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LevelUpAlipayActivity.class).putExtra("tag_orderinfo", order)).setup().get();
            alipay.findViewById(R.id.saveBtn).performClick();
            waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
            // After both attempts, the first order record still has PayStatus 0.
            assertTrue(server.records("13800000134", "order").get(0).contains("\"PayStatus\":0"));
        } finally {
            server.stop();
        }
    }
}
