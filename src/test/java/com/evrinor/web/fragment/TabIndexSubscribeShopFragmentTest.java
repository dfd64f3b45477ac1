/*
 * Checks the subscribed-shop screens against a local BackendServer, with MOBILE signed in before
 * each test. The first test seeds two subscribed shops plus a category tree and two snapshots for
 * shop 501. It then walks from the tab to SelCategoryActivity and on to SnapshotListActivity,
 * building each screen from the intent the previous click started. Only the snapshot under the
 * seeded child category may show. The second test signs in another account to publish that
 * account's shop prices, restores the first account, opens the shared list, and expects the tab to
 * list the shop afterwards. Because every load is asynchronous, each check polls with waitFor.
 */
package com.evrinor.web.fragment;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.priceshare.SelCategoryActivity;
import com.evrinor.web.activity.priceshare.SnapshotListActivity;
import com.evrinor.web.activity.priceshare.SnapshotListWithSecondCategoryMenuActivity;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * Subscribed shops: the tab lists the shops the account subscribed to; a shop opens its
 * categories, a category the shop's products of it with their SKU prices. Opening another
 * account's shared list shows its categories and prices and subscribes to the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class TabIndexSubscribeShopFragmentTest {

    /**
     * Every record seeded in the first test is filed under this mobile, which is the account setUp
     * signs in.
     */
    private static final String MOBILE = "13800000092";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void shopListOpensCategoriesThenProducts() {
        server.addRecord(MOBILE, "PriceShare", "subscribeshop", "ShopId", "501", "ShopName", "果园批发", "Address", "东街1号");
        server.addRecord(MOBILE, "PriceShare", "subscribeshop", "ShopId", "502", "ShopName", "海鲜档口", "Address", "西街2号");
        server.addRecord(MOBILE, "PriceShare", "category", "ShopId", "501", "Guid", "r1", "Name", "苹果",
                "Childrens", "[{\"Guid\":\"c1\",\"Name\":\"红富士\"}]");
        server.addRecord(MOBILE, "PriceShare", "snapshot", "ShopId", "501", "CGuid", "c1", "ProductName", "烟台苹果",
                "Skus", "[{\"Text\":\"一级果\",\"MinPrice\":6.5}]");
        // This snapshot of shop 501 sits under CGuid c2 rather than c1, so listing the products of
        // c1 must leave it out; the assertFalse below checks this.
        server.addRecord(MOBILE, "PriceShare", "snapshot", "ShopId", "501", "CGuid", "c2", "ProductName", "青蟹");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabIndexSubscribeShopFragment()).commitNow();
        // The host's content view is searched for the rows, so the text checks cover whatever the
        // fragment has inflated into it.
        final View root = host.findViewById(android.R.id.content);
        waitFor(() -> containsText(root, "果园批发") && containsText(root, "海鲜档口"));

        ListView list = (ListView) root.findViewById(R.id.listView);
        // The row is picked by its text, so the test does not depend on the order in which the two
        // shops are listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (containsText(list.getChildAt(i), "果园批发")) {
                list.getChildAt(i).performClick();
            }
        }
        final SelCategoryActivity categories = Robolectric.buildActivity(SelCategoryActivity.class, waitForStart(SelCategoryActivity.class)).setup().get();
        waitFor(() -> containsText(categories.findViewById(R.id.ptrlistview), "苹果"));

        ListView categoryList = (ListView) categories.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // Row 0 is 苹果 (r1), the only root category seeded for 501, and its click is expected to
        // open the products of its child c1.
        categoryList.getChildAt(0).performClick();
        final SnapshotListActivity products = Robolectric.buildActivity(SnapshotListActivity.class, waitForStart(SnapshotListActivity.class)).setup().get();
        final View productList = products.findViewById(R.id.ptrlistview);
        // The product name and the SKU MinPrice 6.5 must both render, which shows that the Skus
        // JSON string was read into the row.
        waitFor(() -> containsText(productList, "烟台苹果") && containsText(productList, "6.5"));
        assertFalse(containsText(productList, "青蟹"));
    }

    @Test
    public void anotherShopsSharedListOpenedIsSubscribedWithItsCategoriesAndPrices() throws Exception {
        // Both are saved here because signing in the second account changes the stored token and
        // user info; they are put back further down.
        UserDetailInfo buyer = WebApplication.getInstance().getUserInfo();
        Token buyerToken = AppPreferences.getToken(RuntimeEnvironment.getApplication());
        // a shop of another account with its published price list, as the backend keeps it
        String shopId = signIn(server, "13800000095").getShopId() + "";
        server.addRecord("13800000095", "PriceShare", "category", "ShopId", shopId, "Guid", "r1", "Name", "苹果",
                "Childrens", "[{\"Guid\":\"c1\",\"Name\":\"红富士\"}]");
        // RootCGuid r1 ties the snapshot to the root category in the menu, and CGuid c1 ties it to
        // that category's child.
        server.addRecord("13800000095", "PriceShare", "snapshot", "ShopId", shopId, "RootCGuid", "r1", "CGuid", "c1", "ProductName", "烟台苹果",
                "Skus", "[{\"Text\":\"一级果\",\"MinPrice\":6.5}]");

        // the account opens the shop's shared list, as the share names the shop
        AppPreferences.setToken(RuntimeEnvironment.getApplication(), buyerToken);
        // With both the token and the user info restored, the requests that follow run as the
        // first account instead of 13800000095.
        WebApplication.getInstance().setUserInfo(buyer);
        SubscribeShopInfo shared = new SubscribeShopInfo();
        shared.setShopId(shopId);
        // The shop name is set to the seller's mobile, and that is the text the subscribed list is
        // searched for later.
        shared.setShopName("13800000095");
        // The shop info is passed in the intent under the extra key tag_shopinfo.
        SnapshotListWithSecondCategoryMenuActivity list = Robolectric.buildActivity(SnapshotListWithSecondCategoryMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SnapshotListWithSecondCategoryMenuActivity.class).putExtra("tag_shopinfo", shared)).setup().get();
        // All three texts must appear together: the root menu shows 苹果, and the product list shows
        // 烟台苹果 priced at 6.5.
        waitFor(() -> containsText(list.findViewById(R.id.rootCategoryMenuView), "苹果")
                && containsText(list.findViewById(R.id.ptrlistview), "烟台苹果") && containsText(list.findViewById(R.id.ptrlistview), "6.5"));

        // the shop is now one of the account's subscribed shops, and opens its categories
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A new fragment instance is created, so the shop list is fetched after the shared list
        // has already been opened.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabIndexSubscribeShopFragment()).commitNow();
        ListView shops = (ListView) host.findViewById(android.R.id.content).findViewById(R.id.listView);
        waitFor(() -> containsText(shops, "13800000095"));
        // Clicks the row that names the seller; the category screen must then load 苹果 from the
        // seller's records.
        for (int i = 0; i < shops.getChildCount(); i++) if (containsText(shops.getChildAt(i), "13800000095")) shops.getChildAt(i).performClick();
        SelCategoryActivity categories = Robolectric.buildActivity(SelCategoryActivity.class, waitForStart(SelCategoryActivity.class)).setup().get();
        waitFor(() -> containsText(categories.findViewById(R.id.ptrlistview), "苹果"));
    }
}
