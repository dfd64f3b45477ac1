/*
 * Checks module permissions against a local BackendServer that is started before each test and
 * stopped after it. The first test hosts TabIndexBusinessFragment in a bare FragmentActivity and
 * waits for the permission load to reveal the module status labels. The second opens
 * BusinessMngActivity and polls the credential entry until it starts SelCrednetialActivity. It
 * then clears the boss flag on the shared user info and expects the employee entry to lead to
 * DevWaitingActivity with its no-permission text. In each test, sign-in happens before any screen
 * is built.
 */
package com.evrinor.web.fragment;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.shop.BusinessMngActivity;
import com.evrinor.web.activity.shop.SelCrednetialActivity;
import com.evrinor.web.activity.user.DevWaitingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * Module permissions (/UserPermission/GetModelPermission) against the backend stand-in: the
 * business home tab labels the modules the shop has open, the shop management page lets the
 * boss in and shows a staff member the no-permission page.
 */
@RunWith(RobolectricTestRunner.class)
public class TabIndexBusinessFragmentTest {

    /**
     * One server per test, created in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void businessTabLabelsTheOpenModules() throws Exception {
        signIn(server, "13800000051");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabIndexBusinessFragment fragment = TabIndexBusinessFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView on the next line already
        // returns its layout.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextView order = (TextView) fragment.getView().findViewById(R.id.orderCollectionStatusView);
        // The label only becomes visible once the permission answer arrives, so the test polls for
        // visibility before it reads any text.
        waitFor(() -> order.getVisibility() == View.VISIBLE);
        assertEquals("已开通", order.getText().toString());
        assertEquals("已开通", ((TextView) fragment.getView().findViewById(R.id.priceProductStatusView)).getText().toString());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.vp).getVisibility());
    }

    @Test
    public void staffIsShownTheNoPermissionPageWhereTheBossGoesOn() throws Exception {
        signIn(server, "13800000052");
        Activity manage = Robolectric.buildActivity(BusinessMngActivity.class).setup().get();
        // The credential entry answers once the shop's permissions have loaded.
        waitFor(() -> {
            manage.findViewById(R.id.credentialLayout).performClick();
            // The click is repeated on every poll because clicks made before the permissions load
            // start nothing. peekNextStartedActivity leaves the started intent queued, so
            // waitForStart below can still take it.
            return shadowOf(manage).peekNextStartedActivity() != null;
        });
        waitForStart(SelCrednetialActivity.class);

        // The same page for a staff member (the account's IsBoss 0).
        WebApplication.getInstance().getUserInfo().setIsBoss(0);
        // The click has to come after setIsBoss(0), because the same page is expected to branch on
        // that flag.
        manage.findViewById(R.id.employeeLayout).performClick();
        // The intent that waitForStart returns is used to build the started screen, so
        // DevWaitingActivity receives whatever extras the click put in it.
        Activity waiting = Robolectric.buildActivity(DevWaitingActivity.class, waitForStart(DevWaitingActivity.class)).setup().get();
        assertEquals("您无权限查看", ((TextView) waiting.findViewById(R.id.contentView)).getText().toString());
    }
}
