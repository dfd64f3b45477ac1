package cn.com.talrolor.lib.util;

import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.evrinor.web.model.ResponseModel.UpImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.backend.BackendServer;

/**
 * A picked image is compressed and uploaded with the token from /qiniu/gettoken; the uploader
 * reports its URL under the domain the token named and marks the image uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedImageIsUploadedAndItsUrlReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = folder.newFile("photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        UpImage image = new UpImage();
        image.setFilePath(photo.getPath());
        ArrayList<UpImage> images = new ArrayList<>();
        images.add(image);
        final ArrayList<String>[] uploaded = new ArrayList[1];

        new ImageUploader(activity, images, 800, 800, new ImageUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(ArrayList<String> imageUrl) {
                uploaded[0] = imageUrl;
            }

            @Override
            public void onUploadFailed() {
            }
        }).upload();
        waitFor(() -> uploaded[0] != null);

        assertEquals(1, uploaded[0].size());
        String url = uploaded[0].get(0);
        assertTrue(url, url.startsWith(server.url() + "/files/"));
        assertEquals(1, image.getUpStates());
    }
}
