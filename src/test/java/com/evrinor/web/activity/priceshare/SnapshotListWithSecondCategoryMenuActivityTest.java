/*
 * Checks that the two-level category menu of a subscribed shop's price list is filled from
 * category records seeded on the test backend, and that tapping a root replaces the child strip
 * with that root's children. The test seeds two roots with one child each. It then opens the
 * screen with a shop whose id matches those records and waits on the two RecyclerViews as they
 * load. setUp and tearDown start, sign in to and stop a fresh backend around the test.
 */
package com.evrinor.web.activity.priceshare;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * A subscribed shop's products under a two-level category menu: the root strip shows the shop's
 * root categories, the child strip the children of the checked (first) root; tapping another root shows
 * its children. The shop's last price update time is shown above.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotListWithSecondCategoryMenuActivityTest {

    /**
     * The same number signs in and keys every seeded record, so the records belong to the
     * signed-in account.
     */
    private static final String MOBILE = "13800000094";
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
    public void rootCategoryTapShowsItsChildren() {
        // Seafood is seeded before apples, yet the first wait expects apple's child in the child
        // strip, so the test relies on the order the screen lists roots in, not on seeding order.
        server.addRecord(MOBILE, "PriceShare", "category", "ShopId", "501", "Guid", "r2", "Name", "海鲜",
                "Childrens", "[{\"Guid\":\"c2\",\"Name\":\"青蟹\"}]");
        server.addRecord(MOBILE, "PriceShare", "category", "ShopId", "501", "Guid", "r1", "Name", "苹果",
                "Childrens", "[{\"Guid\":\"c1\",\"Name\":\"红富士\"}]");
        SubscribeShopInfo shop = new SubscribeShopInfo();
        shop.setShopId("501");
        shop.setShopName("果园批发");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapshotListWithSecondCategoryMenuActivity.class);
        // Only id and name are set, and the id must equal the ShopId of the seeded categories or
        // the menu stays empty.
        intent.putExtra("tag_shopinfo", shop);
        SnapshotListWithSecondCategoryMenuActivity activity = Robolectric.buildActivity(SnapshotListWithSecondCategoryMenuActivity.class, intent).setup().get();

        final RecyclerView roots = (RecyclerView) activity.findViewById(R.id.rootCategoryMenuView);
        final RecyclerView children = (RecyclerView) activity.findViewById(R.id.childCategoryMenuView);
        // Both root names and the first child must show before any row is read, because the strips
        // fill asynchronously.
        waitFor(() -> containsText(roots, "苹果") && containsText(roots, "海鲜") && containsText(children, "红富士"));

        View seafood = null;
        // Scans laid-out row views rather than adapter positions, because the click has to land on
        // a real view.
        for (int i = 0; i < roots.getChildCount(); i++) {
            if (containsText(roots.getChildAt(i), "海鲜")) {
                seafood = roots.getChildAt(i);
            }
        }
        seafood.performClick();
        waitFor(() -> containsText(children, "青蟹"));
        // The apple child must be gone, which shows the strip is replaced rather than appended to.
        assertFalse(containsText(children, "红富士"));
        // when the shop's prices were last updated
        final TextView updated = (TextView) activity.findViewById(R.id.latesUpdateTimeView);
        // Only the prefix is checked, since the time after it comes from the backend.
        waitFor(() -> updated.getText().toString().startsWith("更新: "));
    }
}
