/*
 * Drives the user-centre screens under Robolectric against a BackendServer started for each test,
 * with each test signing in its own accounts. Each signIn replaces the stored token and
 * WebApplication's user, so when a second account must act, the first account's token and user are
 * saved and put back afterwards. approvedMember does this for an application and its approval.
 * openStaffList walks the main tab, business management and the staff list. Most steps capture the
 * Intent the app starts with waitForStart and build the next activity from it, so navigation
 * follows the app's own Intents and extras.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.AppTestSupport;
import com.evrinor.web.R;
import com.evrinor.web.activity.CaptureActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.cashaccount.ReceiptManagerActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.shop.BusinessMngActivity;
import com.evrinor.web.activity.user.boss.UpdateBossActivity;
import com.evrinor.web.activity.user.boss.UpdateBossSendCodeActivity;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.qrcode.ShopQrCodeInfo;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/**
 * The user centre against the backend stand-in: the user tab and the account info it opens, the
 * shop's staff list where the boss approves an application and sees the new-staff badge the socket
 * brings and which keeps its rows when a refresh finds no server, a staff invitation scanned from the home tab, a member's flow permissions, vice-admin role
 * and removal, the boss-only entries a staff member meets, and handing the shop to a staff member.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // No one is signed in here: each test signs in the account or accounts it needs.
        server = startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void userTabOpensTheSignedInAccountsInfo() throws Exception {
        signIn(server, "13800000011");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.selectTab(3);
        // Idling lets the tab switch's fragment transaction commit, so the user tab fragment has a
        // view to find by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab_user").getView();

        // Settings loads the account (/Account/GetAccount) and opens its info screen.
        tab.findViewById(R.id.settingLayout).performClick();
        Activity info = Robolectric.buildActivity(UserCenterUserInfoActivity.class, waitForStart(UserCenterUserInfoActivity.class)).setup().get();
        // The info screen is built from the Intent the settings click started, so it shows the
        // account that was loaded for the signed-in mobile.
        assertEquals("13800000011", ((TextView) info.findViewById(R.id.mobileView)).getText().toString());
    }

    @Test
    public void staffApplicationIsApprovedFromTheStaffList() throws Exception {
        signIn(server, "13800000012");
        UserDetailInfo boss = WebApplication.getInstance().getUserInfo();
        // The boss's user and token are kept before the second signIn, which replaces both.
        Token bossToken = AppPreferences.getToken(RuntimeEnvironment.getApplication());
        // Another account applies to join the shop (what ShopInfoActivity posts for a scanned shop).
        signIn(server, "13800000014");
        // Sent as the second account, verifyCode with the boss's shop id is that account's
        // application to join the shop.
        new AppUserApiImpl().verifyCode(boss.getShopId() + "");
        AppPreferences.setToken(RuntimeEnvironment.getApplication(), bossToken);
        // Restoring the token and user makes every screen that follows act as the boss again.
        WebApplication.getInstance().setUserInfo(boss);

        // The staff list holds the boss alone until the application, waiting in the submitted list, is approved.
        Activity staff = openStaffList();
        ListView list = (ListView) staff.findViewById(R.id.list_view);
        // Before approval the staff list has a single row, the boss, shown with the manager role.
        assertEquals(1, list.getAdapter().getCount());
        TextView role = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.isManagerView);
        assertEquals("管理员", role.getText().toString());

        staff.findViewById(R.id.submittedListView).performClick();
        ListView submitted = (ListView) Robolectric.buildActivity(SubmittedEmployeeListActivity.class,
                waitForStart(SubmittedEmployeeListActivity.class)).setup().get().findViewById(R.id.list_view);
        View row = submitted.getAdapter().getView(0, null, submitted);
        // Row 0 of the submitted list must be the applicant, identified by its mobile.
        assertTrue(AppTestSupport.containsText(row, "13800000014"));
        row.performClick();
        Activity info = Robolectric.buildActivity(EmployeeInfoActivity.class, waitForStart(EmployeeInfoActivity.class)).setup().get();
        // The button on the applicant's info screen approves it; the screen finishing marks the
        // end of that request.
        info.findViewById(R.id.btnView).performClick();
        waitFor(info::isFinishing);
        // The approval is read from the boss's shop records: the applicant's row must now have
        // Status 1.
        assertTrue(server.records("13800000012", "shop").stream().anyMatch(r -> r.contains("\"Mobile\":\"13800000014\"") && r.contains("\"Status\":1")));
    }

    @Test
    public void staffListKeepsItsRowsWhenTheRefreshFindsNoServer() throws Exception {
        signIn(server, "13800000025");
        // start() needs an Activity to launch from, so a bare one is built for it.
        EmployeeListActivity.start(Robolectric.setupActivity(Activity.class));
        ActivityController<EmployeeListActivity> staff = Robolectric.buildActivity(EmployeeListActivity.class,
                waitForStart(EmployeeListActivity.class)).setup();
        ListView list = (ListView) staff.get().findViewById(R.id.list_view);
        // Only the boss is on the list of this new shop.
        assertEquals(1, list.getAdapter().getCount());

        // Back on the screen with the server gone, the refresh fails and the list stays as it was.
        server.stop();
        staff.pause().resume();
        // waitForTasks lets the failing reload finish before the count is read; otherwise the
        // check could pass before the refresh has run at all.
        AppTestSupport.waitForTasks();
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * The member's application to the owner's shop (/Shop/AddUser), approved by the owner
     * (/Shop/AuditUser); the owner stays signed in. Returns the member's token in its own shop.
     */
    private Token approvedMember(String ownerMobile, String memberMobile) throws Exception {
        // Both accounts are signed in, and each token is read right after its own signIn, since
        // the next signIn replaces it.
        UserDetailInfo owner = signIn(server, ownerMobile);
        Token ownerToken = AppPreferences.getToken(RuntimeEnvironment.getApplication());
        UserDetailInfo member = signIn(server, memberMobile);
        Token memberToken = AppPreferences.getToken(RuntimeEnvironment.getApplication());
        // Made as the member, this call is its application to the owner's shop.
        new AppUserApiImpl().verifyCode(owner.getShopId() + "");
        AppPreferences.setToken(RuntimeEnvironment.getApplication(), ownerToken);
        WebApplication.getInstance().setUserInfo(owner);
        // Run after the owner is restored, so the approval is made by the owner.
        new AppUserApiImpl().auditUser(owner.getShopId() + "", member.getUserId() + "");
        return memberToken;
    }

    @Test
    public void aMemberIsGivenTheShopsFlowsMadeViceAdminThenRemoved() throws Exception {
        // The returned token carries the member's user id, which the permission check below needs
        // as an int.
        int member = Integer.parseInt(approvedMember("13800000021", "13800000022").getUserId());
        ListView list = (ListView) openStaffList().findViewById(R.id.list_view);
        // Two rows: the owner and the approved member. The test takes row 1 as the member, which
        // the name check below confirms.
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).performClick();
        Activity info = Robolectric.buildActivity(EmployeeInfoActivity.class, waitForStart(EmployeeInfoActivity.class)).setup().get();
        assertEquals("13800000022", ((TextView) info.findViewById(R.id.nameView)).getText().toString());

        // Flow permissions: the shop's flows first, then the other users'; all off for a new member.
        ListView auths = (ListView) info.findViewById(R.id.listView);
        // The permission rows load after the screen opens, so the count of 2 is polled.
        waitFor(() -> auths.getAdapter().getCount() == 2);
        View shopFlows = auths.getAdapter().getView(0, null, auths).findViewById(R.id.speach_switch);
        assertFalse(shopFlows.isSelected());
        shopFlows.performClick();
        // The switch click is checked on the backend, not on the view: the wait ends once the
        // shop-flows permission status is 1.
        waitFor(() -> shopFlowsStatus(member) == 1);

        info.findViewById(R.id.viceboss_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the confirmation dialog show, so getLatestDialog returns it; the role only
        // changes after OK is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        TextView role = (TextView) info.findViewById(R.id.roleView);
        waitFor(() -> "副管理员".equals(role.getText().toString()));

        info.findViewById(R.id.btnView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(info::isFinishing);
        // After removal the owner's shop has one employee left.
        assertEquals(1, new AppUserApiImpl().searchEmployees(WebApplication.getInstance().getUserInfo().getShopId() + "").getData().size());
    }

    /** The member's permission on the shop's flows, as the backend keeps it. */
    private static int shopFlowsStatus(int member) {
        try {
            // Entry 0 of the settings is taken as the shop-flows permission, matching the order of
            // the rows on the info screen.
            return new AppUserApiImpl().getFlowAuthSettings(member).getData().get(0).getStatus();
        } catch (Exception e) {
            // Inside waitFor an API error is not retried: wrapping it in AssertionError fails the
            // test at once.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aStaffMembersBossOnlyEntriesOpenThePlaceholder() throws Exception {
        // approvedMember leaves the owner signed in; installing the member's token makes the next
        // API calls act as the member.
        AppPreferences.setToken(RuntimeEnvironment.getApplication(), approvedMember("13800000023", "13800000024"));
        // The member signs in to the shop it works in, as its account lists it (/Account/LoginShop).
        CenterShopInfo shop = new AppUserApiImpl().getAccountCenter().getData().getShops().get(1);
        AppPreferences.setToken(RuntimeEnvironment.getApplication(),
                new AppUserApiImpl().loginWithPassword(shop.getShopId() + "", shop.getUserId() + "", shop.getCode()).getData());
        // Token and user detail are replaced together, so the screens below see the member as a
        // signed-in staff member of that shop.
        WebApplication.getInstance().setUserInfo(new AppUserApiImpl().getUserDetail().getData());

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("tab_user").getView().findViewById(R.id.businessMngLayout).performClick();
        Activity business = Robolectric.buildActivity(BusinessMngActivity.class, waitForStart(BusinessMngActivity.class)).setup().get();
        business.findViewById(R.id.employeeLayout).performClick();
        // As a staff member, both boss-only entries open the same placeholder screen, told apart
        // by their tag_title.
        assertEquals("员工管理", waitForStart(DevWaitingActivity.class).getStringExtra("tag_title"));
        business.findViewById(R.id.settingLayout).performClick();
        assertEquals("设置", waitForStart(DevWaitingActivity.class).getStringExtra("tag_title"));
    }

    @Test
    public void shopProfileShowsTheShopsDescription() throws Exception {
        UserDetailInfo boss = signIn(server, "13800000026");
        // Only the description argument is given; every other field is passed as null.
        new AppUserApiImpl().submitRegistrationWithAttachments(boss.getShopId() + "", null, null, null, null, "手工面馆", null, null, null, null);
        // openShopInfo needs an Activity to launch from, so a bare one is built for it.
        UserCenterBusinessBaseInfoActivity.openShopInfo(Robolectric.setupActivity(Activity.class), boss.getShopId() + "");
        Activity profile = Robolectric.buildActivity(UserCenterBusinessBaseInfoActivity.class,
                waitForStart(UserCenterBusinessBaseInfoActivity.class)).setup().get();
        assertEquals("手工面馆", ((TextView) profile.findViewById(R.id.descriptionView)).getText().toString());
    }

    /** The main screen, its user tab, business management, staff. */
    private static Activity openStaffList() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("tab_user").getView().findViewById(R.id.businessMngLayout).performClick();
        Robolectric.buildActivity(BusinessMngActivity.class, waitForStart(BusinessMngActivity.class)).setup().get()
                .findViewById(R.id.employeeLayout).performClick();
        // Each step builds its screen from the Intent the previous click started, ending on the
        // staff list.
        return Robolectric.buildActivity(EmployeeListActivity.class, waitForStart(EmployeeListActivity.class)).setup().get();
    }

    @Test
    public void newStaffBadgeCountsAnApplicationPushedOnTheSocket() throws Exception {
        // The socket the main screen connects (port 5312 of the server's host), once the port is free.
        waitFor(() -> {
            try {
                // startSocket throws while the port is still held; a previous test's socket may
                // not have released it yet. Answering false retries until it binds and returns
                // 5312.
                return server.startSocket(5312) == 5312;
            } catch (Exception portInUse) {
                return false;
            }
        });
        // The member is signed in only to get its ids; the boss signs in second, so it stays
        // signed in for the screens.
        UserDetailInfo member = signIn(server, "13800000016");
        UserDetailInfo boss = signIn(server, "13800000015");
        Activity staff = openStaffList();
        TextView badge = (TextView) staff.findViewById(R.id.redDotView);
        // No application is pending, so the badge starts hidden.
        assertEquals(View.GONE, badge.getVisibility());

        // The record is added only after the boss's socket has signed in; otherwise the push could
        // be sent before the main screen is listening.
        waitFor(() -> server.socketSignedIn("13800000015"));
        // An application to the shop, as the backend stores it (/Shop/AddUser of the member).
        server.addRecord("13800000015", "shop", "user", "ShopId", boss.getShopId(), "UserId", member.getUserId(),
                "AccountId", member.getAccountId(), "Mobile", "13800000016", "Name", "13800000016", "IsBoss", 0, "Status", 0);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // One pushed application shows a badge count of 1.
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void staffInvitationScannedOnTheHomeTabIsAppliedToThenWithdrawn() throws Exception {
        signIn(server, "13800000017");
        openStaffList().findViewById(R.id.inviteEmployeeView).performClick();
        Intent invite = waitForStart(InviteEmployeeActivity.class);
        // The invitation screen is set up so it runs its display. The code the test scans is read
        // from the ShopQrCodeInfo that the Intent carries, not from the screen.
        Robolectric.buildActivity(InviteEmployeeActivity.class, invite).setup();
        String code = ((ShopQrCodeInfo) invite.getSerializableExtra("tag_data")).getShareUrl();

        // Another account scans the shown code with the home tab's 扫一扫.
        signIn(server, "13800000018");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.selectTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("tab_index").getView().findViewById(R.id.topscanView).performClick();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, waitForStart(CaptureActivity.class)).setup().get();
        // The scanned content is handed to dealDecode as a decoded QR result, so no camera is
        // needed.
        capture.dealDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null, 0f);
        Activity shop = Robolectric.buildActivity(ShopInfoActivity.class, waitForStart(ShopInfoActivity.class)).setup().get();
        // The capture screen finishes once it has opened the shop it decoded.
        assertTrue(capture.isFinishing());
        assertEquals("邀请人 13800000017", ((TextView) shop.findViewById(R.id.userNameView)).getText().toString());

        // Applying asks for the real-name check first; once it passes, the application is sent.
        TextView apply = (TextView) shop.findViewById(R.id.btnView);
        apply.performClick();
        Robolectric.buildActivity(Introduct_IdCardActivity.class, waitForStart(Introduct_IdCardActivity.class)).setup().get()
                .findViewById(R.id.goBtn).performClick();
        Activity validate = Robolectric.buildActivity(ValidateIdCardActivity.class, waitForStart(ValidateIdCardActivity.class)).setup().get();
        ((EditText) validate.findViewById(R.id.bankAccountNameView)).setText("张三");
        ((EditText) validate.findViewById(R.id.accountCodeView)).setText("11010519491231002x");
        // Submitting the filled name and ID number on the validation screen is what sends the
        // application.
        validate.findViewById(R.id.userInfoLayout).performClick();
        // The apply button's text changing marks the application as sent.
        waitFor(() -> "等待审核".equals(apply.getText().toString()));
        // The application is stored under the inviter's shop records, keyed by the inviter's
        // mobile.
        assertTrue(server.records("13800000017", "shop").stream().anyMatch(r -> r.contains("\"Mobile\":\"13800000018\"")));

        shop.findViewById(R.id.cancelView).performClick();
        waitFor(shop::isFinishing);
        // Cancelling withdraws the application: no record of the applicant remains in the shop.
        assertTrue(server.records("13800000017", "shop").stream().noneMatch(r -> r.contains("\"Mobile\":\"13800000018\"")));
    }

    @Test
    public void transferringTheShopChecksTheOwnersCodeThenHandsItToThePickedStaff() throws Exception {
        approvedMember("13800000013", "13800000019");
        // approvedMember leaves the owner signed in, so this is the owner whose shop is
        // transferred.
        UserDetailInfo owner = WebApplication.getInstance().getUserInfo();

        // User tab, business management, settings, change the owner.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("tab_user").getView().findViewById(R.id.businessMngLayout).performClick();
        Robolectric.buildActivity(BusinessMngActivity.class, waitForStart(BusinessMngActivity.class)).setup().get()
                .findViewById(R.id.settingLayout).performClick();
        Robolectric.buildActivity(ReceiptManagerActivity.class, waitForStart(ReceiptManagerActivity.class)).setup().get()
                .findViewById(R.id.updateBossLayout).performClick();
        Activity send = Robolectric.buildActivity(UpdateBossSendCodeActivity.class, waitForStart(UpdateBossSendCodeActivity.class)).setup().get();
        ((EditText) send.findViewById(R.id.idNumView)).setText("1234");
        // The code sent at sign-in is kept, so the wait below can tell when the resend has
        // produced a new one.
        String loginCode = server.smsCode("13800000013");
        send.findViewById(R.id.re_send_btn).performClick();
        waitFor(() -> !loginCode.equals(server.smsCode("13800000013")));
        // A wrong code is refused and the screen stays.
        ((EditText) send.findViewById(R.id.vcodeView)).setText(server.smsCode("13800000013") + "1");
        // The wrong code is the current one with a digit appended, so it can never match.
        send.findViewById(R.id.savebtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppTestSupport.containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "验证码错误"));
        // Dismissing the error dialog means a later getLatestDialog cannot return it by mistake.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) send.findViewById(R.id.vcodeView)).setText(server.smsCode("13800000013"));
        send.findViewById(R.id.savebtn).performClick();
        Intent pick = waitForStart(UpdateBossActivity.class);
        // The next screen receives the verified code, which the transfer posts again.
        assertEquals(server.smsCode("13800000013"), pick.getStringExtra("tag_smscode"));

        Activity boss = Robolectric.buildActivity(UpdateBossActivity.class, pick).setup().get();
        ListView staff = (ListView) boss.findViewById(R.id.staff_view).findViewById(R.id.listView);
        // The adapter is set only after the staff load, so both its presence and a count of 1 are
        // polled; the one row is the member, not the owner.
        waitFor(() -> staff.getAdapter() != null && staff.getAdapter().getCount() == 1);
        assertEquals("13800000019", ((EmployeeInfo) staff.getAdapter().getItem(0)).getMobile());
        staff.getAdapter().getView(0, null, staff).performClick();
        // Picking the row and saving brings up a confirmation dialog, which idling lets show.
        boss.findViewById(R.id.savebtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirm; the transfer posts the checked code again, which the stand-in checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // After OK, the latest dialog is the loading one; its closing marks the end of the
        // transfer request.
        waitFor(() -> !loading.isShowing());

        // The picked member is the shop's boss now, and the former owner one of its staff.
        EmployeeInfo first = new AppUserApiImpl().searchEmployees(owner.getShopId() + "").getData().get(0);
        // The picked member is now first in the shop's employees, marked as boss.
        assertEquals("13800000019", first.getMobile());
        assertEquals(1, first.getIsBoss());
        // The owner, still signed in, is no longer the boss.
        assertEquals(0, new AppUserApiImpl().getUserDetail().getData().getIsBoss());
    }
}
