/*
 * Drives XlsCaptureImgActivity under Robolectric against a BackendServer started and signed into
 * for each test. Every screen is built by open(), which puts a FileInfo with guid "g-price" and
 * name "价目表" and a one-sheet SheetItemInfo into the intent. The first test seeds a SheetImage
 * record for that guid and sheet 2, so a picture URL exists; the second asks for sheet 3, for
 * which nothing is seeded. Storage permissions are granted in setUp before any screen is built.
 */
package com.evrinor.web.activity.onlinefile;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import com.evrinor.web.activity.base.UCropQuquActivity;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * A spreadsheet sheet shown as the picture the backend rendered: name and sheet on top, the
 * save/share/crop menu once the picture is there, and crop opens the crop screen on it; a sheet
 * with no picture shows the backend's message instead.
 */
@RunWith(RobolectricTestRunner.class)
public class XlsCaptureImgActivityTest {

    /**
     * The signed-in number; seeded records are stored under it, so addRecord must use the same
     * value.
     */
    private static final String MOBILE = "13800000391";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
        // Granting read and write storage here covers every test, since setUp runs before each
        // one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Stopping the server here means no test reaches a server left over from an earlier one.
        server.stop();
    }

    @Test
    public void sheetPictureShownAndCropped() {
        // The record is keyed by FileGuid and SheetId exactly as open() and sheet(2, …) fill the
        // intent. Its Url points back at this server's own /files path, so the picture is fetched
        // from the same server.
        server.addRecord(MOBILE, "SheetImage", "sheetimage", "FileGuid", "g-price", "SheetId", 2, "Url", server.url() + "/files/unimg.png");
        XlsCaptureImgActivity screen = open(sheet(2, "水果"));

        // The menu turns visible only once the picture is there, so the test polls for it before
        // reading the other views.
        waitFor(() -> screen.findViewById(R.id.menuLayout).getVisibility() == View.VISIBLE);
        assertEquals("价目表", ((TextView) screen.findViewById(R.id.fileNameView)).getText().toString());
        assertEquals("水果", ((TextView) screen.findViewById(R.id.sheetNameView)).getText().toString());
        // Child 0 of the flipper is the picture; child 1 is the warning, as the second test
        // checks.
        assertEquals(0, ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getDisplayedChild());

        screen.findViewById(R.id.cropBtn).performClick();
        Intent crop = waitForStart(UCropQuquActivity.class);
        // tag_path must name a non-empty file, so the picture has already been written out when
        // the crop screen is started.
        assertTrue(new java.io.File(crop.getStringExtra("tag_path")).length() > 0);
        // The crop data's name joins the file and sheet names with an underscore: "价目表" + "_" +
        // "水果".
        assertEquals("价目表_水果", ((FileInfo) crop.getSerializableExtra("tag_data")).getName());
    }

    @Test
    public void sheetWithoutPictureShowsTheMessage() {
        // Sheet 3 has no SheetImage record, so the backend has no picture for it.
        XlsCaptureImgActivity screen = open(sheet(3, "蔬菜"));
        TextView warning = (TextView) screen.findViewById(R.id.warningView);
        // The warning text comes from the backend's reply, so the test polls until it has arrived.
        waitFor(() -> "该工作表暂无图片".equals(warning.getText().toString()));
        assertEquals(1, ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getDisplayedChild());
        // Without a picture the save/share/crop menu stays GONE, not merely INVISIBLE.
        assertEquals(View.GONE, screen.findViewById(R.id.menuLayout).getVisibility());
    }

    private XlsCaptureImgActivity open(SheetItemInfo sheet) {
        FileInfo file = new FileInfo();
        file.setGuid("g-price");
        file.setName("价目表");
        file.setFileType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XlsCaptureImgActivity.class);
        intent.putExtra("tag_fileinfo", file);
        intent.putExtra("tag_sheetinfo", sheet);
        // setup() runs the activity through create, start and resume, so its load has begun when
        // this returns.
        return Robolectric.buildActivity(XlsCaptureImgActivity.class, intent).setup().get();
    }

    /**
     * Only id and name are set; these are the only sheet fields the tests rely on.
     */
    private static SheetItemInfo sheet(int id, String name) {
        SheetItemInfo sheet = new SheetItemInfo();
        sheet.setSheetId(id);
        sheet.setSheetName(name);
        return sheet;
    }
}
