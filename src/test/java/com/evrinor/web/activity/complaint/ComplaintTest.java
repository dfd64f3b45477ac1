package com.evrinor.web.activity.complaint;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.complaint.ComplaintTypeInfo;
import com.evrinor.web.model.ResponseModel.complaint.RecordInfo;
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

import java.util.ArrayList;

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
        server = startBackend();
        app = RuntimeEnvironment.getApplication();
        signIn(server, "13800000031");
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
}
