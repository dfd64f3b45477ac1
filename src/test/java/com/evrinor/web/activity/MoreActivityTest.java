/*
 * Checks the store's "more" menu while signed in against a fresh test backend. The merchant info
 * entry opens the base info screen only while the global user info says boss. Otherwise it shows a
 * toast. The pay password entry always opens its editor.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;

import com.evrinor.web.R;
import com.evrinor.web.activity.user.EditPayPwdActivity;
import com.evrinor.web.activity.user.UserCenterBaseInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Small store "more" menu: merchant info only for the boss, pay password editing.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /**
     * A new server is started and signed in before each test and stopped after it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000113");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void merchantInfoOnlyForBossAndPayPasswordOpens() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // The boss flag is changed on the shared user info after the screen is built, so the click
        // handler reads it at click time.
        WebApplication.getInstance().getUserInfo().setIsBoss(1);
        more.findViewById(R.id.infoView).performClick();
        waitForStart(UserCenterBaseInfoActivity.class);

        // Clearing the flag makes the same click refuse with a toast instead of opening the
        // screen.
        WebApplication.getInstance().getUserInfo().setIsBoss(0);
        more.findViewById(R.id.infoView).performClick();
        assertEquals("只有管理员才能进行商户管理", ShadowToast.getTextOfLatestToast());

        more.findViewById(R.id.editPwdView).performClick();
        waitForStart(EditPayPwdActivity.class);
    }
}
