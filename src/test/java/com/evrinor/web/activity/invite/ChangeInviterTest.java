package com.evrinor.web.activity.invite;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.ApplyAuditCredentialSuccessActivity;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.ResponseModel.user.InviterInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Changing the inviter against the backend stand-in: a wrong mobile is refused by the
 * search, the inviter found by mobile is shown and the change names that inviter's shop.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeInviterTest {

    private static final String MOBILE = "13800000075";
    private static final String INVITER = "13800000076";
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
    public void inviterFoundByMobileIsSubmitted() throws Exception {
        signIn(server, INVITER);
        UserDetailInfo me = signIn(server, MOBILE);
        InviterInfo current = new InviterInfo();
        current.setName("原邀请人");
        ChangeInviterActivity change = Robolectric.buildActivity(ChangeInviterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeInviterActivity.class)
                        .putExtra("tag_data", current).putExtra("tag_shopid", me.getShopId())).setup().get();
        change.findViewById(R.id.switchView).performClick();
        Intent searchIntent = waitForStart(SearchInviterActivity.class);
        SearchInviterActivity search = Robolectric.buildActivity(SearchInviterActivity.class, searchIntent).setup().get();

        EditText mobile = (EditText) search.findViewById(R.id.mobileView);
        mobile.setText("1380000");
        search.findViewById(R.id.searchView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        mobile.setText(INVITER);
        search.findViewById(R.id.searchView).performClick();
        final View result = search.findViewById(R.id.searchResultLayout);
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        result.performClick();
        Intent picked = shadowOf(search).getResultIntent();
        InviterInfo inviter = (InviterInfo) picked.getSerializableExtra(Intent.EXTRA_CC);
        assertEquals(INVITER, inviter.getMobile());

        shadowOf(change).receiveResult(searchIntent, Activity.RESULT_OK, picked);
        assertEquals(inviter.getName(), ((TextView) change.findViewById(R.id.nameView)).getText().toString());
        change.findViewById(R.id.applyView).performClick();
        // The change goes with the shop's application for audit.
        waitForStart(ApplyAuditCredentialSuccessActivity.class);
        assertTrue(server.records(MOBILE, "shop").stream().anyMatch(r -> r.contains("\"ShopId\":\"" + me.getShopId() + "\"")));
    }
}
