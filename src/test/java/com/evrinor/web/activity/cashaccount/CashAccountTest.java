package com.evrinor.web.activity.cashaccount;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import com.evrinor.web.api.impl.CashAccountApiImpl;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import standin.backend.BackendServer;

/**
 * Offline collection accounts against the backend stand-in: the bank account form saves nothing
 * until a bank is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class CashAccountTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000021");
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
}
