/*
 * Checks price snapshot settings and publishing against a local backend signed in as one account.
 * One test picks the second time mode on the sharing settings screen and reads back the single
 * PriceSnapshot record the backend stored. The other sets a time mode through the API, adds a
 * product and publishes its category's price list from the product list screen, counts two
 * PriceSnapshot records, then signs in as a second account and finds the product and its price in
 * the shop's shared list.
 */
package com.evrinor.web.activity.priceproduct;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.pricecustomer.v2.ProductListV2Activity;
import com.evrinor.web.activity.priceshare.SelCategoryActivity;
import com.evrinor.web.activity.priceshare.SnapshotListActivity;
import com.evrinor.web.api.impl.PriceSnapshotApi;
import com.evrinor.web.api.impl.PriceTypeApi;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.BackendServer;

/**
 * Price snapshots: on the sharing settings screen the snapshot time mode "set to today" is picked,
 * shown, and sent to /PriceSnapshot/SetLatestTimeMode; a price list changed by a product added under a
 * category is published from that category's product list on the price module's first tab (a time
 * mode set before stays apart from the publish), and a
 * second account then finds it with its price in the shop's shared list.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotModeTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000067");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedModeIsShownAndSent() {
        PermissionSettingActivity.start(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        PermissionSettingActivity screen = Robolectric.buildActivity(PermissionSettingActivity.class, waitForStart(PermissionSettingActivity.class)).setup().get();
        final TextView typeView = (TextView) screen.findViewById(R.id.typeView);
        // Before any pick, the mode text shows "实际更新时间".
        assertEquals("实际更新时间", typeView.getText().toString());

        screen.findViewById(R.id.snapshotSettingLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView modes = (ListView) screen.getWindow().getDecorView().findViewById(R.id.pickSnapShotModeView).findViewById(R.id.list_view);
        // Row 1 is the second mode; the text it sets and the "Mode":"1" in the stored record both
        // follow from this pick.
        modes.getAdapter().getView(1, null, modes).performClick();
        waitFor(() -> typeView.getText().toString().equals("自动设为今天"));

        List<String> saved = server.records("13800000067", "PriceSnapshot");
        // Exactly one PriceSnapshot record is stored, and its JSON holds Mode as the string "1";
        // the record text is the failure message.
        assertEquals(1, saved.size());
        assertTrue(saved.get(0), saved.get(0).contains("\"Mode\":\"1\""));
    }

    @Test
    public void changedPriceListIsPublished() throws Exception {
        new PriceTypeApi().addPriceType("零售价");
        // a time mode set before (/PriceSnapshot/SetLatestTimeMode) is kept apart from the publish
        new PriceSnapshotApi().setLatestTimeMode(1);
        MainPriceActivity main = Robolectric.buildActivity(MainPriceActivity.class).setup().get();
        PriceProductTest.addProduct(main, "红富士苹果", "苹果", "12.5");
        ProductListV2Activity products = PriceProductTest.openCategory(main, "苹果");
        final View publishBar = products.findViewById(R.id.refreshLayout);
        final TextView lastPublish = (TextView) products.findViewById(R.id.refreshTimeView);
        // Once the list has loaded, the publish bar shows a last-publish text starting with
        // "(最后发布:".
        waitFor(() -> lastPublish.getText().toString().startsWith("(最后发布:"));
        assertTrue(publishBar.isShown());

        publishBar.performClick();
        // Publishing hides the bar, so the test waits for GONE.
        waitFor(() -> publishBar.getVisibility() == View.GONE);
        // Compares the first 17 characters: "最后更新:" is 5, the account number 11 and a space 1; the
        // rest of the text is not compared.
        assertEquals("最后更新:13800000067 ", ((TextView) products.findViewById(R.id.timeView)).getText().toString().substring(0, 17));
        // Two records: the time mode set through the API above and the publish.
        assertEquals(2, server.records("13800000067", "PriceSnapshot").size());

        // a second account opening the shop's shared list finds the product with its price
        UserDetailInfo seller = WebApplication.getInstance().getUserInfo();
        // The seller's shop id and name were read before this sign-in, since the shared list is
        // opened by them as the second account.
        signIn(server, "13800000069");
        SubscribeShopInfo shop = new SubscribeShopInfo();
        // The shop id is joined with "" to make the string the shop info takes.
        shop.setShopId(seller.getShopId() + "");
        shop.setShopName(seller.getShopName());
        SelCategoryActivity.start(products, shop);
        SelCategoryActivity categories = Robolectric.buildActivity(SelCategoryActivity.class, waitForStart(SelCategoryActivity.class)).setup().get();
        final ListView categoryList = (ListView) categories.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // Exactly one category row, "水果", the parent of "苹果".
        waitFor(() -> categoryList.getChildCount() == 1 && containsText(categoryList, "水果"));
        categoryList.getChildAt(0).performClick();
        SnapshotListActivity shared = Robolectric.buildActivity(SnapshotListActivity.class, waitForStart(SnapshotListActivity.class)).setup().get();
        final View sharedList = shared.findViewById(R.id.ptrlistview);
        // The shared list shows the price as "12.5", not with the two decimals of the seller's own
        // list.
        waitFor(() -> containsText(sharedList, "红富士苹果") && containsText(sharedList, "12.5"));
    }
}
