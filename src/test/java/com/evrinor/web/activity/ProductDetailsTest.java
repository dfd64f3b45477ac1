/*
 * Drives the seller's product page against a local backend. Each test seeds one product record for
 * the signed-in user's shop, then opens the page through open with an intent built like the
 * product list's, and waits for the backend's detail to fill the views. The first test checks
 * price formatting, that the shelf toggle stores status -1, and that deletion through the confirm
 * dialog finishes the page. The other two cover a product with no pictures at all and one whose
 * pictures are only in ImgList.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/**
 * Small store, a product's page as its seller sees it: loaded from /Product/GetDetail, taken
 * off the shelf, then deleted, which closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

    private static final String MOBILE = "13800000123";
    private BackendServer server;
    /**
     * Kept from setUp because every seeded record and every opened intent needs the signed-in
     * user's shop id.
     */
    private UserDetailInfo user;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        user = signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sellerTakesOffShelfAndDeletes() {
        // addRecord returns the record's numeric id, and open derives from that id the product
        // guid the page asks the backend about.
        long id = server.addRecord(MOBILE, "Product", "product", "ProName", "紫砂壶", "Price", 88, "Status", "1",
                "ShopId", "" + user.getShopId(), "CoverImgs", "[\"file:///a.png\"]", "ImgList", "[]");
        // as the list hands it on
        ProductDetailsActivity screen = open(id, java.util.Collections.singletonList("file:///a.png"));
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_product_title)).getText().toString().equals("紫砂壶"));
        // A price stored as the whole number 88 must show with two decimals.
        assertEquals("88.00", ((TextView) screen.findViewById(R.id.tv_amount)).getText().toString());

        screen.findViewById(R.id.shelves_layout).performClick();
        // Clicking the shelf control takes the on-shelf product off; the stored JSON then holds
        // Status as the string -1.
        waitFor(() -> server.records(MOBILE, "product").get(0).contains("\"Status\":\"-1\""));

        screen.findViewById(R.id.delete_layout).performClick();
        // Idling the main looper lets the confirm dialog show before it is fetched as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(() -> server.records(MOBILE, "product").isEmpty());
        // The page finishes itself once the delete has gone through.
        waitFor(screen::isFinishing);
    }

    @Test
    public void productWithoutPicturesCanStillBeDeleted() {
        long id = server.addRecord(MOBILE, "Product", "product", "ProName", "茶巾", "Price", 5, "Status", "1",
                "ShopId", "" + user.getShopId(), "CoverImgs", "[]", "ImgList", "[]");
        // Passes an empty cover list, and the record's ImgList is empty too, so the page has no
        // picture at all; only the delete path is checked.
        ProductDetailsActivity screen = open(id, new java.util.ArrayList<String>());
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_product_title)).getText().toString().equals("茶巾"));

        screen.findViewById(R.id.delete_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(() -> server.records(MOBILE, "product").isEmpty());
    }

    @Test
    public void productWithoutCoverPicturesShowsItsPictures() {
        long id = server.addRecord(MOBILE, "Product", "product", "ProName", "茶盘", "Price", 30, "Status", "1",
                "ShopId", "" + user.getShopId(), "ImgList", "[\"file:///b.png\"]");
        // Unlike the empty list above, null covers leave the page to show the record's ImgList
        // pictures, here one file, as the adapter count of 1 confirms.
        ProductDetailsActivity screen = open(id, null);
        waitFor(() -> ((ListView) screen.findViewById(R.id.lv_cover_img)).getAdapter() != null);
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_cover_img)).getAdapter().getCount());
    }

    private ProductDetailsActivity open(long id, java.util.List<String> coverImgs) {
        ProductInfo product = new ProductInfo();
        // nameUUIDFromBytes gives a type-3 UUID from the bytes of the id's decimal text, so the
        // same id always maps to the same guid; for id 5 the input is the UTF-8 bytes of "5".
        product.setProGuid(java.util.UUID.nameUUIDFromBytes(("" + id).getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString());
        product.setShopId("" + user.getShopId());
        product.setCoverImgs(coverImgs);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        intent.putExtra("productInfo", product);
        intent.putExtra("tag_type", 2);
        intent.putExtra("tag_delmsg", "确认删除吗?");
        // setup() runs create, start, resume and visible, so the views exist when the caller
        // queries them.
        return Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
    }
}
