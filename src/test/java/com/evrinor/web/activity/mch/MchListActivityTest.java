/*
 * Tests the merchant list and the screens it leads to, under Robolectric, against a backend
 * started and signed in before each test. Merchant, setting and card rows are added to the backend
 * first. Each screen is then built from the intent the previous one started. Assertions read the
 * rows the list adapters render: balances are stored as numbers and shown with two decimals. The
 * withdraw and card-switch tests also check the backend records once the UI reports success.
 */
package com.evrinor.web.activity.mch;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.withdraw.D0WithDrawOrderListActivity;
import com.evrinor.web.activity.withdraw.TakeD0MoneyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * The sub-merchant list against the backend stand-in: opened the way the home tab's
 * statistics widgets open it (settings first), it lists the merchants the backend holds; a D0
 * merchant's withdraw button takes an amount within its balance and lists the withdrawal; a
 * merchant's withdrawal card in use is switched, and no card is added past the setting's maximum.
 */
@RunWith(RobolectricTestRunner.class)
public class MchListActivityTest {

    private static final String MOBILE = "13800000092";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listShowsTheMerchantsTheBackendHolds() throws Exception {
        // SettleType 0 is shown as D1 and 1 as D0, as the assertions below expect.
        server.addRecord(MOBILE, "Merchant", "mch", "MchName", "一号商户", "BankName", "工商银行", "BankCode", "ICBC", "CardNo", "1234",
                "SettleType", 0, "Balance", 12.5);
        server.addRecord(MOBILE, "Merchant", "mch", "MchName", "二号商户", "BankName", "建设银行", "BankCode", "CCB", "CardNo", "5678",
                "SettleType", 1, "Balance", 3);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // start is called on a plain activity; waitForStart catches the intent it fires so the
        // list can be built from it.
        MchListActivity.start(home);
        Intent started = waitForStart(MchListActivity.class);

        Activity screen = Robolectric.buildActivity(MchListActivity.class, started).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // Rows load asynchronously, so the test waits until the adapter holds both merchants.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Flags instead of fixed positions, so the test does not depend on the order the backend
        // returns rows in.
        boolean d1 = false, d0 = false;
        for (int i = 0; i < 2; i++) {
            // Passing null to getView builds a fresh row each time. The bank name comes with the
            // last four card digits, and balance 12.5 shows as "12.50".
            d1 |= containsText(list.getAdapter().getView(i, null, list), "工商银行(尾号1234)")
                    && containsText(list.getAdapter().getView(i, null, list), "D1/可提现余额:12.50");
            // Balance 3 shows as "3.00".
            d0 |= containsText(list.getAdapter().getView(i, null, list), "D0/可提现余额:3.00");
        }
        assertTrue(d1);
        assertTrue(d0);
    }

    @Test
    public void d0MerchantWithdrawsWithinItsBalance() throws Exception {
        server.addRecord(MOBILE, "Merchant", "mch", "MchName", "三号商户", "BankName", "农业银行", "BankCode", "ABC", "CardNo", "4321",
                "SettleType", 1, "Balance", 30);
        MchListActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        Activity screen = Robolectric.buildActivity(MchListActivity.class, waitForStart(MchListActivity.class)).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The withdraw button lives in the row view, so the row is built and its takeView clicked.
        list.getAdapter().getView(0, null, list).findViewById(R.id.takeView).performClick();

        Activity take = Robolectric.buildActivity(TakeD0MoneyActivity.class, waitForStart(TakeD0MoneyActivity.class)).setup().get();
        final TextView balance = (TextView) take.findViewById(R.id.balanceView);
        // The balance view is filled after loading: 30 shows as "可提现余额:30.00".
        waitFor(() -> balance.getText().toString().equals("可提现余额:30.00"));
        EditText amount = (EditText) take.findViewById(R.id.amountView);
        // 30.01 is one cent over the balance of 30, so it is refused with a toast.
        amount.setText("30.01");
        take.findViewById(R.id.takeView).performClick();
        assertEquals("提现金额超过可提现余额", ShadowToast.getTextOfLatestToast());
        // 12.5 is within the balance; success shows as the order list being started.
        amount.setText("12.5");
        take.findViewById(R.id.takeView).performClick();

        Activity orders = Robolectric.buildActivity(D0WithDrawOrderListActivity.class, waitForStart(D0WithDrawOrderListActivity.class)).setup().get();
        final ListView rows = (ListView) orders.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertTrue(containsText(rows.getAdapter().getView(0, null, rows), "D0提现(尾号4321)"));
        assertTrue(containsText(rows.getAdapter().getView(0, null, rows), "12.50"));
        // The backend balance is reduced by the withdrawal: 30 - 12.5 = 17.5.
        assertTrue(server.records(MOBILE, "merchant").toString().contains("\"Balance\":17.5"));
    }

