/*
 * Shares two image files into UploadMaterialActivity with ACTION_SEND_MULTIPLE, as another app
 * would. It then follows the save through the folder picker until the backend stores them. The
 * files are written to the app's cache directory so each Uri.fromFile points at real content.
 * setUp signs in before the test and tearDown stops the backend.
 */
package com.evrinor.web.activity.material;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.onlinefile.MoveOnlineFileToFolderActivity;
import com.evrinor.web.widget.UpImageRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

/**
 * Images shared into the app from another app: shown in the grid, counted on the save button,
 * and after the folder is picked (here the top level) uploaded and stored as the shop's files.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadMaterialActivityTest {

    private static final String MOBILE = "13800000392";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sharedImagesSavedToMyFiles() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String name : new String[]{"价目表.png", "门店.jpg"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            // Three bytes are enough, since only names and counts are checked, not image content.
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            uris.add(Uri.fromFile(file));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // setClass aims the intent at the screen directly; the action, type and EXTRA_STREAM list
        // are what the screen reads.
        share.setClass(RuntimeEnvironment.getApplication(), UploadMaterialActivity.class);
        share.setType("image/*");
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        UploadMaterialActivity screen = Robolectric.buildActivity(UploadMaterialActivity.class, share).setup().get();

        // The button counts the shared images: two uris give "(2)".
        assertEquals("保存到我的文件(2)", ((TextView) screen.findViewById(R.id.saveBtnTxtView)).getText().toString());
        assertEquals(2, ((UpImageRecyclerView) screen.findViewById(R.id.upContentImageView)).getImages().size());

        screen.findViewById(R.id.saveBtn).performClick();
        Intent pick = waitForStart(MoveOnlineFileToFolderActivity.class);
        // Saving in the picker without opening a folder picks the top level.
        Robolectric.buildActivity(MoveOnlineFileToFolderActivity.class, pick).setup().get().findViewById(R.id.saveView).performClick();

        // The upload runs asynchronously, so the test waits until both OnlineFile records exist.
        waitFor(() -> server.records(MOBILE, "OnlineFile").size() == 2);
        List<String> stored = server.records(MOBILE, "OnlineFile");
        // Names are stored without their extension and in the order shared: "价目表.png" gives "价目表".
        assertTrue(stored.get(0).contains("\"Name\":\"价目表\"") && stored.get(1).contains("\"Name\":\"门店\""));
    }
}
