/*
 * Drives the account screens end to end inside Robolectric: each test signs a mobile number in
 * against a newly started backend server, builds the activity under test, fills its fields and
 * clicks its views, then checks what the screen shows and what the server stored. A screen opened
 * by a click is not created by Robolectric, so the test takes the started intent from waitForStart
 * and builds that activity from it before going on. Dialogs and toasts are read through
 * Robolectric's shadows, after idling the main looper or polling with waitFor. The server's state
 * is read back either through the app's own API classes or directly through its records and SMS
 * codes.
 */
package com.evrinor.web.activity.user;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.dh.dialog.BankCardVerifyDialog;
import com.evrinor.web.R;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;
import com.evrinor.web.model.ResponseModel.user.UserCenterInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Account pages against the backend stand-in: the inviter code after sign-up, real-name
 * verification, the login password, the mobile change, and the shop's base info with its address edit.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {

    /**
     * Each test gets its own server: setUp starts it before any sign-in and tearDown stops it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the server started in setUp is always
        // stopped.
        server.stop();
    }

    @Test
    public void inviterCodeIsPostedThenTheMainTabsOpen() throws Exception {
        // The inviter must exist on the server before its number can serve as a code, so it signs
        // in first; the second sign-in makes 13800000041 the account the invite screen posts for.
        signIn(server, "13800000046"); // the inviter
        signIn(server, "13800000041");
        Activity invite = Robolectric.buildActivity(LoginByInviteCodeActivity.class).setup().get();
        // A code that names no account or shop is refused and the screen stays.
        ((EditText) invite.findViewById(R.id.inviteCodeView)).setText("AB12");
        // Before anything is posted, the button still carries the plain login label.
        assertEquals("登录", ((TextView) invite.findViewById(R.id.loginView)).getText().toString());
        invite.findViewById(R.id.loginView).performClick();
        // The toast is polled for with waitFor rather than read right after the click, so the
        // check holds even if it appears only once the request returns.
        waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Not finishing means the screen stayed open for another try.
        assertFalse(invite.isFinishing());

        ((EditText) invite.findViewById(R.id.inviteCodeView)).setText("13800000046");
        // This time the code is the inviter's mobile number, which is accepted.
        invite.findViewById(R.id.loginView).performClick();
        waitForStart(MainTabActivity.class);
        // The invitee's account record on the server must now mention the inviter's number.
        assertTrue(server.records("13800000041", "account").toString().contains("13800000046"));
    }

    @Test
    public void realNameIsVerifiedOnlyForAValidIdNumber() throws Exception {
        signIn(server, "13800000042");
        // The screen is built from an explicit Intent so the int extra under tag_data is present
        // when it is created.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ValidateIdCardActivity.class).putExtra("tag_data", 7);
        Activity validate = Robolectric.buildActivity(ValidateIdCardActivity.class, start).setup().get();
        ((EditText) validate.findViewById(R.id.bankAccountNameView)).setText("张三");
        ((EditText) validate.findViewById(R.id.accountCodeView)).setText("110105194912310021");
        // The click on userInfoLayout submits the typed name and ID number.
        validate.findViewById(R.id.userInfoLayout).performClick();
        // Idling the main looper lets the refusal dialog be shown before ShadowDialog is asked for
        // the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        // The two numbers tried differ only in their last character, 1 here and x below, so the
        // pair pins how that final character is judged.
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "身份证号码错误"));
        // Dismissed so the refusal dialog does not stay over the screen for the second try.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) validate.findViewById(R.id.accountCodeView)).setText("11010519491231002x");
        validate.findViewById(R.id.userInfoLayout).performClick();
        // A number that passes leads on to the main tabs.
        waitForStart(MainTabActivity.class);
        // The status is checked twice, in the user info WebApplication holds and in a user detail
        // fetched again from the server, so both must read 1.
        assertEquals(1, WebApplication.getInstance().getUserInfo().getIDStatus());
        assertEquals(1, new AppUserApiImpl().getUserDetail().getData().getIDStatus());
    }

    @Test
    public void loginPasswordIsSavedOnlyWhenBothEntriesMatch() throws Exception {
        signIn(server, "13800000044");
        // The path is the one a user takes: tab 3, the settings row, the user info screen, then
        // the login password row.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.selectTab(3);
        // Idling lets the selected tab's fragment be attached, so the fragment tagged tab_user has
        // a view to search.
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("tab_user").getView().findViewById(R.id.settingLayout).performClick();
        // Each screen opened by a click is built from the intent waitForStart returns.
        Activity info = Robolectric.buildActivity(UserCenterUserInfoActivity.class, waitForStart(UserCenterUserInfoActivity.class)).setup().get();
        info.findViewById(R.id.editLoginPwdLayout).performClick();
        Activity pwd = Robolectric.buildActivity(EditPwdActivity.class, waitForStart(EditPwdActivity.class)).setup().get();
        ((EditText) pwd.findViewById(R.id.newPwdView)).setText("abc123");
        ((EditText) pwd.findViewById(R.id.newPwd2View)).setText("abc124");
        pwd.findViewById(R.id.savebtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // abc123 and abc124 differ in the last digit, so the mismatch dialog appears.
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "两次密码不一致"));
        // Logging in with abc123 still fails with the wrong-credentials message, which shows
        // nothing was saved.
        assertEquals("用户名或密码错误", new AppUserApiImpl().getCenterShops("13800000044", "abc123").getMsg());

        ((EditText) pwd.findViewById(R.id.newPwd2View)).setText("abc123");
        pwd.findViewById(R.id.savebtn).performClick();
        // Matching entries are saved and the screen finishes itself.
        waitFor(pwd::isFinishing);
        // The same login call with abc123 now returns status 1.
        assertEquals("1", new AppUserApiImpl().getCenterShops("13800000044", "abc123").getStatus());
    }

    @Test
    public void mobileIsChangedOnlyToAValidNumberWithTheCodeSentToIt() throws Exception {
        signIn(server, "13800000045");
        // An empty UserCenterInfo is enough under tag_data, since the test types every field
        // itself.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditMobileActivity.class).putExtra("tag_data", new UserCenterInfo());
        Activity edit = Robolectric.buildActivity(EditMobileActivity.class, start).setup().get();
        EditText mobile = (EditText) edit.findViewById(R.id.newMobileView);
        ((EditText) edit.findViewById(R.id.idNumberView)).setText("11010519491231002x");
        // 1390000 has only seven digits, so the save is refused with the wrong-mobile dialog.
        mobile.setText("1390000");
        edit.findViewById(R.id.savebtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请输入正确手机号"));

        // A valid number is checked, then the code sent to it is typed in the verify dialog.
        mobile.setText("13900000045");
        edit.findViewById(R.id.savebtn).performClick();
        // Two things are awaited together, the verify dialog showing and the server holding an SMS
        // code for 13900000045, which shows the code went to the new number.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BankCardVerifyDialog && server.smsCode("13900000045") != null);
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.VcodeTxt)).setText(server.smsCode("13900000045"));
        verify.findViewById(R.id.upCodeBtn).performClick();
        waitFor(edit::isFinishing);
        // The server's user detail now carries the new number.
        assertEquals("13900000045", new AppUserApiImpl().getUserDetail().getData().getMobile());
    }

    @Test
    public void shopBaseInfoShowsTheShopAndSavesItsAddress() throws Exception {
        signIn(server, "13800000043");
        // The shop info passed to start marks the user as its boss; its other fields stay unset.
        CenterShopInfo center = new CenterShopInfo();
        center.setIsBoss(1);
        // The shop id is made a String by concatenation, the form start takes it in.
        String shopId = WebApplication.getInstance().getUserInfo().getShopId() + "";
        // AboutActivity only serves as a started activity to launch from.
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        UserCenterBaseInfoActivity.start(host, shopId, center);
        Activity info = Robolectric.buildActivity(UserCenterBaseInfoActivity.class, waitForStart(UserCenterBaseInfoActivity.class)).setup().get();
        // For this account the shop name shown equals the signed-in mobile number.
        assertEquals("13800000043", ((TextView) info.findViewById(R.id.shopNameView)).getText().toString());

        info.findViewById(R.id.addressLayout).performClick();
        Activity address = Robolectric.buildActivity(EditCompanyAddRessActivity.class, waitForStart(EditCompanyAddRessActivity.class)).setup().get();
        ((EditText) address.findViewById(R.id.companyAddRessView)).setText("  长江路1号 ");
        // The menu button saves the typed address.
        address.findViewById(R.id.mMenuButton).performClick();
        waitFor(address::isFinishing);
        // Read back through getCredentialShop, the address has lost its leading and trailing
        // spaces: "  长江路1号 " becomes "长江路1号".
        assertEquals("长江路1号", new AppUserApiImpl().getCredentialShop(shopId).getData().getAddress());
    }
}
