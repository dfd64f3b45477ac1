/*
 * Tests CreditcardBankActivity's bank grid and share button against a local BackendServer for a
 * signed-in number. The screen is reached only through the static open, so a bare host activity
 * calls it and the recorded Intent is built into the screen. Share is tried twice: once with the
 * current user's IDStatus as signIn left it, once after setting it to 1.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * Credit-card promotion (nothing in the app opens it): open() loads the banks and shows them in
 * the grid; sharing asks an account without a checked identity card to check it first, then
 * (/creditcard/share) opens the share popup.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditcardBankTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000913");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void banksShownAndShareAfterIdCard() {
        // A plain Activity serves as the context open starts from.
        Activity host = Robolectric.setupActivity(Activity.class);
        CreditcardBankActivity.open(host);
        CreditcardBankActivity banks = Robolectric.buildActivity(CreditcardBankActivity.class,
                waitForStart(CreditcardBankActivity.class)).setup().get();
        GridView grid = (GridView) banks.findViewById(R.id.gv_bank_list);
        // Seven banks are expected, and the first cell's name is checked against the expected
        // bank.
        assertEquals(7, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("工商银行", ((TextView) first.findViewById(R.id.name)).getText().toString());

        banks.findViewById(R.id.shareBtn).performClick();
        // With IDStatus not yet 1, sharing sends the user to the ID card screen instead of the
        // popup.
        assertTrue(waitForStart(Introduct_IdCardActivity.class) != null);
        // Changes the current user held by WebApplication directly, not through the server.
        WebApplication.getInstance().getUserInfo().setIDStatus(1);
        banks.findViewById(R.id.shareBtn).performClick();
        // The popup counts as shown once its cancel button can be found from the screen's decor
        // view.
        waitFor(() -> banks.getWindow().getDecorView().findViewById(R.id.cancelBtn) != null);
    }
}
