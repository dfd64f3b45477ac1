package com.evrinor.web.api.impl;

import static com.evrinor.web.AppTestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import standin.backend.BackendServer;

/**
 * Online files against the backend stand-in: a new folder and a file are listed at the top level,
 * files moved into or added to the folder are listed there, and deleted files leave the list.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineFileApiImplTest {
    private BackendServer server;
    private final OnlineFileApiImpl api = new OnlineFileApiImpl();

    @Before
    public void setUp() throws Exception {
        server = startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static FileInfo file(String name, int type) {
        FileInfo info = new FileInfo();
        info.setName(name);
        info.setFileType(type);
        return info;
    }

    private FileInfo find(ArrayList<FileInfo> files, String name) {
        for (FileInfo f : files) {
            if (name.equals(f.getName())) return f;
        }
        return null;
    }

    @Test
    public void addedFolderAndFileAreListedAndMoveIntoTheFolder() throws Exception {
        assertEquals("1", api.addFiles(new ArrayList<>(Collections.singletonList(file("报价", 0))), "1", null).getStatus());
        assertEquals("1", api.addFiles(new ArrayList<>(Collections.singletonList(file("a.txt", 3))), "1", null).getStatus());

        ArrayList<FileInfo> top = api.getFileList(null, null).getData();
        FileInfo folder = find(top, "报价");
        FileInfo txt = find(top, "a.txt");
        assertEquals(0, folder.getFileType());
        assertEquals(3, txt.getFileType());

        assertEquals("1", api.moveFiles(new ArrayList<>(Collections.singletonList(txt.getGuid())), folder.getGuid()).getStatus());
        assertEquals("1", api.addFiles(new ArrayList<>(Collections.singletonList(file("b.png", 4))), "1", folder.getGuid()).getStatus());
        ArrayList<FileInfo> inFolder = api.getFileList(null, folder.getGuid()).getData();
        assertEquals(2, inFolder.size());
        assertTrue(find(inFolder, "a.txt") != null && find(inFolder, "b.png") != null);
    }

    @Test
    public void deletedFilesLeaveTheList() throws Exception {
        api.addFiles(new ArrayList<>(Collections.singletonList(file("b.png", 4))), "1", null);
        FileInfo image = find(api.getFileList(null, null).getData(), "b.png");

        BaseEntry entry = api.deleteFiles(new ArrayList<>(Collections.singletonList(image.getGuid())));

        assertEquals("1", entry.getStatus());
        assertTrue(api.getFileList(null, null).getData().isEmpty());
    }
}
