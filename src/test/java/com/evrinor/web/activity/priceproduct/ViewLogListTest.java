/*
 * Checks the view-log screens by seeding view records on the backend with addRecord. It then
 * builds the log list screen and, from a row or through openViewer, the page of one viewer. setUp
 * signs in the seller account for every test. The last test also signs in a second account, which
 * opens the shop's shared list to produce views. It then restores the seller's saved token and
 * user info before reading the seller's log. The log list starts with a day row, so a single
 * seeded view sits at position 1 of a two-row adapter. On the viewer page, position 0 is the list
 * header.
 */
package com.evrinor.web.activity.priceproduct;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.dialog.AddFriendWithLogDialogFragment;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.dialog.DialogCustomerGroupActivity;
import com.evrinor.web.activity.priceshare.SelCategoryActivity;
import com.evrinor.web.activity.priceshare.SnapshotListActivity;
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
 * Viewer tracking: a product view the backend logged is listed on the view-log screen with what
 * was viewed; the viewer's page, opened from it, shows the viewer and adds them as a customer in a group;
 * a second account opening the shop's shared list and a category of it is listed as its views, and
 * its page lists them under it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewLogListTest {

    /**
     * A new server is started in each setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000065");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loggedViewIsListed() {
        // The record's ProName and ViewerOpenName are what row 1 shows below.
        server.addRecord("13800000065", "PriceProduct", "viewlog", "Type", 2, "ProName", "红富士苹果",
                "ViewerOpenName", "小王", "ViewTime", "2026-12-01 10:20:30");
        ViewLogListActivity screen = Robolectric.buildActivity(ViewLogListActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // The list has two rows: the day row first, then the one view.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("查阅了商品:红富士苹果", ((TextView) row.findViewById(R.id.messageView)).getText().toString());
        assertEquals("小王", ((TextView) row.findViewById(R.id.wechatNameView)).getText().toString());
    }

    @Test
    public void viewerPageShowsTheViewerAndAddsThemAsACustomer() {
        // ViewerOpenId gives the view a viewer whose page openViewer opens. The header shows
        // ViewerOpenName, not ViewerName.
        server.addRecord("13800000065", "PriceProduct", "viewlog", "Type", 2, "ProName", "红富士苹果",
                "ViewerOpenId", "o-1", "ViewerOpenName", "小王", "ViewerName", "王先生", "ViewTime", "2026-12-01 10:20:30");
        ViewLogWithAccountIdListActivity viewer = openViewer();
        final ListView logs = (ListView) viewer.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // Position 0 is the header that openViewer waits for.
        final TextView nickname = (TextView) logs.getAdapter().getView(0, null, logs).findViewById(R.id.wechatNameView2);
        waitFor(() -> nickname.getText().toString().equals("小王"));
        // The add button is shown at first, and the rest of the test checks that it goes away once
        // the viewer is added.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.addView).getVisibility());

        // added as a customer in a group: the page offers it no more and its header names the group
        server.addRecord("13800000065", "PriceCustomer", "group", "GroupGUID", "g1", "GroupName", "批发客户");
        // The group record is added before the dialog opens, so the group picker lists it.
        viewer.findViewById(R.id.addView).performClick();
        // The dialog fragment is found by its class name as a tag, and the wait covers its
        // asynchronous commit.
        waitFor(() -> viewer.getSupportFragmentManager().findFragmentByTag(AddFriendWithLogDialogFragment.class.getName()) != null);
        Dialog dialog = ((DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag(AddFriendWithLogDialogFragment.class.getName())).getDialog();
        dialog.findViewById(R.id.groupLayout).performClick();
        // The group row opens a separate picker activity, which is built from the intent it
        // started.
        DialogCustomerGroupActivity picker = Robolectric.buildActivity(DialogCustomerGroupActivity.class, waitForStart(DialogCustomerGroupActivity.class)).setup().get();
        final ListView groups = (ListView) picker.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
        // Position 0 is the single group added above.
        groups.performItemClick(null, 0, 0);
        dialog.findViewById(R.id.positive).performClick();
        waitFor(() -> viewer.findViewById(R.id.addView).getVisibility() == View.GONE);
        // The header view is read again after the add, to check the group it now names.
        final TextView group = (TextView) logs.getAdapter().getView(0, null, logs).findViewById(R.id.groupNameView);
        waitFor(() -> group.getText().toString().equals("批发客户"));
    }

    @Test
    public void viewerWithAPictureButNoNameIsShownInTheirGroup() {
        // This record has no ViewerName, but it does carry an avatar and the GroupName itself,
        // which the header must still show.
        server.addRecord("13800000065", "PriceProduct", "viewlog", "Type", 2, "ProName", "红富士苹果", "ViewerOpenId", "o-1",
                "ViewerOpenName", "小王", "ViewerAvatar", "http://127.0.0.1:1/a.png", "GroupName", "批发客户", "ViewTime", "2026-12-01 10:20:30");
        ViewLogWithAccountIdListActivity viewer = openViewer();
        final ListView logs = (ListView) viewer.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        final TextView group = (TextView) logs.getAdapter().getView(0, null, logs).findViewById(R.id.groupNameView);
        waitFor(() -> group.getText().toString().equals("批发客户"));
    }

    @Test
    public void buyersViewOfTheSharedListIsListedForTheSeller() throws Exception {
        // The seller's user info and token are kept so the test can switch back after acting as
        // the buyer.
        UserDetailInfo seller = WebApplication.getInstance().getUserInfo();
        Token sellerToken = AppPreferences.getToken(RuntimeEnvironment.getApplication());
        // the shop's published price list, as the backend keeps it
        server.addRecord("13800000065", "PriceShare", "category", "ShopId", seller.getShopId() + "", "Guid", "r1", "Name", "苹果",
                "Childrens", "[{\"Guid\":\"c1\",\"Name\":\"红富士\"}]");
        // The snapshot's CGuid c1 matches the child category c1 above, so opening that category
        // lists this product.
        server.addRecord("13800000065", "PriceShare", "snapshot", "ShopId", seller.getShopId() + "", "CGuid", "c1", "ProductName", "烟台苹果");
        // a second account opens the shop's list and a category of it, as a subscribed shop's row opens them
        signIn(server, "13800000066");
        // A SubscribeShopInfo carrying only the seller's shop id and name is what
        // SelCategoryActivity.start is given.
        SubscribeShopInfo shop = new SubscribeShopInfo();
        shop.setShopId(seller.getShopId() + "");
        shop.setShopName(seller.getShopName());
        SelCategoryActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), shop);
        SelCategoryActivity categories = Robolectric.buildActivity(SelCategoryActivity.class, waitForStart(SelCategoryActivity.class)).setup().get();
        ListView categoryList = (ListView) categories.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // The wait is on child views rather than the adapter count, so the row is laid out before
        // it is clicked.
        waitFor(() -> categoryList.getChildCount() == 1);
        // The one row opens the product list, and the category view that appears in the seller's
        // log names child c1.
        categoryList.getChildAt(0).performClick();
        SnapshotListActivity products = Robolectric.buildActivity(SnapshotListActivity.class, waitForStart(SnapshotListActivity.class)).setup().get();
        // Waiting for the product name makes sure the category's list has loaded before the
        // account switches back.
        waitFor(() -> containsText(products.findViewById(R.id.ptrlistview), "烟台苹果"));

        // back on the seller's account
        AppPreferences.setToken(RuntimeEnvironment.getApplication(), sellerToken);
        // The token and the user info are restored together, so both the requests and the screens
        // act as the seller again.
        WebApplication.getInstance().setUserInfo(seller);
        ViewLogListActivity screen = Robolectric.buildActivity(ViewLogListActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // a day row, then the views, newest first: the category, then the list's cover
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("查阅了分类:红富士", ((TextView) row.findViewById(R.id.messageView)).getText().toString());
        // Without a nickname, the viewer column shows the second account's sign-in name.
        assertEquals("13800000066", ((TextView) row.findViewById(R.id.wechatNameView)).getText().toString());
        // The last row is the oldest view, the cover, which was opened first.
        row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("查阅了封面", ((TextView) row.findViewById(R.id.messageView)).getText().toString());

        // the buyer's page, opened from a view: the buyer in its header, then the buyer's two views and the footer
        row.performClick();
        // Clicking the row started the buyer's page, which is built here from that intent.
        ViewLogWithAccountIdListActivity viewer = Robolectric.buildActivity(ViewLogWithAccountIdListActivity.class, waitForStart(ViewLogWithAccountIdListActivity.class)).setup().get();
        final ListView logs = (ListView) viewer.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // The adapter holds four positions: the header, the buyer's two views and the footer.
        waitFor(() -> logs.getHeaderViewsCount() == 1 && logs.getAdapter() != null && logs.getAdapter().getCount() == 4);
        final TextView name = (TextView) logs.getAdapter().getView(0, null, logs).findViewById(R.id.wechatNameView2);
        // Position 0 is the header, and it shows the buyer by sign-in name.
        waitFor(() -> name.getText().toString().equals("13800000066"));
    }

    /** Opens the page of the viewer of the one view logged, from its row, once the page has its header. */
    private static ViewLogWithAccountIdListActivity openViewer() {
        // A new log list screen is built from the records already seeded.
        ViewLogListActivity screen = Robolectric.buildActivity(ViewLogListActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // Exactly one view must be seeded, so row 1 is its row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).performClick();
        ViewLogWithAccountIdListActivity viewer = Robolectric.buildActivity(ViewLogWithAccountIdListActivity.class, waitForStart(ViewLogWithAccountIdListActivity.class)).setup().get();
        final ListView logs = (ListView) viewer.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // Only the header and the adapter are awaited here, and callers wait on the header's own
        // text.
        waitFor(() -> logs.getHeaderViewsCount() == 1 && logs.getAdapter() != null);
        return viewer;
    }
}
