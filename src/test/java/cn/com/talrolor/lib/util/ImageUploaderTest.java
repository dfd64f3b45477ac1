package cn.com.talrolor.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.model.ResponseModel.UpImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import standin.backend.BackendServer;

/**
 * A picked image is compressed and uploaded with the token from /qiniu/gettoken; the URL the
 * uploader reports serves the uploaded bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedImageLandsOnTheBackend() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppPreferences.setServerIp(activity, server.url());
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
        long end = System.currentTimeMillis() + 10000;
        while (uploaded[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNotNull(uploaded[0]);
        assertEquals(1, uploaded[0].size());
        String url = uploaded[0].get(0);
        assertTrue(url, url.startsWith(server.url() + "/files/"));
        assertEquals(1, image.getUpStates());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        assertTrue(body.size() > 0);
    }
}
