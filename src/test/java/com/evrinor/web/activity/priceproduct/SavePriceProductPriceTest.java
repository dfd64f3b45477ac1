/*
 * Before each test, setUp signs in and adds two price types, so the product gets one price per
 * type. The test reaches the price screen from the price module through PriceProductTest's
 * helpers: it adds the product, opens its category list, then the product panel and its edit menu.
 * Dialogs are found through the support fragment manager, the latest shown dialog or the window's
 * view tree. The tag list is measured and laid out by hand so that its rows exist as child views.
 * withText searches a view tree for an exact label, and that is how the footer picker's remove and
 * restore entries are reached.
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.pricecustomer.v2.ProductListV2Activity;
import com.evrinor.web.api.impl.PriceTypeApi;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.BackendServer;

/**
 * Prices, SKUs and tags of a product added from the price module: on its price screen (the product
 * panel's edit menu) the second price type gets a price and the SKU a tag, both shown by the
 * category's list; the SKU removed is restored with its prices on the save-price screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SavePriceProductPriceTest {

    /**
     * A new server is started in each setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000066");
        // Two price types give each SKU two prices, and the save screen later lists one row for
        // each.
        new PriceTypeApi().addPriceType("零售价");
        new PriceTypeApi().addPriceType("批发价");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void priceAndTagAreListedAndRemovedSkuIsRestored() {
        MainPriceActivity main = Robolectric.buildActivity(MainPriceActivity.class).setup().get();
        // The product is added at 12.5, and the save screen later shows that price as 12.50.
        PriceProductTest.addProduct(main, "红富士苹果", "苹果", "12.5");
        ProductListV2Activity list = PriceProductTest.openCategory(main, "苹果");
        final ListView products = (ListView) list.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // The category holds only this product, so row 0 is the one opened.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 1);
        products.getAdapter().getView(0, null, products).performClick();
        final TextView panelName = (TextView) list.findViewById(R.id.priceProductSlidePanelView).findViewById(R.id.productNameView);
        // The slide panel fills in asynchronously, so waiting on its name keeps the edit menu from
        // being opened before the panel has the product.
        waitFor(() -> panelName.getText().toString().equals("红富士苹果"));
        list.findViewById(R.id.edit_layout).performClick();
        // The menu that edit_layout opens is searched through the window's decor view for its
        // edit-price entry.
        list.getWindow().getDecorView().findViewById(R.id.editpriceView).performClick();
        EditPriceproductPriceActivity prices = Robolectric.buildActivity(EditPriceproductPriceActivity.class, waitForStart(EditPriceproductPriceActivity.class)).setup().get();
        final ListView rows = (ListView) prices.findViewById(R.id.listView);
        // The list has three rows once loaded. The last is the footer used further down, and rows
        // 0 and 1 carry the tag and price controls used next.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);

        // the second price type's price, then a tag on the SKU
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.priceLayout).performClick();
        // Idling commits the dialog fragment before lastDialog reads the fragment list.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment priceDialog = lastDialog(prices);
        ((EditText) priceDialog.getDialog().findViewById(R.id.editMoneyView)).setText("15");
        priceDialog.getDialog().findViewById(R.id.positive).performClick();
        // getView builds the row again on each poll, so the check follows the adapter's current
        // data.
        waitFor(() -> containsText(rows.getAdapter().getView(1, null, rows), "15"));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.addTagView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment tagDialog = lastDialog(prices);
        final RecyclerView tags = (RecyclerView) tagDialog.getDialog().findViewById(R.id.recycelerview);
        waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() > 1);
        // A RecyclerView has no children until it is measured and laid out. A width of 480 and a
        // height of at most 800 give it room to bind the first tag rows.
        tags.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        tags.layout(0, 0, 480, tags.getMeasuredHeight());
        // Child 1 is the tag picked, and the wait above for more than one item makes sure it
        // exists.
        tags.getChildAt(1).findViewById(R.id.item).performClick();
        tagDialog.getDialog().findViewById(R.id.positive).performClick();
        // The adapter item is checked, not a view. The first SKU must carry the tag, and its price
        // at index 1, the second type, must be the 15 typed earlier.
        waitFor(() -> {
            SkuInfo sku = ((ProductInfo) products.getAdapter().getItem(0)).getSkus().get(0);
            return sku.getTagsList() != null && sku.getTagsList().contains("热销") && sku.getPrices().get(1).getPrice().equals("15");
        });

        // the SKU removed from the picker under the list, then restored with its prices
        View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        // The footer row is built once and clicked twice. Each click opens the picker whose
        // entries withText finds in the decor view.
        footer.performClick();
        waitFor(() -> withText(prices.getWindow().getDecorView(), "移除") != null);
        withText(prices.getWindow().getDecorView(), "移除").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removal asks for confirmation, and its OK button is on the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // Once the SKU is gone, the list drops from three rows to one.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        footer.performClick();
        waitFor(() -> withText(prices.getWindow().getDecorView(), "恢复") != null);
        withText(prices.getWindow().getDecorView(), "恢复").performClick();
        // Restoring opens the save-price screen for the removed SKU, rather than changing the list
        // directly.
        SavePriceProductPriceActivity save = Robolectric.buildActivity(SavePriceProductPriceActivity.class, waitForStart(SavePriceProductPriceActivity.class)).setup().get();
        ListView saved = (ListView) save.findViewById(R.id.listView);
        assertEquals(2, saved.getAdapter().getCount());
        // Row 0 holds the 12.5 the product was added with, formatted as 12.50, and row 1 holds the
        // 15 set above.
        assertTrue(containsText(saved.getAdapter().getView(0, null, saved), "12.50") && containsText(saved.getAdapter().getView(1, null, saved), "15"));
        ((CustomButtonTop) save.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // Saving finishes the screen, and the price list then goes back to its three rows.
        waitFor(save::isFinishing);
        waitFor(() -> rows.getAdapter().getCount() == 3);
    }

    /**
     * Call this right after idling the click that shows a dialog. It returns whichever fragment
     * was added last and casts it.
     */
    private static DialogFragment lastDialog(EditPriceproductPriceActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return (DialogFragment) fragments.get(fragments.size() - 1);
    }

    /**
     * The search is depth first and walks children in order. It returns the first TextView,
     * buttons included, whose text equals the given string exactly.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // A null result lets the callers poll until the entry appears.
        return null;
    }
}
