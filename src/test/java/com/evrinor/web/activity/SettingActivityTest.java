/*
 * Signs in on a fresh BackendServer and starts SettingActivity from a MoreActivity through
 * SettingActivity.start. The activity is then built from the intent that waitForStart captures.
 * The test clicks the trade-flow switch and waits until it is selected, then clicks the bank card
 * row and waits for the default withdrawal card screen to start.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;

import android.content.Intent;
import android.view.View;

import com.evrinor.web.R;
import com.evrinor.web.activity.withdraw.DefaultWithdrawCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * Settings (A) against the backend stand-in: opened after /Shop/GetTradeFlowAuth answers, the
 * trade-flow switch turns on only after /Shop/SetTradeFlowAuth succeeds; the bank card row opens
 * the default withdrawal card.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000112");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void statFlowSwitchFollowsServerAndBankcardOpensDefaultCard() {
        // start only fires an intent, so waitForStart captures it and the activity is built with
        // exactly the extras start put in.
        SettingActivity.start(Robolectric.buildActivity(MoreActivity.class).setup().get());
        Intent intent = waitForStart(SettingActivity.class);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        View statflow = activity.findViewById(R.id.statflow_switch);
        statflow.performClick();
        // The selected state is polled rather than asserted at once, because it changes only after
        // the server has answered the set call.
        waitFor(statflow::isSelected);

        activity.findViewById(R.id.bankcardLayout).performClick();
        // Waiting for this start is the whole check for the bank card row.
        waitForStart(DefaultWithdrawCardActivity.class);
    }
}
