/*
 * Checks the receipt settings screen reached from the shop management hub, under Robolectric
 * against a BackendServer started for each test. setUp signs in and loads the app settings into
 * WebApplication, as the app does at startup, before any screen is built. The single test flips
 * the fee switch and polls the backend until the commission scheme is 2. It then reopens the
 * screen to see that value carried in the start Intent, and follows the account-list and
 * withdraw-card entries. This class's own waitForStart scans started Intents until one targets the
 * wanted screen.
 */
package com.evrinor.web.activity.shop;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.activity.cashaccount.CashAccountListActivity;
import com.evrinor.web.activity.cashaccount.ReceiptManagerActivity;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.backend.BackendServer;

/**
 * The shop management hub against the backend stand-in: the boss opens the receipt settings, whose
 * fee switch is saved and shown again on the next visit, and whose entries open their screens and
 * the withdraw card page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptSettingsTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        app = RuntimeEnvironment.getApplication();
        signIn(server, "13800000041");
        // the app settings, as the start screen loads them
        WebApplication.getInstance().setAppSettings(new HttpApiClient().getAppSettings().getData());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feeSwitchIsSavedAndShownOnNextVisit() {
        BusinessMngActivity hub = Robolectric.buildActivity(BusinessMngActivity.class).setup().get();
        hub.findViewById(R.id.settingLayout).performClick();
        // The settings Intent is captured, so the screen is built with the extras the hub put in
        // it.
        Intent settings = waitForStart(ReceiptManagerActivity.class);
        ReceiptManagerActivity screen = Robolectric.buildActivity(ReceiptManagerActivity.class, settings).setup().get();
        final View feeSwitch = screen.findViewById(R.id.poundageSwitchbtn);
        // The switch starts off for this freshly signed-in account.
        assertFalse(feeSwitch.isSelected());

        feeSwitch.performClick();
        // The switch shows as selected at once on click, before the save has reached the backend.
        assertTrue(feeSwitch.isSelected());
        // The API call can throw while the save is still in flight; catching it and answering
        // false makes waitFor retry instead of failing.
        waitFor(() -> {
            try {
                return Integer.valueOf(2).equals(new AppUserApiImpl().getShopCommissionScheme().getData());
            } catch (Exception e) {
                return false;
            }
        });
        // Runs 300 ms of main-looper time so that any delayed update after the save has a chance
        // to change the switch before it is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(feeSwitch.isSelected());

        ReceiptManagerActivity.start(hub);
        Intent again = waitForStart(ReceiptManagerActivity.class);
        // The default of 1 passed to getIntExtra makes a missing extra fail the check, so the
        // reopened screen must be handed the saved scheme.
        assertEquals(2, again.getIntExtra("tag_data", 1));
        ReceiptManagerActivity second = Robolectric.buildActivity(ReceiptManagerActivity.class, again).setup().get();
        assertTrue(second.findViewById(R.id.poundageSwitchbtn).isSelected());

        second.findViewById(R.id.offlineReceiptManagerLayout).performClick();
        // The account list loads the accounts first, then opens.
        waitForStart(CashAccountListActivity.class);

        second.findViewById(R.id.withdrawCardLayout).performClick();
        // The withdraw-card page is expected at the server's own URL plus /withdrawcard.
        assertEquals(server.url() + "/withdrawcard", waitForStart(WebViewActivity.class).getStringExtra("tag_url"));
    }

    /**
     * getNextStartedActivity removes each Intent it returns, so Intents for other screens are
     * consumed and dropped while polling. The one-element array carries the match out of the
     * lambda, which cannot assign a local variable.
     */
    private Intent waitForStart(Class<?> screen) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
