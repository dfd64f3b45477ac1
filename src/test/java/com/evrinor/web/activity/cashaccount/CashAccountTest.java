package com.evrinor.web.activity.cashaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.CashAccountApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;
import com.evrinor.web.model.ResponseModel.user.LoginOrRegisterInfo;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * Offline collection accounts against the backend stand-in: the bank account form saves nothing
 * until a bank is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class CashAccountTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        AppPreferences.setServerIp(app, server.url());
        new HttpApiClient().sendVerifyCode("13800000021", "1");
        BaseEntry<LoginOrRegisterInfo> reg = new AppUserApiImpl().loginOrRegister("13800000021", server.smsCode("13800000021"), null, null, null);
        AppPreferences.setToken(app, reg.getData().getReg());
        WebApplication.getInstance().setUserInfo(new AppUserApiImpl().getUserDetail().getData());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bankFormWithoutBankIsNotSaved() throws Exception {
        ModifyBankCardActivity modify = Robolectric.buildActivity(ModifyBankCardActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.accountNoView)).setText("6222021234567890");
        ((EditText) modify.findViewById(R.id.accountNameView)).setText("张三");
        ((CustomButtonTop) modify.findViewById(R.id.actionbar)).getMenuButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(!modify.isFinishing());
        assertTrue(new CashAccountApiImpl().getAccountList().getData().isEmpty());
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
