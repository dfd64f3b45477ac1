/*
 * Tests ImageDetailActivity. In the first test, an image file is added through OnlineFileApiImpl
 * and read back from the file list. It is then opened through FileOptionPopup's open action, and
 * saving it must toast and leave exactly one file in the app's image save path. In the second
 * test, an image whose URL the server does not serve is opened directly, and cropping must fail
 * with a toast and start nothing.
 */
package com.evrinor.web.activity.fileplayer;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.widget.popwindow.FileOptionPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import standin.backend.BackendServer;

/**
 * An image of the shop's online files, as the file list answers it, opened from the keyboard's file
 * menu: the image viewer, with its more button, saves the picture to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000393");
        // Storage permissions are granted once here, since saving writes to the image save path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void imageOpenedAndSavedToGallery() throws Exception {
        FileInfo upload = new FileInfo();
        upload.setName("门头");
        upload.setFileType(4);
        // The URL points at a file path on the test server, which the viewer downloads when
        // saving.
        upload.setUrl(server.url() + "/files/unimg.png");
        new OnlineFileApiImpl().addFiles(new ArrayList<>(Collections.singletonList(upload)), null, null);
        // the image as the shop's file list answers it, opened from the keyboard's file menu
        FileInfo image = new OnlineFileApiImpl().getFileList(1, 1, 0, null, null).getData().get(0);
        // A throwaway activity hosts the popup; tapping its open view must start
        // ImageDetailActivity.
        new FileOptionPopup(Robolectric.buildActivity(Activity.class).setup().get(), image).getContentView().findViewById(R.id.openView).performClick();
        Intent intent = waitForStart(ImageDetailActivity.class);
        ImageDetailActivity screen = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.moreView).getVisibility());

        screen.findViewById(R.id.downloadView).performClick();
        waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file in the save directory shows that the download was written once.
        assertEquals(1, new File(WebApplication.getInstance().getImageSavePath()).listFiles().length);
    }

    @Test
    public void cropOfAnImageThatFailsToDownloadShowsTheFailure() {
        FileInfo image = new FileInfo();
        image.setName("门头");
        image.setFileType(4);
        // Both URLs point at gone.png so that the crop action has no image to fetch.
        image.setUrl(server.url() + "/files/gone.png");
        image.setShowUrl(server.url() + "/files/gone.png");
        ImageDetailActivity screen = Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class).putExtra("tag_data", image)).setup().get();

        screen.findViewById(R.id.cropView).performClick();
        waitFor(() -> "加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // No activity may start when the download fails.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
