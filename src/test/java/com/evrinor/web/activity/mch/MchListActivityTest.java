package com.evrinor.web.activity.mch;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evrinor.web.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * The sub-merchant list (job C7) against the backend stand-in: opened the way the home tab's
 * statistics widgets open it (settings first), it lists the merchants the backend holds.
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
        server.addRecord(MOBILE, "Merchant", "mch", "MchName", "一号商户", "BankName", "工商银行", "BankCode", "ICBC", "CardNo", "1234",
                "SettleType", 0, "Balance", 12.5);
        server.addRecord(MOBILE, "Merchant", "mch", "MchName", "二号商户", "BankName", "建设银行", "BankCode", "CCB", "CardNo", "5678",
                "SettleType", 1, "Balance", 3);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MchListActivity.getStatusBarHeight(home);
        Intent started = waitForStart(MchListActivity.class);

        Activity screen = Robolectric.buildActivity(MchListActivity.class, started).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        boolean d1 = false, d0 = false;
        for (int i = 0; i < 2; i++) {
            d1 |= containsText(list.getAdapter().getView(i, null, list), "工商银行(尾号1234)")
                    && containsText(list.getAdapter().getView(i, null, list), "D1/可提现余额:12.50");
            d0 |= containsText(list.getAdapter().getView(i, null, list), "D0/可提现余额:3.00");
        }
        assertTrue(d1);
        assertTrue(d0);
    }
}