    @Test
    public void merchantSwitchesItsWithdrawalCardUpToItsMaximum() throws Exception {
        long mchId = server.addRecord(MOBILE, "Merchant", "mch", "MchName", "四号商户", "BankName", "工商银行", "BankCode", "ICBC",
                "CardNo", "7890", "SettleType", 0, "Balance", 1);
        // A maximum of 2 cards; the two cards added below reach it, so adding another is refused.
        server.addRecord(MOBILE, "Merchant", "setting", "Max", 2, "IsMultiMch", 0);
        // The first card is the default and in use; the test switches to the second.
        server.addRecord(MOBILE, "WithdrawCard", "card", "MchId", mchId, "BankName", "工商银行", "BankCode", "ICBC", "AccountNo", "6222021234567890",
                "IsDefault", 1, "IsChecked", 1);
        server.addRecord(MOBILE, "WithdrawCard", "card", "MchId", mchId, "BankName", "建设银行", "BankCode", "CCB", "AccountNo", "6217001234565678",
                "IsDefault", 0, "IsChecked", 1);
        MchListActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        // Only create runs here, so the check below sees the screen before the merchants have
        // loaded.
        ActivityController<MchListActivity> opening = Robolectric.buildActivity(MchListActivity.class, waitForStart(MchListActivity.class)).create();
        // until the merchants are in, the switch has no merchant to open and stays off screen
        assertEquals(View.GONE, opening.get().findViewById(R.id.changeView).getVisibility());
        // Finishing the lifecycle lets the loading run, after which the switch becomes visible.
        Activity screen = opening.start().postCreate(null).resume().visible().get();
        waitFor(() -> screen.findViewById(R.id.changeView).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.changeView).performClick();

        Activity cards = Robolectric.buildActivity(MerchantWithDrawCardListActivity.class,
                waitForStart(MerchantWithDrawCardListActivity.class)).setup().get();
        final ListView list = (ListView) cards.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only the row showing the CCB card has its settingView clicked, which opens the
            // confirm dialog.
            if (containsText(row, "建设银行(尾号5678)")) row.findViewById(R.id.settingView).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // cardInUse rebuilds rows from the adapter, so it sees the refreshed data.
        waitFor(() -> cardInUse(list, "建设银行(尾号5678)"));
        // The second card's backend record now has IsDefault 1. The match expects AccountNo to be
        // followed directly by IsDefault in the JSON.
        assertTrue(server.records(MOBILE, "withdrawcard").toString().contains("\"AccountNo\":\"6217001234565678\",\"IsDefault\":1"));

        cards.findViewById(R.id.addView).performClick();
        // With two cards and a maximum of 2, the add button shows a dialog naming the limit.
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "最多只能绑定2张提现卡"));
    }

    /**
     * Finds the first row showing this card and reports whether its in-use marker is visible.
     * Returns false when no row shows the card.
     */
    private static boolean cardInUse(ListView list, String card) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (containsText(row, card)) return row.findViewById(R.id.useView).getVisibility() == View.VISIBLE;
        }
        return false;
    }
}
