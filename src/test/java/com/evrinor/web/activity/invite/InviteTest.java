/*
 * Drives the invite screens end to end under Robolectric, against a BackendServer started fresh
 * for each test and stopped afterwards, so no data carries over between tests. Each test signs in
 * one or more mobiles through AppTestSupport and clicks through the app. Robolectric does not
 * launch started activities, so each next screen is built from the intent that waitForStart
 * caught. The first test plays two phones in one process by swapping the stored token and user
 * info. The last test hands an inviter from the search screen back to the change screen as an
 * activity result.
 */
package com.evrinor.web.activity.invite;

import static com.evrinor.web.AppTestSupport.containsText;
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

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.AdvertisementListActivity;
import com.evrinor.web.activity.ApplyAuditCredentialSuccessActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.activity.user.LoginByInviteCodeActivity;
import com.evrinor.web.activity.user.ValidateIdCardActivity;
import com.evrinor.web.model.ResponseModel.Token;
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

import java.time.Duration;

import standin.backend.BackendServer;

/**
 * Invitations against the backend stand-in: the share popup of the home tab's invite entry (after
 * the real name asked for first), its invite code and ad entry, a second account signing up with
 * the code listed among the invited; changing the inviter: a wrong mobile is refused by the search,
 * the inviter found by mobile is shown and the change names that inviter's shop.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * Each of these is a separate account on the backend: MOBILE is signed in by every test,
     * INVITER is the one found by the search, and FRIEND signs up with the shared code.
     */
    private static final String MOBILE = "13800000075";
    private static final String INVITER = "13800000076";
    private static final String FRIEND = "13800000074";
    /**
     * Assigned in setUp and stopped in tearDown, so each test works on its own backend.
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
    public void codeSharedFromHomeTabSignsUpASecondAccount() throws Exception {
        // Signing in must come before MainTabActivity is built, so that the home tab loads as a
        // signed-in user.
        signIn(server, MOBILE);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Idling the main looper runs the pending fragment transactions, so the "tab_index"
        // fragment and its view exist before the next line looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("tab_index").getView().findViewById(R.id.inviteView).performClick();
        // waitForStart returns the intent the click fired, so the built activity gets the same
        // extras the app passed.
        final DefaultInviterBusinessActivity invite = Robolectric.buildActivity(DefaultInviterBusinessActivity.class,
                waitForStart(DefaultInviterBusinessActivity.class)).setup().get();
        // sharing asks for the real name first
        invite.findViewById(R.id.shareView).performClick();
        // Sharing before the real name is on record opens this introduction screen instead of the
        // popup.
        Activity intro = Robolectric.buildActivity(Introduct_IdCardActivity.class, waitForStart(Introduct_IdCardActivity.class)).setup().get();
        intro.findViewById(R.id.goBtn).performClick();
        Activity validate = Robolectric.buildActivity(ValidateIdCardActivity.class, waitForStart(ValidateIdCardActivity.class)).setup().get();
        ((EditText) validate.findViewById(R.id.bankAccountNameView)).setText("张三");
        ((EditText) validate.findViewById(R.id.accountCodeView)).setText("11010519491231002x");
        // Clicking the layout submits the name and ID number. The wait for the screen to finish
        // means the backend accepted them before the test goes on.
        validate.findViewById(R.id.userInfoLayout).performClick();
        waitFor(validate::isFinishing);

        // the popup offers the platforms of the share info, and its QR entry shows the invite code
        waitFor(() -> {
            // The earlier click on shareView came before the real name was on record, so the popup
            // may not be open yet. The loop clicks again until the popup's QR entry exists.
            if (invite.findViewById(R.id.qrcodeLayout) == null) invite.findViewById(R.id.shareView).performClick();
            return invite.findViewById(R.id.qrcodeLayout) != null;
        });
        assertEquals(View.VISIBLE, invite.findViewById(R.id.shareWeixinLayout).getVisibility());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.shareQQLayout).getVisibility());
        invite.findViewById(R.id.qrcodeLayout).performClick();
        // Idling a second lets delayed posts, such as the popup closing and the next screen
        // starting, run before waitForStart looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity qr = Robolectric.buildActivity(InviteCodeActivity.class, waitForStart(InviteCodeActivity.class)).setup().get();
        // The view's text begins with a fixed label. Cutting off the label's length leaves only
        // the code: "邀请码:" followed by the code becomes just the code.
        String code = ((TextView) qr.findViewById(R.id.inviteCodeView)).getText().toString().substring("邀请码:".length());
        // its ad entry opens the ad templates
        invite.findViewById(R.id.shareView).performClick();
        // The QR click closed the popup, so shareView is clicked again above to reach this ad
        // entry.
        invite.findViewById(R.id.acShareLayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForStart(AdvertisementListActivity.class);

        // a second account, on its own phone, gives the code after signing up
        Token inviter = AppPreferences.getToken(RuntimeEnvironment.getApplication());
        UserDetailInfo inviterInfo = WebApplication.getInstance().getUserInfo();
        // From here on, backend calls run as FRIEND, the account that will use the code.
        signIn(server, FRIEND);
        Activity signUp = Robolectric.buildActivity(LoginByInviteCodeActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.inviteCodeView)).setText(code);
        // A successful sign-up shows up as MainTabActivity being started.
        signUp.findViewById(R.id.loginView).performClick();
        waitForStart(MainTabActivity.class);

        // back on the first phone: the invite entry counts and lists the new account
        AppPreferences.setToken(RuntimeEnvironment.getApplication(), inviter);
        WebApplication.getInstance().setUserInfo(inviterInfo);
        // The main activity built at the start is reused; its fragment is still attached, so its
        // invite entry can be clicked again.
        main.getSupportFragmentManager().findFragmentByTag("tab_index").getView().findViewById(R.id.inviteView).performClick();
        Activity again = Robolectric.buildActivity(DefaultInviterBusinessActivity.class, waitForStart(DefaultInviterBusinessActivity.class)).setup().get();
        assertEquals("成功邀请1位好友，查看全部", ((TextView) again.findViewById(R.id.allView)).getText().toString());
        again.findViewById(R.id.allView).performClick();
        final Activity records = Robolectric.buildActivity(BusinessInviteRecordsActivity.class, waitForStart(BusinessInviteRecordsActivity.class)).setup().get();
        // The record shows the friend's mobile masked, with the first three and last three digits
        // kept: 13800000074 becomes 138*****074.
        waitFor(() -> containsText(records.getWindow().getDecorView(), "138*****074"));
    }

    @Test
    public void changeOpenedAsTheCredentialsScreenOpensItAsksForAnInviter() throws Exception {
        UserDetailInfo me = signIn(server, MOBILE);
        // start is given a plain host activity and only the shop id, so no current inviter is
        // passed and the name view should be empty.
        ChangeInviterActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), me.getShopId());
        ChangeInviterActivity change = Robolectric.buildActivity(ChangeInviterActivity.class, waitForStart(ChangeInviterActivity.class)).setup().get();
        assertEquals("", ((TextView) change.findViewById(R.id.nameView)).getText().toString());
        change.findViewById(R.id.switchView).performClick();
        waitForStart(SearchInviterActivity.class);
    }

    @Test
    public void inviterFoundByMobileIsSubmitted() throws Exception {
        // Signing in INVITER first makes that mobile known to the backend so the search can find
        // it. The second signIn leaves MOBILE as the current account.
        signIn(server, INVITER);
        UserDetailInfo me = signIn(server, MOBILE);
        // Built locally and passed as "tag_data", with the shop id as "tag_shopid": the extras the
        // change screen reads.
        InviterInfo current = new InviterInfo();
        current.setName("原邀请人");
        ChangeInviterActivity change = Robolectric.buildActivity(ChangeInviterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeInviterActivity.class)
                        .putExtra("tag_data", current).putExtra("tag_shopid", me.getShopId())).setup().get();
        change.findViewById(R.id.switchView).performClick();
        Intent searchIntent = waitForStart(SearchInviterActivity.class);
        SearchInviterActivity search = Robolectric.buildActivity(SearchInviterActivity.class, searchIntent).setup().get();

        EditText mobile = (EditText) search.findViewById(R.id.mobileView);
        // Seven digits are too few for a mobile number, so the search is refused with a toast.
        // Idling lets that toast show.
        mobile.setText("1380000");
        search.findViewById(R.id.searchView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        mobile.setText(INVITER);
        search.findViewById(R.id.searchView).performClick();
        final View result = search.findViewById(R.id.searchResultLayout);
        // The result layout becomes visible only after the backend answers, hence the wait.
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        result.performClick();
        // Clicking the result sets the search screen's result intent, carrying the InviterInfo
        // under Intent.EXTRA_CC.
        Intent picked = shadowOf(search).getResultIntent();
        InviterInfo inviter = (InviterInfo) picked.getSerializableExtra(Intent.EXTRA_CC);
        assertEquals(INVITER, inviter.getMobile());

        // Robolectric does not pass results between activities, so receiveResult delivers the
        // picked inviter to the change screen as a RESULT_OK for the same request intent.
        shadowOf(change).receiveResult(searchIntent, Activity.RESULT_OK, picked);
        assertEquals(inviter.getName(), ((TextView) change.findViewById(R.id.nameView)).getText().toString());
        // Success shows up as ApplyAuditCredentialSuccessActivity being started.
        change.findViewById(R.id.applyView).performClick();
        // The change goes with the shop's application for audit.
        waitForStart(ApplyAuditCredentialSuccessActivity.class);
        // At least one of the backend's "shop" records for MOBILE must carry this shop id in its
        // JSON.
        assertTrue(server.records(MOBILE, "shop").stream().anyMatch(r -> r.contains("\"ShopId\":\"" + me.getShopId() + "\"")));
    }
}
