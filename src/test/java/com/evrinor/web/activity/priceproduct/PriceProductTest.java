/*
 * Exercises price products through their screens against a local backend signed in as one account,
 * with one price type added in setUp. The public static helpers addProduct and openCategory walk
 * the add-product and category screens from the price module's main activity and are reused by
 * other tests in this package, so their steps and waits must stay in order: addProduct returns
 * only once the edit screen is finishing, and openCategory returns the product list activity it
 * started. The first test adds a product, finds it in its category and in the search screen, and
 * takes it off the shelf from its detail screen; the second checks that the price product search
 * matches by name and empties on a cleared box.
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

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.pricecustomer.v2.ProductListV2Activity;
import com.evrinor.web.api.impl.PriceTypeApi;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SearchBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

import standin.backend.BackendServer;

/**
 * Price products against the backend stand-in: a product added from the price module's first tab
 * under a category picked on the category screen, with a price, is listed under that category with
 * its price, found by the search screen, and its detail screen takes it off the shelf. The price
 * product search screen lists the products whose name holds a submitted name, and clearing the box
 * empties the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceProductTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000063");
        // addProduct prices the first price type, so at least one must exist before any test adds
        // a product.
        new PriceTypeApi().addPriceType("零售价");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addedProductIsListedUnderItsCategoryFoundAndTakenOffShelf() {
        MainPriceActivity main = Robolectric.buildActivity(MainPriceActivity.class).setup().get();
        addProduct(main, "红富士苹果", "苹果", "12.5");
        ProductListV2Activity list = openCategory(main, "苹果");
        final ListView products = (ListView) list.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // Waits for exactly one row, the product just added.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 1);
        android.view.View row = products.getAdapter().getView(0, null, products);
        // The price given as "12.5" is shown with two decimals, as "12.50".
        assertTrue(containsText(row, "红富士苹果") && containsText(row, "12.50"));

        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        ((SearchBox) search.findViewById(R.id.searcheditxt)).setSearchtxt("苹果");
        final ListView results = (ListView) search.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // Only the one product holds "苹果" in its name, so exactly one result is expected.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        ProductInfo found = (ProductInfo) results.getAdapter().getItem(0);
        assertEquals("红富士苹果", found.getName());
        // The category comes back with its parent as "水果/苹果", so "苹果" is a second level under
        // "水果".
        assertEquals("水果/苹果", found.getCategorys().get(0).getName());
        // A newly added product reports state 2 here, before the shelf toggle below.
        assertEquals(2, found.getState());

        // The detail screen reads the page address "productdetail" from the app settings.
        HashMap<String, String> settings = new HashMap<>();
        // The detail screen fills {pGuid} in this address; it points at the local backend.
        settings.put("productdetail", server.url() + "/productdetail?pGuid={pGuid}");
        WebApplication.getInstance().setAppSettings(settings);
        // Clicking the first result row selects it; idling the main looper lets the click's work
        // run before the detail button is pressed.
        results.getAdapter().getView(0, null, results).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.detailBtn).performClick();
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, waitForStart(ProductDetailActivity.class)).setup().get();
        assertEquals("红富士苹果", ((TextView) detail.findViewById(R.id.productNameView)).getText().toString());
        // The shelf toggle asks for confirmation, so the looper is idled for the dialog to show
        // and its OK button is pressed.
        detail.findViewById(R.id.shelves_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        final TextView shelves = (TextView) detail.findViewById(R.id.shelves_txt);
        // After the change the toggle reads "上架" and the undercarriage view becomes visible.
        waitFor(() -> shelves.getText().toString().equals("上架"));
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.undercarriageView).getVisibility());
    }

    /**
     * Adds a product from the price module's first tab: its name, the category of that name among
     * the first category's second levels, and the first price type's price.
     */
    public static void addProduct(MainPriceActivity main, String name, String category, String price) {
        ((CustomButtonTop) main.findViewById(R.id.actionbar)).getmImageBtn1().performClick();
        // The first action-bar image button started the edit screen, which is built from the
        // intent it was started with.
        EditPriceProductActivity add = Robolectric.buildActivity(EditPriceProductActivity.class, waitForStart(EditPriceProductActivity.class)).setup().get();
        final ListView skus = (ListView) add.findViewById(R.id.skuListView);
        // Waits until the SKU list has at least one row, since row 0 is tapped below to set the
        // price.
        waitFor(() -> skus.getAdapter() != null && skus.getAdapter().getCount() > 0);
        ((EditText) add.findViewById(R.id.productNameView)).setText(name);

        add.findViewById(R.id.selCategoryLayout).performClick();
        // The category screen is started for a result, so its intent is kept to hand the result
        // back to the edit screen.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        SelectCategoryActivity categories = Robolectric.buildActivity(SelectCategoryActivity.class, pick).setup().get();
        final ListView children = (ListView) categories.findViewById(R.id.selectPriceCustomerProductMenuView).findViewById(R.id.list_view2);
        waitFor(() -> children.getAdapter() != null && children.getAdapter().getCount() > 0);
        // Each second-level row whose name equals the category is clicked; with no match nothing
        // is picked and no error is raised here.
        for (int i = 0; i < children.getAdapter().getCount(); i++) {
            if (((CategoryInfo) children.getAdapter().getItem(i)).getName().equals(category)) children.getAdapter().getView(i, null, children).performClick();
        }
        ((CustomButtonTop) categories.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // The menu button set the category screen's result; delivering that result intent to the
        // edit screen with RESULT_OK carries the picked category back.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(categories).getResultIntent());

        // Tapping SKU row 0 opens the price dialog, and idling lets it show before the fragment
        // list is read.
        skus.performItemClick(skus.getAdapter().getView(0, null, skus), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = add.getSupportFragmentManager().getFragments();
        // The last fragment in the manager is taken as the price dialog, so a fragment added after
        // it would fail this cast.
        DialogFragment priceDialog = (DialogFragment) fragments.get(fragments.size() - 1);
        ((EditText) priceDialog.getDialog().findViewById(R.id.editMoneyView)).setText(price);
        // Confirms the price; the action-bar menu button then saves the product.
        priceDialog.getDialog().findViewById(R.id.positive).performClick();
        ((CustomButtonTop) add.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // The helper returns only once the edit screen is finishing, so callers see the saved
        // product.
        waitFor(add::isFinishing);
    }

    /** Opens the product list of the category of that name among the first category's second levels, from the first tab. */
    public static ProductListV2Activity openCategory(MainPriceActivity main, String category) {
        final ListView categories = (ListView) main.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // Waits for more than one row; row 0 holds the grid of the first category's second levels.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 1);
        GridView grid = (GridView) categories.getAdapter().getView(0, null, categories).findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid cell whose name equals the category is clicked; with no match no list is
            // started and waitForStart below finds nothing.
            if (((CategoryInfo) grid.getAdapter().getItem(i)).getName().equals(category)) grid.getAdapter().getView(i, null, grid).performClick();
        }
        // Builds the product list from the intent the click started.
        return Robolectric.buildActivity(ProductListV2Activity.class, waitForStart(ProductListV2Activity.class)).setup().get();
    }

    @Test
    public void submittedNameListsMatchingProducts() {
        MainPriceActivity main = Robolectric.buildActivity(MainPriceActivity.class).setup().get();
        addProduct(main, "红富士苹果", "苹果", "12.5");
        // The second product goes under the same category, but "苹果" is not in its name, so the
        // name search must leave it out.
        addProduct(main, "青香蕉", "苹果", "3");

        PriceProductSearchActivity search = Robolectric.buildActivity(PriceProductSearchActivity.class).setup().get();
        EditText box = (EditText) search.findViewById(R.id.searcheditxt).findViewById(R.id.searchtxt);
        box.setText("苹果");
        // Pressing Enter in the box submits the search.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        final ListView results = (ListView) search.findViewById(R.id.ptrlistview).findViewById(R.id.list_view);
        // Of the two products, only one holds the submitted text in its name.
        waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("红富士苹果", ((ProductInfo) results.getAdapter().getItem(0)).getName());

        box.setText("");
        // Checked with no wait, so the list is emptied as soon as the box is cleared.
        assertEquals(0, results.getAdapter().getCount());
    }
}
