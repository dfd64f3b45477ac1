/*
 * Seeds a shop balance of 12345 hundredths for the signed-in number and checks that
 * RechargeListActivity shows it as 123.45, e.g. 12345 / 100 = 123.45. The test then checks that
 * the action bar's menu button starts FlowingListActivity.
 */
package com.evrinor.web.activity.fictitious;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** The virtual goods recharge screen shows the shop's balance the backend holds (in hundredths) and opens the balance flows. */
@RunWith(RobolectricTestRunner.class)
public class RechargeListActivityTest {

    private static final String MOBILE = "13800000403";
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
    public void showsTheShopBalanceAndOpensItsFlows() throws Exception {
        // The balance is stored as an integer count of hundredths under the "DadaBalance" key.
        server.addRecord(MOBILE, "Fictitious", "shopbalance", "DadaBalance", 12345);

        Activity screen = Robolectric.buildActivity(RechargeListActivity.class).setup().get();
        final TextView balance = (TextView) screen.findViewById(R.id.balanceView);
        // The text must be exactly 123.45, which rules out showing the raw 12345.
        waitFor(() -> "123.45".equals(balance.getText().toString()));

        ((CustomButtonTop) screen.findViewById(R.id.actionbar)).getMenuButton().performClick();
        assertNotNull(waitForStart(FlowingListActivity.class));
    }
}
