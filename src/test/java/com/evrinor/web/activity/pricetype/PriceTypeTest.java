package com.evrinor.web.activity.pricetype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * Price types against the backend stand-in: one added on the edit screen is listed, renamed from
 * its info screen and deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceTypeTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        AppPreferences.setServerIp(app, server.url());
        new HttpApiClient().sendVerifyCode("13800000062", "1");
        BaseEntry<LoginOrRegisterInfo> reg = new AppUserApiImpl().loginOrRegister("13800000062", server.smsCode("13800000062"), null, null, null);
        AppPreferences.setToken(app, reg.getData().getReg());
        WebApplication.getInstance().setUserInfo(new AppUserApiImpl().getUserDetail().getData());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addedPriceTypeIsListedRenamedAndDeleted() {
        EditPriceTypeInfoActivity add = Robolectric.buildActivity(EditPriceTypeInfoActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.nameView)).setText(" 批发价 ");
        ((CustomButtonTop) add.findViewById(R.id.actionbar)).getMenuButton().performClick();
        waitFor(add::isFinishing);

        PriceTypeListActivity.start(add);
        ActivityController<PriceTypeListActivity> listScreen = Robolectric.buildActivity(PriceTypeListActivity.class, waitForStart(PriceTypeListActivity.class)).setup();
        PriceTypeListActivity list = listScreen.get();
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.lv_recycelerview);
        waitFor(() -> recycler.getAdapter().getItemCount() == 1);
        layout(recycler);
        assertEquals("批发价", ((TextView) recycler.getChildAt(0).findViewById(R.id.titleView)).getText().toString());

        recycler.getChildAt(0).findViewById(R.id.rootView).performClick();
        PriceTypeInfoActivity info = Robolectric.buildActivity(PriceTypeInfoActivity.class, waitForStart(PriceTypeInfoActivity.class)).setup().get();
        assertEquals("批发价", ((TextView) info.findViewById(R.id.nameView)).getText().toString());

        info.findViewById(R.id.editLayout).performClick();
        EditPriceTypeInfoActivity rename = Robolectric.buildActivity(EditPriceTypeInfoActivity.class, waitForStart(EditPriceTypeInfoActivity.class)).setup().get();
        ((EditText) rename.findViewById(R.id.nameView)).setText("零售价");
        ((CustomButtonTop) rename.findViewById(R.id.actionbar)).getMenuButton().performClick();
        waitFor(rename::isFinishing);
        assertEquals("零售价", ((TextView) info.findViewById(R.id.nameView)).getText().toString());

        info.findViewById(R.id.delView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(info::isFinishing);

        listScreen.pause().resume();
        waitFor(() -> recycler.getAdapter().getItemCount() == 0);
    }

    @Test
    public void emptyNameIsRefused() {
        EditPriceTypeInfoActivity add = Robolectric.buildActivity(EditPriceTypeInfoActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.nameView)).setText("  ");
        ((CustomButtonTop) add.findViewById(R.id.actionbar)).getMenuButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!add.isFinishing());
    }

    private static void layout(RecyclerView recycler) {
        recycler.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
    }

    private Intent waitForStart(Class<? extends Activity> target) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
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
