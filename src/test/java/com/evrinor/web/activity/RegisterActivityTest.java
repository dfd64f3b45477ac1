package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.findEditText;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ViewFlipper;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.user.AboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * The legacy register screen (/SMS/SendSMS, /User/Check, /User/Register), opened from the intro
 * screen, against the backend stand-in: a phone number and its SMS code lead to the password page,
 * the password registers the account and opens the main tabs; a wrong code, an unknown inviter code and a too simple
 * password are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final String MOBILE = "13800000021";
    private BackendServer server;
    private Activity register;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // The intro screen (shown after logging out of the old mine tab) opens the register screen.
        IntroduceActivity.launch(Robolectric.buildActivity(AboutActivity.class).setup().get());
        Robolectric.buildActivity(IntroduceActivity.class, waitForStart(IntroduceActivity.class)).setup().get()
                .findViewById(R.id.registerBtn).performClick();
        register = Robolectric.buildActivity(RegisterActivity.class, waitForStart(RegisterActivity.class)).setup().get();
        findEditText(register.findViewById(R.id.PhoneNumTxt)).setText(MOBILE);
        register.findViewById(R.id.re_send_btn).performClick();
        // The SMS is sent asynchronously. The tests read the real code from the server, so they
        // wait until one exists for this number.
        waitFor(() -> server.smsCode(MOBILE) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void codeThenPasswordRegistersAndOpensTheMainTabs() throws Exception {
        findEditText(register.findViewById(R.id.VcodeTxt)).setText(server.smsCode(MOBILE));
        register.findViewById(R.id.NextButton).performClick();
        ViewFlipper flipper = (ViewFlipper) register.findViewById(R.id.ViewFlipper);
        // Child 1 of the flipper is the password page and child 0 the code page. A right code
        // moves to page 1 asynchronously.
        waitFor(() -> flipper.getDisplayedChild() == 1);

        findEditText(register.findViewById(R.id.pwd_edit)).setText("abc12345");
        register.findViewById(R.id.savebtn).performClick();
        Intent main = waitForStart(MainTabActivity.class);
        // Registering saves the token and the phone number before the main tabs open.
        assertNotNull(AppPreferences.getToken(register));
        assertEquals(MOBILE, AppPreferences.getPhoneNumber(register));
        // The main screen, opened with the token alone, loads the new account and shows its home tab.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        // The home tab's fragment is tagged "tab_index"; it appears only once the account has
        // loaded.
        waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("tab_index") != null);
        assertEquals(MOBILE, WebApplication.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void wrongCodeAndSimplePasswordAreRefused() throws Exception {
        findEditText(register.findViewById(R.id.VcodeTxt)).setText("wrong");
        register.findViewById(R.id.NextButton).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ViewFlipper flipper = (ViewFlipper) register.findViewById(R.id.ViewFlipper);
        // A wrong code leaves the flipper on the code page.
        assertEquals(0, flipper.getDisplayedChild());

        // An inviter code is checked (/User/CheckInviterCode) before the SMS code.
        findEditText(register.findViewById(R.id.VcodeTxt)).setText(server.smsCode(MOBILE));
        // The SMS code is now right, so only the unknown inviter code holds the page back.
        findEditText(register.findViewById(R.id.inviteCodeTxt)).setText("nobody");
        register.findViewById(R.id.NextButton).performClick();
        waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, flipper.getDisplayedChild());

        // The password field can be filled while page 0 is shown. "123456" is refused where
        // "abc12345" passed. The toast is read with no wait, so this refusal happens before any
        // server call returns.
        findEditText(register.findViewById(R.id.pwd_edit)).setText("123456");
        register.findViewById(R.id.savebtn).performClick();
        assertEquals(register.getString(R.string.invalidpwdstr), ShadowToast.getTextOfLatestToast());
        // Nothing in this test may create an account.
        assertTrue(server.records(MOBILE, "account").isEmpty());
    }
}
