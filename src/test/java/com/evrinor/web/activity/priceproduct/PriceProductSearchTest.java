package com.evrinor.web.activity.priceproduct;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.evrinor.web.R;
import com.evrinor.web.api.impl.PriceTypeApi;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * The price product search screen: a submitted name lists the products whose name holds it, and
 * clearing the box empties the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceProductSearchTest {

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
    public void submittedNameListsMatchingProducts() {
        MainPriceActivity main = Robolectric.buildActivity(MainPriceActivity.class).setup().get();
        PriceProductTest.addProduct(main, "红富士苹果", "苹果", "12.5");
        PriceProductTest.addProduct(main, "青香蕉", "苹果", "3");

        PriceProductSearchActivity search = Robolectric.buildActivity(PriceProductSearchActivity.class).setup().get();
        EditText box = (EditText) search.findViewById(R.id.searcheditxt).findViewById(R.id.searchtxt);
        box.setText("苹果");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        final ListView results = (ListView) search.findViewById(R.id.ptrlistview).findViewById(R.id.list_view);
        waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("红富士苹果", ((ProductInfo) results.getAdapter().getItem(0)).getName());

        box.setText("");
        assertEquals(0, results.getAdapter().getCount());
    }
}
