package com.evrinor.web.activity.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.complaint.ComplaintTypeInfo;
import com.evrinor.web.model.ResponseModel.complaint.RecordInfo;
import com.evrinor.web.model.ResponseModel.user.LoginOrRegisterInfo;
import com.evrinor.web.widget.UpImageRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * Complaints against the backend stand-in: a report with name, type and description but without
 * an evidence image is refused and nothing is filed.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        AppPreferences.setServerIp(app, server.url());
        new HttpApiClient().sendVerifyCode("13800000031", "1");
        BaseEntry<LoginOrRegisterInfo> reg = new AppUserApiImpl().loginOrRegister("13800000031", server.smsCode("13800000031"), null, null, null);
        AppPreferences.setToken(app, reg.getData().getReg());
        WebApplication.getInstance().setUserInfo(new AppUserApiImpl().getUserDetail().getData());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ReportShopActivity fillReport() {
        ReportShopActivity report = Robolectric.buildActivity(ReportShopActivity.class, new Intent(app, ReportShopActivity.class).putExtra("tag_data", 2)).setup().get();
        ((EditText) report.findViewById(R.id.shopNameView)).setText("某某小店");
        ComplaintTypeInfo type = new ComplaintTypeInfo();
        type.setTypeId(1);
        type.setName("虚假宣传");
        // The type picker posts the chosen type.
        EventBus.getDefault().post(type);
        ((EditText) report.findViewById(R.id.descriptionView)).setText("商品与描述不符");
        return report;
    }

    @Test
    public void reportWithoutEvidenceIsRefused() throws Exception {
        ReportShopActivity report = fillReport();
        report.findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(containsText(dialog.getWindow().getDecorView(), "请上传证据截图"));
        assertFalse(report.isFinishing());
        assertTrue(new com.evrinor.web.api.impl.ApiServiceImpl().getRecords(1, 20, 2).getData().isEmpty());
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
