/*
 * Drives the add/edit product screen against a local backend started per test. Each test uses one
 * account: setUp signs it in, and the assertions read that account's stored product records. Input
 * is typed into the screen's fields and then a click on the save view is simulated. The result is
 * checked in three places: the dialog shown, the records the server holds, or the image list after
 * the activity is recreated. The looper is idled or waited on because dialogs and saves finish
 * after the click returns.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.widget.UpImageRecyclerView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import standin.backend.BackendServer;

/**
 * Small store products against the backend stand-in: the price keeps at most two decimals, a zero
 * price and a product without a photo are refused and nothing reaches the store; a saved edit
 * keeps the cover apart from the gallery images, and a recreated edit screen still shows the cover.
 */
@RunWith(RobolectricTestRunner.class)
public class AddProductTest {

    /**
     * Account number used for signIn and for every records lookup, so all checks read only this
     * account's products.
     */
    private static final String MOBILE = "13800000080";
    private BackendServer server;

    /**
     * A new backend is started and signed in before each test and stopped afterwards, so records
     * added by one test are not seen by the next.
     */
    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper so a dialog posted by the click is shown, then checks its decor view
     * for the message; a click that showed no dialog makes getLatestDialog null and fails here.
     */
    private static void refusedWith(String message) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message));
    }

    @Test
    public void productWithoutPriceOrPhotoIsRefused() {
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddProductActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.et_title)).setText("手工月饼");
        EditText amount = (EditText) add.findViewById(R.id.et_amount);
        // at most two decimals are kept
        amount.setText("12.345");
        // Half-up rounding would turn 12.345 into 12.35, so the expected 12.34 shows the field
        // drops the third decimal instead of rounding it.
        assertEquals("12.34", amount.getText().toString());
        amount.setText("0");
        // No photo has been picked yet, but the zero-price message is the one expected, so the
        // price is checked before the photo.
        add.findViewById(R.id.upsave_view).performClick();
        refusedWith("金额必须高于0元");

        amount.setText("18");
        add.findViewById(R.id.upsave_view).performClick();
        refusedWith("请上传商品照片");
        // Both refused saves must leave the account with no product records at all.
        assertTrue(server.records(MOBILE, "product").isEmpty());
    }

    @Test
    public void savedEditKeepsTheCoverOutOfTheGallery() {
        // The stored record already holds one cover and one gallery image, and the returned id is
        // reused below to build the product's guid.
        long id = server.addRecord(MOBILE, "Product", "product", "ProName", "手工月饼", "Price", 18, "Status", "1",
                "CoverImgs", "[\"file:///cover.png\"]", "ImgList", "[\"file:///side.png\"]");
        ProductInfo product = new ProductInfo();
        // nameUUIDFromBytes gives a name-based UUID, so the same record id turns into the same
        // guid every time this runs.
        product.setProGuid(UUID.nameUUIDFromBytes(("" + id).getBytes(StandardCharsets.UTF_8)).toString());
        product.setProName("手工月饼");
        product.setPrice(18);
        product.setStatus("1");
        product.setCoverImgs(new ArrayList<>(Collections.singletonList("file:///cover.png")));
        product.setImgList(new ArrayList<>(Collections.singletonList("file:///side.png")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddProductActivity.class);
        // These two extras open the screen on the existing product rather than on an empty form.
        intent.putExtra("openType", 125);
        intent.putExtra("updateProductInfo", product);
        AddProductActivity edit = Robolectric.buildActivity(AddProductActivity.class, intent).setup().get();
        // No image is changed, so the save sends back the cover and gallery URLs it was opened
        // with.
        edit.findViewById(R.id.upsave_view).performClick();
        waitFor(edit::isFinishing);
        // The first product record of the account is read after the screen finishes, and each
        // assertion prints the whole record when it fails.
        String record = server.records(MOBILE, "product").get(0);
        assertTrue(record, record.contains("\"CoverImgs\":[\"file:///cover.png\"]"));
        assertTrue(record, record.contains("\"ImgList\":[\"file:///side.png\"]"));
    }

    @Test
    public void recreatedEditScreenStillShowsTheCover() {
        ProductInfo product = new ProductInfo();
        // A random guid works here because nothing is saved or looked up on the server in this
        // test.
        product.setProGuid(UUID.randomUUID().toString());
        product.setProName("手工月饼");
        product.setPrice(18);
        product.setStatus("1");
        product.setCoverImgs(new ArrayList<>(Collections.singletonList("file:///cover.png")));
        product.setImgList(new ArrayList<>(Collections.singletonList("file:///side.png")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddProductActivity.class);
        intent.putExtra("openType", 125);
        intent.putExtra("updateProductInfo", product);
        ActivityController<AddProductActivity> controller = Robolectric.buildActivity(AddProductActivity.class, intent).setup();
        // Recreation rebuilds the activity from the same intent, so the image list must come back
        // from the extras.
        controller.recreate();
        UpImageRecyclerView images = (UpImageRecyclerView) controller.get().findViewById(R.id.upImageView);
        // Two images means the cover plus the one gallery image, and index 0 being the cover URL
        // shows the cover is listed first.
        assertEquals(2, images.getImages().size());
        assertEquals("file:///cover.png", images.getImages().get(0).getServerUrl());
    }
}
