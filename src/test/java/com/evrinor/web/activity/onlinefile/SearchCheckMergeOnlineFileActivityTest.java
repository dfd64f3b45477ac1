/*
 * Checks that tapping the file row on the merged file and price search screen, opened on its
 * online-file tab, shows a dialog listing an online file added beforehand through the file API.
 * The tests run against a local backend signed in as one account: setUp starts it and signs in
 * before each test, and tearDown stops it, so each test gets its own backend.
 */
package com.evrinor.web.activity.onlinefile;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.evrinor.web.R;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

import standin.backend.BackendServer;

/**
 * The merged file and price search against the backend stand-in: on the file tab, the file row
 * offers the online files to search in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchCheckMergeOnlineFileActivityTest {

    /**
     * Set in setUp and stopped in tearDown, so it lives for one test only.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // The account number must be signed in before any API call or screen load, since both use
        // that session.
        signIn(server, "13800000213");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fileRowOffersTheOnlineFiles() throws Exception {
        FileInfo file = new FileInfo();
        file.setName("报价表");
        file.setFileType(1);
        // Adds the file through the API before the screen is built, so the screen's own load can
        // find it; the test stops here unless the response status is the string "1".
        assertTrue("1".equals(new OnlineFileApiImpl().addFiles(new ArrayList<>(Collections.singletonList(file)), null, null).getStatus()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCheckMergeOnlineFileActivity.class);
        // With this extra set to true, the screen opens on its file tab, where the file row used
        // below is shown.
        intent.putExtra("tag_isonlinefile_tab", true);
        SearchCheckMergeOnlineFileActivity activity = Robolectric.buildActivity(SearchCheckMergeOnlineFileActivity.class, intent).setup().get();

        activity.findViewById(R.id.fileLayout).performClick();
        // The dialog can appear after the click returns, so the test waits until the latest
        // AlertDialog exists and is showing before reading it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the dialog's list must be the added file's name, so the file is the first one
        // offered.
        assertEquals("报价表", dialog.getListView().getAdapter().getItem(0));
    }
}
