/*
 * Tests TxtDisplayActivity.open, which downloads a text file before starting the viewer. In the
 * first test the URL is a local file URI. The viewer is titled with the name plus ".txt", and
 * "copy all" places the file's exact text on the clipboard. In the second test the URL is a server
 * path that fails to download, so a toast appears and no activity starts.
 */
package com.evrinor.web.activity.fileplayer;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.backend.BackendServer;

/**
 * The text viewer as the keyboard opens an online text file: the file is downloaded first, then
 * shown under its name, and "copy all" puts its text on the clipboard; a file that can't be
 * downloaded is refused with a message.
 */
@RunWith(RobolectricTestRunner.class)
public class TxtDisplayActivityTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        app = RuntimeEnvironment.getApplication();
        signIn(server, "13800000311");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void textFileIsDownloadedShownAndCopied() throws Exception {
        // A real UTF-8 temp file is written so that its file URI gives open something it can
        // download.
        File source = File.createTempFile("notes", ".txt");
        Files.write(source.toPath(), "今日报价：苹果5元".getBytes(StandardCharsets.UTF_8));
        FileInfo file = textFile("报价", source.toURI().toString());

        // open only starts the viewer after the download, so the intent is picked up through
        // waitForStart.
        TxtDisplayActivity.open(Robolectric.buildActivity(android.app.Activity.class).setup().get(), file, false);
        Intent intent = waitForStart(TxtDisplayActivity.class);
        TxtDisplayActivity screen = Robolectric.buildActivity(TxtDisplayActivity.class, intent).setup().get();
        // The title joins the file name with the "txt" type extension: "报价" becomes "报价.txt".
        assertEquals("报价.txt", ((CustomButtonTop) screen.findViewById(R.id.actionbar)).getTitle());

        screen.findViewById(R.id.allCopyView).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the file's whole text unchanged, which proves the content was
        // read as UTF-8.
        assertEquals("今日报价：苹果5元", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void fileThatCannotBeDownloadedIsRefused() {
        // The application context is used as the caller here; the failure must appear as a toast.
        TxtDisplayActivity.open(app, textFile("丢失", server.url() + "/files/none.txt"), false);
        waitFor(() -> "文件未知错误，无法下载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    private static FileInfo textFile(String name, String url) {
        FileInfo file = new FileInfo();
        // The guid is derived from the name's hashCode, so each name gives a fixed guid.
        file.setGuid("g-" + name.hashCode());
        file.setName(name);
        // File type 3 together with the "txt" type string is what the viewer's title and this flow
        // rely on.
        file.setFileType(3);
        file.setFileTypeDat("txt");
        file.setUrl(url);
        file.setShowUrl(url);
        return file;
    }
}
