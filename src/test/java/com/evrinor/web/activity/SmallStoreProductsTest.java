/*
 * Seeds the signed-in user with two on-shelf products and one off-shelf product, then drives the
 * product list and the sort and batch screen against a local backend. Before reading a
 * RecyclerView's children, the tests call measure and layout themselves, giving the list a frame
 * so that it creates rows. The checks cover the shelf filter and a delete from a row's menu, and a
 * batch off-shelf action that first refuses an empty selection. They also cover a dragged order
 * that survives a reload, a failed pull-to-refresh that ends without breaking scrolling, and the
 * sort bar coming back once a user who had no products gets one.
 */
package com.evrinor.web.activity;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrinor.web.R;

import cn.com.talrolor.ui.touch.ItemTouchAdapter;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Small store: the product list by shelf status, a product deleted from its menu, and a batch
 * taken off the shelf (nothing picked is refused first); a refresh that fails ends and leaves a list
 * that scrolls, and the sort bar comes back once products arrive after an empty list.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallStoreProductsTest {

    private static final String MOBILE = "13800000121";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, MOBILE);
        // Status 1 marks a product as on the shelf and -1 as off it; these are the same JSON
        // values the off-shelf checks below look for.
        server.addRecord(MOBILE, "Product", "product", "ProName", "青花瓷碗", "Price", 12.5, "Status", "1");
        server.addRecord(MOBILE, "Product", "product", "ProName", "紫砂壶", "Price", 88, "Status", "1");
        server.addRecord(MOBILE, "Product", "product", "ProName", "旧茶盘", "Price", 30, "Status", "-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listByShelfAndDeleteFromMenu() {
        ProductItemListActivity screen = Robolectric.buildActivity(ProductItemListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lv_products);
        // The default view counts only the two Status 1 products.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Measuring and laying out in a 480 by 1600 frame makes the list create child rows for
        // containsText to search; 12.5 must show as ¥12.50.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertTrue(containsText(list, "紫砂壶") && containsText(list, "¥12.50") && !containsText(list, "旧茶盘"));

        // Switching to the off-shelf tab reloads the list with the single -1 product.
        screen.findViewById(R.id.tv_on_unshelves).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Another layout pass binds the reloaded rows; the earlier children would still show the
        // on-shelf data.
        list.layout(0, 0, 480, 1600);
        assertTrue(containsText(list, "旧茶盘"));

        list.getChildAt(0).findViewById(R.id.menuView).performClick();
        // Idling lets the row's menu appear before its delete entry, looked up through the
        // activity, is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.deleteView).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(containsText(confirm.findViewById(R.id.dialog_content).getRootView(), "确认删除吗?"));
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        // Two records left means one was deleted, and the assertion that follows confirms it was
        // the off-shelf one.
        waitFor(() -> server.records(MOBILE, "product").size() == 2);
        assertFalse(server.records(MOBILE, "product").stream().anyMatch(r -> r.contains("旧茶盘")));
    }

    @Test
    public void batchTakesPickedProductsOffTheShelf() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSortBatchItemListActivity.class);
        // In these tests tag_optype 1 goes with the batch shelf action and 2 with sorting;
        // tag_datatype is 1 in all of them.
        intent.putExtra("tag_datatype", 1);
        intent.putExtra("tag_optype", 1);
        ProductSortBatchItemListActivity screen = Robolectric.buildActivity(ProductSortBatchItemListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lv_products);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        screen.findViewById(R.id.on_shelves_batch).performClick();
        // Clicking with nothing picked gives this toast.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Clicking the first laid-out row picks it.
        list.getChildAt(0).performClick();
        screen.findViewById(R.id.on_shelves_batch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // The seeded off-shelf product plus the one just picked make 2 records with Status -1.
        waitFor(() -> server.records(MOBILE, "product").stream().filter(r -> r.contains("\"Status\":\"-1\"")).count() == 2);
        // So the first row was the second seeded product, which tells the order the list loaded
        // them in.
        assertTrue(server.records(MOBILE, "product").stream().anyMatch(r -> r.contains("紫砂壶") && r.contains("\"Status\":\"-1\"")));
    }

    @Test
    public void sortSavesTheDraggedOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSortBatchItemListActivity.class);
        intent.putExtra("tag_datatype", 1);
        intent.putExtra("tag_optype", 2);
        ProductSortBatchItemListActivity screen = Robolectric.buildActivity(ProductSortBatchItemListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lv_products);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // what the item touch callback does when a row is dragged one place down
        ((ItemTouchAdapter) list.getAdapter()).onItemMove(0, 1);

        // The dialog that shows after saving is taken as the sign that the save request has
        // finished.
        screen.findViewById(R.id.saveSortView).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // A new screen built from the same intent loads from the backend again, so the first row
        // shows whether the order was stored and not only held in the adapter.
        screen = Robolectric.buildActivity(ProductSortBatchItemListActivity.class, intent).setup().get();
        RecyclerView reloaded = (RecyclerView) screen.findViewById(R.id.lv_products);
        waitFor(() -> reloaded.getAdapter().getItemCount() == 2);
        reloaded.measure(0, 0);
        reloaded.layout(0, 0, 480, 1600);
        // Before the move the second seeded product was first; onItemMove(0, 1) pushed it down, so
        // the first seeded product now leads.
        assertTrue(containsText(reloaded.getChildAt(0), "青花瓷碗"));
    }

    @Test
    public void failedRefreshEndsAndLeavesAListThatScrolls() {
        // Twenty more on-shelf products make 22 in all, enough for the list to scroll.
        for (int i = 0; i < 20; i++) {
            server.addRecord(MOBILE, "Product", "product", "ProName", "茶杯" + i, "Price", 5, "Status", "1");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSortBatchItemListActivity.class);
        intent.putExtra("tag_datatype", 1);
        intent.putExtra("tag_optype", 1);
        ProductSortBatchItemListActivity screen = Robolectric.buildActivity(ProductSortBatchItemListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lv_products);
        // getChildCount above 0 makes sure rows exist before the backend goes down.
        waitFor(() -> list.getAdapter().getItemCount() == 22 && list.getChildCount() > 0);

        // With the server stopped, the refresh request can only fail.
        server.stop();
        PtrFrameLayout ptr = (PtrFrameLayout) screen.findViewById(R.id.ptr_product_list);
        // autoRefresh starts a refresh as if the user had pulled the list.
        ptr.autoRefresh();
        String failed = screen.getString(R.string.load_default_failed_msg);
        // Both the failure toast and the end of refreshing are required before the scroll.
        waitForFrames(() -> failed.equals(ShadowToast.getTextOfLatestToast()) && !ptr.isRefreshing());
        // There is no assertion: the test passes if scrolling after the failed refresh does not
        // throw.
        list.scrollBy(0, 1200);
    }

    @Test
    public void sortBarComesBackWhenProductsArriveAfterAnEmptyList() throws Exception {
        // A second user with no products, so the sort screen starts on its empty layout; the
        // products from setUp belong to the other mobile.
        String mobile = "13800000122";
        signIn(server, mobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSortBatchItemListActivity.class);
        intent.putExtra("tag_datatype", 1);
        intent.putExtra("tag_optype", 2);
        ActivityController<ProductSortBatchItemListActivity> controller = Robolectric.buildActivity(ProductSortBatchItemListActivity.class, intent).setup();
        ProductSortBatchItemListActivity screen = controller.get();
        waitFor(() -> screen.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);

        server.addRecord(mobile, "Product", "product", "ProName", "青花瓷碗", "Price", 12.5, "Status", "1");
        // Pausing and resuming the same activity is what makes it load again; the new record must
        // appear without the screen being rebuilt.
        controller.pause().resume();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lv_products);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Once a product exists, the sort bar is visible again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.batch_sortLayout).getVisibility());
    }
}
