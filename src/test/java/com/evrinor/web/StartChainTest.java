/*
 * Drives the app's launch and login screens under Robolectric against a local BackendServer, one
 * scenario per test. Robolectric only records an activity start, so each test reads the recorded
 * Intent with waitForStart and builds the next screen from it, which carries on the extras the
 * previous screen set. Accounts and SMS codes live in the server, which setUp starts for each test
 * and tearDown stops. Login state the app keeps (token, current user) is read back through
 * AppPreferences and WebApplication. Two private helpers fill in and submit the password form and
 * check a refusal.
 */
package com.evrinor.web;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.findEditText;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.LoadingUIActivity;
import com.evrinor.web.activity.LoginActivity;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.user.LoginByCodeActivity;
import com.evrinor.web.activity.user.LoginByMobileActivity;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.LoginOrRegisterInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.backend.BackendServer;

/**
 * The launch chain against the backend stand-in: launch (the reload page while the server can't
 * be reached), phone and SMS-code login of a new number to the main screen and its tabs, ticket
 * login with a saved token, and password login (the form's own checks, the backend's answer).
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * Started in setUp for each test; the unreachable-server test stops it early, and tearDown
     * stops it again.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // The same Application the activities run in, used here for preferences and for reading
        // the activity starts it records.
        app = RuntimeEnvironment.getApplication();
        // Set before any activity is built, so every screen in these tests starts with the
        // first-open protocol flag false.
        AppPreferences.setFirstOpenProtocol(app, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchWithoutTokenOpensPhoneLogin() {
        // No token has been stored in this test, so the launch screen's expected next step is the
        // phone login screen.
        Robolectric.buildActivity(LoadingUIActivity.class).setup();
        Intent next = waitForStart(LoginByMobileActivity.class);
        assertNotNull(next);
    }

    @Test
    public void unreachableServerShowsTheReloadPage() {
        // Stopping the server before the launch screen is built makes its requests fail from the
        // start.
        server.stop();
        Activity launch = Robolectric.buildActivity(LoadingUIActivity.class).setup().get();
        // ErrorLayout turning visible is the reload page the class comment names.
        waitFor(() -> launch.findViewById(R.id.ErrorLayout).getVisibility() == View.VISIBLE);
        // no screen of the app follows (the platform's permission request may)
        Intent started;
        // getNextStartedActivity removes each recorded Intent as it returns it, so the loop drains
        // them all; a screen of the app would carry its component, an implicit Intent has none.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void smsCodeLoginReachesMainScreenWithOwnShop() {
        Activity mobile = Robolectric.buildActivity(LoginByMobileActivity.class).setup().get();
        // The number goes into the field findEditText returns for the mobileView container.
        findEditText(mobile.findViewById(R.id.mobileView)).setText("13800000001");
        mobile.findViewById(R.id.loginView).performClick();
        // The carrier one-tap stand-in gives no token, so the SMS-code screen opens.
        Intent codeIntent = waitForStart(LoginByCodeActivity.class);
        Activity code = Robolectric.buildActivity(LoginByCodeActivity.class, codeIntent).setup().get();
        // The code is read from the server rather than typed by a user, so the test waits until
        // the server holds one for this number; setText then reads it a second time.
        waitFor(() -> server.smsCode("13800000001") != null);
        ((EditText) code.findViewById(R.id.VcodeEdit)).setText(server.smsCode("13800000001"));
        code.findViewById(R.id.saveView).performClick();
        Intent main = waitForStart(MainTabActivity.class);
        assertNotNull(main);
        // A number with no account before is registered with its mobile as the shop name, which
        // the current user in WebApplication now carries.
        assertEquals("13800000001", WebApplication.getInstance().getUserInfo().getShopName());
        // A saved token shows the login was stored, not only held as the user in memory.
        assertNotNull(AppPreferences.getToken(app));

        // The new shop's main screen: the home header shows its (empty) profit statistics, and each tab opens.
        Activity screen = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        final TextView profitTitle = (TextView) screen.findViewById(R.id.ququTopTxtView);
        // The title is awaited before todayProfitView is read, so the profit check runs only after
        // the header text has been set.
        waitFor(() -> "我的奖励".equals(profitTitle.getText().toString()));
        assertEquals("0.00", ((TextView) screen.findViewById(R.id.todayProfitView)).getText().toString());
        // Each click only posts the tab's work; idling the main looper for one second of
        // Robolectric's clock runs it, and the loop fails only if a tab throws.
        for (int tab : new int[]{R.id.tab_orderflow, R.id.tab_third, R.id.tab_user}) {
            screen.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void savedTokenSkipsLogin() throws Exception {
        // The account is made through the API classes directly, not the screens, so only the
        // launch screen is under test.
        HttpApiClient api = new HttpApiClient();
        api.sendVerifyCode("13800000002", "1");
        // The code the server recorded for 13800000002 after sendVerifyCode goes to
        // loginOrRegister; the three trailing arguments are left null.
        BaseEntry<LoginOrRegisterInfo> reg = new AppUserApiImpl().loginOrRegister("13800000002", server.smsCode("13800000002"), null, null, null);
        // The Reg value of the reply is what gets stored as the token.
        AppPreferences.setToken(app, reg.getData().getReg());

        Robolectric.buildActivity(LoadingUIActivity.class).setup();
        Intent next = waitForStart(MainTabActivity.class);
        assertNotNull(next);
        // The current user's mobile matching the registered number shows the launch screen loaded
        // the user that token belongs to.
        assertEquals("13800000002", WebApplication.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void passwordLoginWithEmptyPasswordShowsMessageAndStays() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        findEditText(login.findViewById(R.id.UserNameTxt)).setText("13800000003");
        login.findViewById(R.id.loginView).performClick();
        // Idling runs what the click posted, so the dialog exists before getLatestDialog is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(containsText(dialog.getWindow().getDecorView(), "请输入密码"));
        // Not finishing plus no recorded start together show the form stayed open.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void passwordLoginOnlyWithThePasswordSetInTheApp() throws Exception {
        AppTestSupport.signIn(server, "13800000004");
        // No password set yet, an unknown number, then a wrong password: the backend's message, the form stays.
        assertPasswordLoginRefused("13800000004", "abc123");
        new AppUserApiImpl().bindWechat("abc123"); // what the password screen (EditPwdActivity) posts
        assertPasswordLoginRefused("13800000005", "abc123");
        assertPasswordLoginRefused("13800000004", "abc124");

        // Only the pair set through bindWechat reaches the main screen; the three refusals above
        // each differ from it in one way: no password yet, another number, another password.
        passwordLogin("13800000004", "abc123");
        assertNotNull(waitForStart(MainTabActivity.class));
    }

    /**
     * Returns the form right after the click without waiting; callers wait for the dialog or the
     * next start themselves.
     */
    private Activity passwordLogin(String mobile, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        findEditText(login.findViewById(R.id.UserNameTxt)).setText(mobile);
        findEditText(login.findViewById(R.id.PassWordTxt)).setText(password);
        login.findViewById(R.id.loginView).performClick();
        return login;
    }

    private void assertPasswordLoginRefused(String mobile, String password) {
        Activity login = passwordLogin(mobile, password);
        // The dialog must also be showing, since getLatestDialog keeps returning a dialog after it
        // has been dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户名或密码错误"));
        // Dismissing it means the next call's showing check can be met only by the dialog that
        // call's own login brings up.
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(login.isFinishing());
        // Null means the refused login started no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
