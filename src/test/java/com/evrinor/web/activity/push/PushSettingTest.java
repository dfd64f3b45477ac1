/*
 * Seeds two push settings, one off and one on, opens the settings screen through its static start
 * method, and taps the switch of the one that is on. The switch must flip at once, and the backend
 * record with the returned id must end up with status 0.
 */
package com.evrinor.web.activity.push;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * Push settings against the backend stand-in: the settings the shop has are listed with
 * their state, and a tap on a switch turns that setting off on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingTest {

    private static final String MOBILE = "13800000073";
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
    public void switchTurnsSettingOff() {
        // The payment setting is seeded off and the order setting on, so each switch state can be
        // told apart.
        server.addRecord(MOBILE, "shop", "pushsetting", "Name", "收款推送", "Type", 2, "Status", 0);
        // addRecord's returned id identifies the order setting in the later backend check.
        final long order = server.addRecord(MOBILE, "shop", "pushsetting", "Name", "订单推送", "Type", 1, "Status", 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting through the screen's own start method means the test uses the intent the app
        // builds.
        PushSettingActivity.start(host);
        Intent intent = waitForStart(PushSettingActivity.class);
        PushSettingActivity screen = Robolectric.buildActivity(PushSettingActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // populateItems lays out the adapter's rows so that getChildCount reflects the two
        // settings.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());

        View orderRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The row is found by its name, because row order is not assumed.
            if (((TextView) list.getChildAt(i).findViewById(R.id.settingNameView)).getText().toString().equals("订单推送")) {
                orderRow = list.getChildAt(i);
            }
        }
        final View orderSwitch = orderRow.findViewById(R.id.speach_switch);
        // Selected mirrors the seeded Status 1.
        assertTrue(orderSwitch.isSelected());
        orderSwitch.performClick();
        // The switch changes state on the click itself, before any reply from the backend.
        assertFalse(orderSwitch.isSelected());
        // Matches raw record text: the record with this id must now carry Status as the string
        // "0", while it was seeded as a number.
        waitFor(() -> server.records(MOBILE, "shop").stream().anyMatch(r -> r.contains("\"Id\":" + order) && r.contains("\"Status\":\"0\"")));
    }
}
