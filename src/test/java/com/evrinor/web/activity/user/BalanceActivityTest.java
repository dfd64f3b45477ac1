/*
 * Seeds two dividend records for the signed-in account on a newly started backend server, opens
 * the balance screen through WebApplication.openTakeMoney and polls until the balance it shows
 * equals their sum.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;

import android.app.Activity;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** The balance screen shows the account's withdrawable balance: its dividends added up by the backend. */
@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

    /**
     * The account every record is added under, signed in before each test.
     */
    private static final String MOBILE = "13800000036";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // Signing in within setUp makes MOBILE the current account before every test.
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void balanceIsTheAccountsDividends() {
        // Records are keyed by mobile, table and kind; these two AfterTaxDividend amounts are the
        // account's only dividends.
        server.addRecord(MOBILE, "Dividend", "dividend", "Time", "2026-12-10 10:30", "AfterTaxDividend", 10);
        server.addRecord(MOBILE, "Dividend", "dividend", "Time", "2026-12-11 18:00", "AfterTaxDividend", 2.35);
        // opened as the user centre's balance row opens it
        WebApplication.getInstance().openTakeMoney(Robolectric.buildActivity(AboutActivity.class).setup().get());
        // The balance activity is built from the intent openTakeMoney started.
        Activity balance = Robolectric.buildActivity(BalanceActivity.class, waitForStart(BalanceActivity.class)).setup().get();
        final TextView amount = (TextView) balance.findViewById(R.id.balanceView);
        // 10 + 2.35 = 12.35, shown with two decimals; the text is polled for because it is set
        // after the screen is built.
        waitFor(() -> amount.getText().toString().equals("12.35"));
    }
}
