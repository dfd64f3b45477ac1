package com.evrinor.web.activity.fileplayer;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.util.helper.DialogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.backend.BackendServer;

/**
 * An online image opened as the keyboard opens files: the image viewer, with its more button,
 * saves the picture to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000393");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void imageOpenedAndSavedToGallery() {
        FileInfo image = new FileInfo();
        image.setGuid("g-logo");
        image.setName("门头");
        image.setFileType(4);
        image.setUrl(server.url() + "/files/unimg.png");
        image.setShowUrl(image.getUrl());
        DialogHelper.openFile(Robolectric.buildActivity(Activity.class).setup().get(), image, false);
        Intent intent = waitForStart(ImageDetailActivity.class);
        ImageDetailActivity screen = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.moreView).getVisibility());

        screen.findViewById(R.id.downloadView).performClick();
        waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, new File(WebApplication.getInstance().getImageSavePath()).listFiles().length);
    }
}
