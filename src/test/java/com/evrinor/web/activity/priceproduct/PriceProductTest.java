package com.evrinor.web.activity.priceproduct;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.PriceTypeApi;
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

import standin.backend.BackendServer;

/**
 * Price products against the backend stand-in: a product added with a price on the edit screen is
 * found by the search screen, and its detail screen takes it off the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceProductTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000063");
        new PriceTypeApi().addPriceType("零售价");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addedProductIsFoundAndTakenOffShelf() {
        EditPriceProductActivity add = Robolectric.buildActivity(EditPriceProductActivity.class).setup().get();
        final ListView skus = (ListView) add.findViewById(R.id.skuListView);
        waitFor(() -> skus.getAdapter() != null && skus.getAdapter().getCount() == 1);
        ((EditText) add.findViewById(R.id.productNameView)).setText("红富士苹果");
        skus.performItemClick(skus.getAdapter().getView(0, null, skus), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment priceDialog = (DialogFragment) lastFragment(add);
        ((EditText) priceDialog.getDialog().findViewById(R.id.editMoneyView)).setText("12.5");
        priceDialog.getDialog().findViewById(R.id.positive).performClick();
        ((CustomButtonTop) add.findViewById(R.id.actionbar)).getMenuButton().performClick();
        waitFor(add::isFinishing);

        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        ((SearchBox) search.findViewById(R.id.searcheditxt)).setSearchtxt("苹果");
        final ListView results = (ListView) search.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        ProductInfo found = (ProductInfo) results.getAdapter().getItem(0);
        assertEquals("红富士苹果", found.getName());
        assertEquals(2, found.getState());

        // The detail screen reads the page address "productdetail" from the app settings.
        HashMap<String, String> settings = new HashMap<>();
        settings.put("productdetail", server.url() + "/productdetail?pGuid={pGuid}");
        WebApplication.getInstance().setAppSettings(settings);
        results.getAdapter().getView(0, null, results).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.detailBtn).performClick();
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, waitForStart(ProductDetailActivity.class)).setup().get();
        assertEquals("红富士苹果", ((TextView) detail.findViewById(R.id.productNameView)).getText().toString());
        detail.findViewById(R.id.shelves_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        final TextView shelves = (TextView) detail.findViewById(R.id.shelves_txt);
        waitFor(() -> shelves.getText().toString().equals("上架"));
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.undercarriageView).getVisibility());
    }

    private static Fragment lastFragment(EditPriceProductActivity activity) {
        java.util.List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }
}
