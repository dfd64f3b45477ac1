package com.evrinor.web.activity.priceproduct;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.BackendServer;

/**
 * Prices and SKUs: a removed SKU restored with a new price on the save-price screen reaches the
 * backend stand-in with that price.
 */
@RunWith(RobolectricTestRunner.class)
public class SavePriceProductPriceTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000066");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void restoredSkuIsSavedWithItsPrice() {
        SkuInfo sku = new SkuInfo();
        sku.setSkuNo("S1");
        sku.setText("500克");
        sku.setPriceJson("[{\"PriceTypeId\":\"7\",\"PriceTypeName\":\"零售价\",\"Price\":\"0\"}]");
        android.content.Intent open = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), SavePriceProductPriceActivity.class);
        open.putExtra("tag_data", sku);
        open.putExtra("tag_pid", "P1");
        SavePriceProductPriceActivity screen = Robolectric.buildActivity(SavePriceProductPriceActivity.class, open).setup().get();
        ListView prices = (ListView) screen.findViewById(R.id.listView);
        prices.performItemClick(prices.getAdapter().getView(0, null, prices), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        DialogFragment dialog = (DialogFragment) fragments.get(fragments.size() - 1);
        ((EditText) dialog.getDialog().findViewById(R.id.editMoneyView)).setText("12.5");
        dialog.getDialog().findViewById(R.id.positive).performClick();
        ((CustomButtonTop) screen.findViewById(R.id.actionbar)).getMenuButton().performClick();
        waitFor(screen::isFinishing);

        List<String> saved = server.records("13800000066", "PriceProduct");
        assertEquals(1, saved.size());
        assertTrue(saved.get(0), saved.get(0).contains("\"Price\":12.5") && saved.get(0).contains("\"PId\":\"P1\""));
    }
}
