/*
 * Walks the buy screen from picking a card and channel in the side menu to creating an order. Both
 * are stored as server records before the screen opens. Each test starts its own backend inside
 * try/finally instead of using setUp and tearDown, so the server is stopped even when an assertion
 * fails. The menu helper finds the side menu fragment on the screen's support fragment manager,
 * and the tests wait on it while it opens, loads its lists and closes. Amount checks run on the
 * screen itself, and the created order is read back from the server's records.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.dialog.TakeMoneyInputDialog;
import com.evrinor.web.R;
import com.evrinor.web.widget.SelectMenuFrgmentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/**
 * Buying from the platform: card then channel from the side menu, the channel's fee shown for the
 * amount, an amount ending in three equal digits refused, then an order made and its SMS-code pay dialog opened.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyProductsTest {

    /**
     * Account shared by both tests; each test signs in on its own new server.
     */
    private static final String MOBILE = "13800000133";

    @Test
    public void cardAndChannelPickedThenOrderPaidByCode() throws Exception {
        BackendServer server = startBackend();
        try {
            signIn(server, MOBILE);
            // One stored card; its bank name, trailing digits and holder name show up later in the
            // channel summary text.
            server.addRecord(MOBILE, "PayBankCard", "paybankcard", "BankCode", "ICBC", "BankName", "工商银行", "CardNo", "6222000055556666",
                    "CardType", 1, "AccountName", "张三", "Mobile", MOBILE, "CVVStatus", 1);
            // One channel at rate 0.6, with amount and count limits that leave room for the 120.5
            // order below.
            server.addRecord(MOBILE, "PayChannel", "paychannel", "PayChannelId", "301", "ChannelName", "快捷支付", "CommissionRate", "0.6",
                    "AmountLimits", "{\"SingleMax\":5000000,\"SingleMin\":100,\"DayMax\":10000000,\"DayLimits\":10000000}",
                    "NumberLimits", "{\"TopUp\":{\"Daily\":{\"Max\":5,\"Remainder\":5}}}");
            // A plain activity is only the context for start; the intent it fires is captured and
            // built as the real screen.
            BuyProductsActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
            BuyProductsActivity screen = Robolectric.buildActivity(BuyProductsActivity.class, waitForStart(BuyProductsActivity.class)).setup().get();

            screen.findViewById(R.id.select_channel_layout).performClick();
            waitFor(() -> menu(screen) != null && menu(screen).getView() != null);
            ListView cards = (ListView) menu(screen).getView().findViewById(R.id.lv_bankcardlist);
            waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
            // Picking the first card swaps the menu to its channel list, which is why the next
            // wait looks for lv_channellist inside the same menu view.
            cards.performItemClick(null, 0, 0);
            waitFor(() -> menu(screen).getView().findViewById(R.id.lv_channellist) != null
                    && ((ListView) menu(screen).getView().findViewById(R.id.lv_channellist)).getAdapter() != null);
            ListView channels = (ListView) menu(screen).getView().findViewById(R.id.lv_channellist);
            channels.getAdapter().getView(0, null, channels).performClick();
            TextView channelInfo = (TextView) screen.findViewById(R.id.tv_select_channel_info);
            waitFor(() -> channelInfo.getText().toString().contains("快捷支付"));
            // The summary joins bank, the last three card digits (666 from 6222000055556666) and
            // holder with slashes, and puts the channel name on a second line.
            assertEquals("工商银行/尾号666/张三\n快捷支付", channelInfo.getText().toString());

            EditText amount = (EditText) screen.findViewById(R.id.et_amount);
            amount.setText("20000");
            screen.findViewById(R.id.btn_commit).performClick();
            // 20000 has three zeros in a row before the decimal point, so commit is refused with a
            // dialog. That dialog is dismissed so the later check sees a new one.
            assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小数点前三位不允许相同"));
            ShadowDialog.getLatestDialog().dismiss();

            amount.setText("120.5");
            // The fee is taken as a percent: 120.5 × 0.6 / 100 = 0.723, shown with two decimals as
            // 0.72.
            assertEquals("手续费:0.72元", ((TextView) screen.findViewById(R.id.tv_pay_quota)).getText().toString());
            ((EditText) screen.findViewById(R.id.et_mark)).setText("年费");
            screen.findViewById(R.id.btn_commit).performClick();
            // The pay dialog replaces the side menu under the same lookup tag, so finding it there
            // shows the order request has returned.
            waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("") instanceof TakeMoneyInputDialog);
            String order = server.records(MOBILE, "order").get(0);
            // The amount is stored as the text typed in, and the note field becomes the order's
            // Product value.
            assertTrue(order.contains("\"Amount\":\"120.5\"") && order.contains("\"Product\":\"年费\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void backOnTheCardPageClosesTheMenu() throws Exception {
        BackendServer server = startBackend();
        try {
            signIn(server, MOBILE);
            BuyProductsActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
            BuyProductsActivity screen = Robolectric.buildActivity(BuyProductsActivity.class, waitForStart(BuyProductsActivity.class)).setup().get();

            screen.findViewById(R.id.select_channel_layout).performClick();
            waitFor(() -> menu(screen) != null && menu(screen).getView() != null);
            // The back view on the first (card) page closes the whole menu instead of stepping
            // back, so the fragment lookup goes back to null.
            menu(screen).getView().findViewById(R.id.view_go_back).performClick();
            waitFor(() -> menu(screen) == null);
        } finally {
            server.stop();
        }
    }

    /**
     * Returns null both when no fragment has that tag and when it holds a different fragment, such
     * as the pay dialog, so callers can wait for the menu to open or close.
     */
    private static SelectMenuFrgmentDialog menu(BuyProductsActivity screen) {
        Fragment menu = screen.getSupportFragmentManager().findFragmentByTag("");
        return menu instanceof SelectMenuFrgmentDialog ? (SelectMenuFrgmentDialog) menu : null;
    }
}
