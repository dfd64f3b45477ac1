package com.evrinor.web.activity.receiptcard;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static com.evrinor.web.AppTestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.evrinor.web.AppTestSupport.containsText;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import com.evrinor.web.activity.MineActivity;
import com.evrinor.web.activity.PayCodeManagerActivity;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/**
 * The "mine" screen's menu opens the staff pay code, which shows its code and no customer row; its fee switch makes the payer's card the
 * default. The pay-code manager shows the option of the card shown and picks the payer's card the same way, and shows
 * the payer's card when the shop has only that one. A
 * customer's pay code shows the default card (the payee pays the fee) as its image; renewing it keeps the fee switch on the payee
 * and leaves the shop's codes alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffPayCodeTest {

    /**
     * The backend keys records by this mobile, in records() and addRecord().
     */
    private static final String MOBILE = "13800000091";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // Signed in before each test, so every screen loads this user's cards.
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void menuOpensPayCodeAndSwitchPicksThePayersCard() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.actionbar).findViewById(R.id.mMenuButton).performClick();
        // The menu starts PayCodeActivity; the screen is built from that very intent so it gets
        // the extras the menu passes.
        Intent intent = waitForStart(PayCodeActivity.class);

        final PayCodeActivity screen = Robolectric.buildActivity(PayCodeActivity.class, intent).setup().get();
        ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.viewFlipper);
        // The code image is set only once the code has loaded; the flipper must then be on that
        // view.
        waitFor(() -> ((ImageView) screen.findViewById(R.id.qrCodeView)).getDrawable() != null);
        assertSame(screen.findViewById(R.id.qrCodeView), flipper.getCurrentView());
        // the customer row (选择客户) is one the staff code never fills
        assertFalse(screen.findViewById(R.id.selFriendView).isShown());
        // The switch turns selected only after the change is applied, hence the wait.
        screen.findViewById(R.id.poundageSwitchbtn).performClick();
        waitFor(() -> screen.findViewById(R.id.poundageSwitchbtn).isSelected());
        assertEquals("付款方付手续费", ((TextView) screen.findViewById(R.id.commissionPayerView)).getText().toString());
        // After the change the user still has exactly two cashier cards, edited in place.
        assertEquals(2, server.records(MOBILE, "cashiercard").size());
        for (String card : server.records(MOBILE, "cashiercard")) {
            // The card where the payer pays the fee is the default and the other is not; the
            // equality checks both directions.
            assertEquals(card.contains("\"CommissionType\":2"), card.contains("\"IsDefault\":1"));
        }
    }

    @Test
    public void managerShowsTheCodeOfTheFeeOptionPicked() {
        final PayCodeManagerActivity manager = Robolectric.buildActivity(PayCodeManagerActivity.class).setup().get();
        // The switch may not exist until the first load; the payee option starts selected.
        waitFor(() -> manager.findViewById(R.id.payee_switch) != null && manager.findViewById(R.id.payee_switch).isSelected());
        assertTrue(containsText(manager.findViewById(R.id.payeeSwitchLayout), "收款方承担手续费"));
        // Picking the payer option moves the selection; the payee switch turns off.
        manager.findViewById(R.id.paySwitchLayout).performClick();
        waitFor(() -> manager.findViewById(R.id.pay_switch).isSelected());
        assertTrue(containsText(manager.findViewById(R.id.paySwitchLayout), "付款方承担手续费"));
        assertFalse(manager.findViewById(R.id.payee_switch).isSelected());
        // The same rule as after the menu switch: the payer's card is the default.
        for (String card : server.records(MOBILE, "cashiercard")) {
            assertEquals(card.contains("\"CommissionType\":2"), card.contains("\"IsDefault\":1"));
        }
    }

    @Test
    public void managerShowsThePayersCodeWhenTheShopHasOnlyThatOne() {
        // Added before the manager opens, so its first load includes this payer-pays default card,
        // whose shop name is shown.
        server.addRecord(MOBILE, "cashiercard", "cashiercard", "CommissionType", 2, "Title", "付款方付手续费", "ShopName", "张记面馆",
                "IsDefault", 1, "QrCodeUrl", "http://127.0.0.1/pay/cashier?guid=1");
        final PayCodeManagerActivity manager = Robolectric.buildActivity(PayCodeManagerActivity.class).setup().get();
        waitFor(() -> manager.findViewById(R.id.pay_switch) != null && manager.findViewById(R.id.pay_switch).isSelected());
        assertFalse(manager.findViewById(R.id.payee_switch).isSelected());
        assertEquals("张记面馆", ((TextView) manager.findViewById(R.id.shopNameView)).getText().toString());
    }

    @Test
    public void customerPayCodeShowsTheDefaultCard() {
        FriendItem friend = new FriendItem();
        friend.setFriendId("21");
        friend.setShopName("张记面馆");
        // start() needs an activity to start from; a plain one built here is enough.
        FriendPayCodeActivity.start(Robolectric.setupActivity(android.app.Activity.class), friend);
        final FriendPayCodeActivity screen = Robolectric.buildActivity(FriendPayCodeActivity.class, waitForStart(FriendPayCodeActivity.class)).setup().get();
        // A friend with an id and a shop name is enough for the screen to stay open.
        assertFalse(screen.isFinishing());
        // The default card is the one where the payee pays, so the switch starts off.
        assertFalse(screen.findViewById(R.id.poundageSwitchbtn).isSelected());
        waitFor(() -> ((ImageView) screen.findViewById(R.id.imageView)).getDrawable() != null);

        // 重新生成 from the menu issues this customer's own codes: the shop's codes keep their addresses.
        List<String> shopCards = server.records(MOBILE, "cashiercard");
        ((CustomButtonTop) screen.findViewById(R.id.actionbar)).getmImageBtn1().performClick();
        // Renewal asks for confirmation; only OK issues new codes.
        screen.findViewById(R.id.refreshView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // Let the renewal request finish before counting.
        waitForTasks();
        // the renewed code is the one where the payee pays, and the fee switch says so
        assertFalse(screen.findViewById(R.id.poundageSwitchbtn).isSelected());
        // Renewal adds records to the four counted here; containsAll checks it leaves the earlier
        // ones unchanged.
        assertEquals(4, server.records(MOBILE, "cashiercard").size());
        assertTrue(server.records(MOBILE, "cashiercard").containsAll(shopCards));
    }
}
