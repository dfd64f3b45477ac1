/*
 * Drives the internal-customer add screen against a BackendServer that each test starts and signs
 * one account into. The screen is launched from a plain host activity through launchNew, and the
 * intent that the host records is used to build the real screen, so it runs with whatever extras
 * the launcher sets. Each save attempt is checked twice: on the screen (toast, result code,
 * finishing) and in the server's FriendV2 records for the signed-in mobile.
 */
package com.evrinor.web.activity.friends;

import static com.evrinor.web.AppTestSupport.findEditText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evrinor.web.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Creating an internal (offline) customer from the customer search's add menu: a blank name is
 * refused before any request, a name is stored by the backend and handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class AddInternalFriendTest {

    /**
     * Used both to sign in and as the key for server.records, so the two must stay the same number
     * or the record checks read another account.
     */
    private static final String MOBILE = "13800000172";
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
    public void blankNameIsRefusedAndANamedCustomerIsStored() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddOrEditIntelnalFriendActivity.launchNew(host, true);
        // launchNew starts for result, so the intent is taken from the started-for-result queue;
        // the RESULT_OK checked later is this screen's reply to the host.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(AddOrEditIntelnalFriendActivity.class, intent).setup().get();

        // Two spaces count as blank: the toast shows and the empty FriendV2 list proves no request
        // was sent.
        findEditText(screen.findViewById(R.id.remarkNameView)).setText("  ");
        screen.findViewById(R.id.mMenuButton).performClick();
        assertEquals("请输入商户名", ShadowToast.getTextOfLatestToast());
        assertTrue(server.records(MOBILE, "FriendV2").isEmpty());

        findEditText(screen.findViewById(R.id.remarkNameView)).setText("老李干货");
        screen.findViewById(R.id.mMenuButton).performClick();
        // The save runs asynchronously, so the test polls until the screen finishes before it
        // reads the result or the server.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, server.records(MOBILE, "FriendV2").size());
        assertTrue(server.records(MOBILE, "FriendV2").get(0).contains("\"RemarkName\":\"老李干货\""));
    }
}
