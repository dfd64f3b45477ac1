package com.evrinor.web.activity.user;

import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.user.boss.UpdateBossActivity;
import com.evrinor.web.activity.user.boss.UpdateBossSendCodeActivity;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.LoginOrRegisterInfo;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * The user centre against the backend stand-in: the user tab and the account info it opens, the
 * shop's staff list and handing the shop to a staff member.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        AppPreferences.setServerIp(app, server.url());
        // The provider Picasso takes its context from, as the manifest declares it.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void userTabOpensTheSignedInAccountsInfo() throws Exception {
        signIn("13800000011");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab_user").getView();

        // Settings loads the account (/Account/GetAccount) and opens its info screen.
        tab.findViewById(R.id.settingLayout).performClick();
        Activity info = Robolectric.buildActivity(UserCenterUserInfoActivity.class, waitForStart(UserCenterUserInfoActivity.class)).setup().get();
        assertEquals("13800000011", ((TextView) info.findViewById(R.id.mobileView)).getText().toString());
    }

    @Test
    public void staffListShowsTheShopsStaff() throws Exception {
        signIn("13800000012");
        int shopId = WebApplication.getInstance().getUserInfo().getShopId();
        // A staff member joins the shop (what ShopInfoActivity posts for a scanned shop).
        new AppUserApiImpl().verifyCode(shopId + "");

        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        EmployeeListActivity.getStatusBarHeight(host);
        Activity staff = Robolectric.buildActivity(EmployeeListActivity.class, waitForStart(EmployeeListActivity.class)).setup().get();
        ListView list = (ListView) staff.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        TextView role = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.isManagerView);
        assertEquals("员工", role.getText().toString());
    }

    @Test
    public void transferringTheShopChecksTheOwnersCodeThenPostsThePickedStaff() throws Exception {
        signIn("13800000013");
        new AppUserApiImpl().verifyCode(WebApplication.getInstance().getUserInfo().getShopId() + "");

        Activity send = Robolectric.buildActivity(UpdateBossSendCodeActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.idNumView)).setText("1234");
        String loginCode = server.smsCode("13800000013");
        send.findViewById(R.id.re_send_btn).performClick();
        waitFor(() -> !loginCode.equals(server.smsCode("13800000013")));
        ((EditText) send.findViewById(R.id.vcodeView)).setText(server.smsCode("13800000013"));
        send.findViewById(R.id.savebtn).performClick();
        Intent pick = waitForStart(UpdateBossActivity.class);
        assertEquals(server.smsCode("13800000013"), pick.getStringExtra("tag_smscode"));

        Activity boss = Robolectric.buildActivity(UpdateBossActivity.class, pick).setup().get();
        ListView staff = (ListView) boss.findViewById(R.id.staff_view).findViewById(R.id.listView);
        waitFor(() -> staff.getAdapter() != null && staff.getAdapter().getCount() == 1);
        staff.getAdapter().getView(0, null, staff).performClick();
        boss.findViewById(R.id.savebtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirm; the transfer posts the checked code again, so a wrong one would end in a message.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    // ---- helpers ----

    private void signIn(String mobile) throws Exception {
        new HttpApiClient().sendVerifyCode(mobile, "1");
        BaseEntry<LoginOrRegisterInfo> reg = new AppUserApiImpl().loginOrRegister(mobile, server.smsCode(mobile), null, null, null);
        AppPreferences.setToken(app, reg.getData().getReg());
        WebApplication.getInstance().setUserInfo(new AppUserApiImpl().getUserDetail().getData());
    }
}
