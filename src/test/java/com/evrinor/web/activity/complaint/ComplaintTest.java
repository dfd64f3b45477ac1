/*
 * Drives the shop-complaint flow end to end against a BackendServer started and signed in before
 * each test. fillReport builds ReportShopActivity with tag_data 2 and fills the name, type and
 * description. The first test submits that form as is. The second attaches a PNG through the image
 * selector's result before submitting. It then reaches the records list through a fresh report
 * screen's menu button, opens the single record's detail and taps its picture to reach GalleryUI.
 * Each later screen is built from the intent the previous one started, taken from waitForStart, so
 * the order of steps matters.
 */
package com.evrinor.web.activity.complaint;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.complaint.ComplaintTypeInfo;
import com.evrinor.web.model.ResponseModel.complaint.RecordInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.UpImageRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.nereo.multi_image_selector.GalleryUI;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import standin.backend.BackendServer;

/**
 * Complaints against the backend stand-in: a report with name, type and description but without
 * an evidence image is refused and nothing is filed; a report with its image is filed, listed
 * among the records with its time and opens its detail, whose picture opens in the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards; it holds the evidence
     * PNG written in the second test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server instance.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        app = RuntimeEnvironment.getApplication();
        // Sign-in comes before any screen is built, because every screen below sends requests to
        // the server.
        signIn(server, "13800000031");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the form filled but not submitted. The tag_data value 2 here is the same 2 that the
     * first test later passes to getRecords.
     */
    private ReportShopActivity fillReport() {
        ReportShopActivity report = Robolectric.buildActivity(ReportShopActivity.class, new Intent(app, ReportShopActivity.class).putExtra("tag_data", 2)).setup().get();
        ((EditText) report.findViewById(R.id.shopNameView)).setText("某某小店");
        // Built by hand with id 1 and a name, in the shape the type picker would post.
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
        // Submits with no evidence image attached.
        report.findViewById(R.id.saveBtn).performClick();
        // Runs the main looper's pending work so that the refusal dialog exists before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(containsText(dialog.getWindow().getDecorView(), "请上传证据截图"));
        // Because the activity is not finishing, the refusal left the form open.
        assertFalse(report.isFinishing());
        // Reads records straight through the API with arguments 1, 20 and 2, and expects an empty
        // list, proving nothing was filed.
        assertTrue(new com.evrinor.web.api.impl.ApiServiceImpl().getRecords(1, 20, 2).getData().isEmpty());
    }

    @Test
    public void filedReportIsListedAndOpensItsDetail() throws Exception {
        ReportShopActivity report = fillReport();
        // The PNG is a real 40 by 30 file, so the path handed back by the selector points at
        // readable image data.
        File photo = folder.newFile("evidence.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Camera and storage permissions are granted before the add tile is tapped, so that tap
        // runs with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpImageRecyclerView images = (UpImageRecyclerView) report.findViewById(R.id.upImageView);
        // The image list is measured at exactly 480 wide and at most 800 tall, then laid out, so
        // that its first child exists for the lookup below.
        images.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        images.layout(0, 0, 480, 800);
        ((ViewGroup) images.getChildAt(0)).getChildAt(0).findViewById(R.id.img_add_details).performClick();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // waitForStart supplies the intent that opened MultiImageSelectorActivity. A RESULT_OK
        // carrying select_result with the one PNG path is then delivered, as if that file had been
        // picked.
        shadowOf(report).receiveResult(waitForStart(MultiImageSelectorActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        report.findViewById(R.id.saveBtn).performClick();
        // The form finishing after save is the sign that the server accepted the report.
        waitFor(report::isFinishing);

        // A second report screen is opened only to use its menu button, which starts
        // RecordsActivity.
        ReportShopActivity again = Robolectric.buildActivity(ReportShopActivity.class, new Intent(app, ReportShopActivity.class).putExtra("tag_data", 2)).setup().get();
        ((CustomButtonTop) again.findViewById(R.id.actionbar)).getMenuButton().performClick();
        RecordsActivity records = Robolectric.buildActivity(RecordsActivity.class, waitForStart(RecordsActivity.class)).setup().get();
        ListView list = (ListView) records.findViewById(R.id.listView);
        // A count of exactly 1 means the list holds only the report just filed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Today's date in yyyy-MM-dd form, which the row and the detail's time view must contain.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(containsText(list.getAdapter().getView(0, null, list), today));
        // A fresh row view is built and clicked; the click starts RecordInfoActivity, whose intent
        // is picked up next.
        list.getAdapter().getView(0, null, list).performClick();
        RecordInfoActivity detail = Robolectric.buildActivity(RecordInfoActivity.class, waitForStart(RecordInfoActivity.class)).setup().get();
        assertTrue(containsText(detail.getWindow().getDecorView(), "商品与描述不符"));
        assertTrue(containsText(detail.getWindow().getDecorView(), "某某小店"));
        assertTrue(containsText(detail.findViewById(R.id.aTimeView), today));
        // the filed picture shows, and a tap opens it in the viewer
        View grid = detail.findViewById(R.id.imageGridView);
        // This is the same measure-and-layout step as for the upload list, so that the grid's
        // first tile exists.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, 800);
        View tile = ((ViewGroup) grid).getChildAt(0).findViewById(R.id.upProgressImageView);
        // The picture view inside the tile being shown means the filed image reached the detail
        // screen.
        assertTrue(tile.findViewById(R.id.iv_avatar).isShown());
        tile.performClick();
        // Succeeds only if the tap started GalleryUI.
        waitForStart(GalleryUI.class);
    }
}
