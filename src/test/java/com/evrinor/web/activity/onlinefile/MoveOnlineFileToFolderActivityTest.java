/*
 * Tests moving a file into a folder. The files are created through OnlineFileApiImpl, which calls
 * the backend as the account that setUp signed in, and the same api reads the folder afterwards.
 * The screen receives the files to move as a list under "tag_data" and lists only folders. Saving
 * after a folder is opened moves the files into that folder.
 */
package com.evrinor.web.activity.onlinefile;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ViewFlipper;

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

import java.util.ArrayList;
import java.util.Collections;

import standin.backend.BackendServer;

/**
 * Moving checked online files into a folder against the backend stand-in: the screen lists only
 * folders, opens one, and "move here" puts the files in it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveOnlineFileToFolderActivityTest {

    private BackendServer server;
    /**
     * Called directly from the test thread, apart from the screen, with the account that signIn
     * stored.
     */
    private final OnlineFileApiImpl api = new OnlineFileApiImpl();

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000202");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fileMovedIntoTheFolderPicked() throws Exception {
        add("图片", 0);
        add("a.png", 4);
        FileInfo folder = null, image = null;
        // getFileList(null, null) lists the top level. File type 0 is taken as the folder, and any
        // other type, here 4, as the image.
        for (FileInfo f : api.getFileList(null, null).getData()) {
            if (f.getFileType() == 0) folder = f; else image = f;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveOnlineFileToFolderActivity.class);
        // Wrapped in an ArrayList so the list can go into the intent as a serializable extra.
        intent.putExtra("tag_data", new ArrayList<>(Collections.singletonList(image)));
        MoveOnlineFileToFolderActivity activity = Robolectric.buildActivity(MoveOnlineFileToFolderActivity.class, intent).setup().get();

        final ListView list = (ListView) activity.findViewById(R.id.ptrListView).findViewById(R.id.listView);
        // A single row: a.png is left out and only the folder is listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("图片", ((FileInfo) list.getAdapter().getItem(0)).getName());

        list.getAdapter().getView(0, null, list).performClick();
        // The picked folder is empty: its listing shows the empty view.
        waitFor(() -> ((ViewFlipper) activity.findViewById(R.id.ptrListView).findViewById(R.id.viewFlipper)).getDisplayedChild() == 1);
        activity.findViewById(R.id.saveView).performClick();

        // The screen finishes once the move is done, so the backend can be read after this wait.
        waitFor(activity::isFinishing);
        // Listing with the folder's guid as the parent returns only what is inside that folder.
        ArrayList<FileInfo> inFolder = api.getFileList(null, folder.getGuid()).getData();
        assertEquals(1, inFolder.size());
        // The name is stored without its extension: "a.png" gives "a".
        assertEquals("a", inFolder.get(0).getName());
    }

    private void add(String name, int type) throws Exception {
        FileInfo file = new FileInfo();
        file.setName(name);
        file.setFileType(type);
        // Status "1" means the add succeeded; a failure here stops the test before any screen
        // opens.
        assertTrue("1".equals(api.addFiles(new ArrayList<>(Collections.singletonList(file)), null, null).getStatus()));
    }
}
