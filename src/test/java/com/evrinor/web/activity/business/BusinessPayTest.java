package com.evrinor.web.activity.business;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/**
 * Paying at a listed business: a business of the list opens its detail, 买单 opens the
 * cashier for it, and paying before a pay card is picked is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessPayTest {

    private static final String MOBILE = "13800000132";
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
    public void listedBusinessOpensDetailThenCashier() {
        long hotpot = server.addRecord(MOBILE, "businesscategory", "category", "CategoryName", "火锅", "ParentId", 0);
        server.addRecord(MOBILE, "businessshop", "shop", "BusinessName", "老王火锅", "BusinessCategory", hotpot,
                "IsCanBuy", 1, "UseTime", "09:00-21:00", "ServiceScore", "4.8", "DetailImgList", "[]");
        BusinessCategoryInfo category = new BusinessCategoryInfo();
        category.setId((int) hotpot);
        category.setCategoryName("火锅");
        BusinessShopListActivity list = Robolectric.buildActivity(BusinessShopListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessShopListActivity.class).putExtra("tag_data", category)).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);
        listView.getAdapter().getView(0, null, listView).performClick();

        BusinessShopDetailActivity detail = Robolectric.buildActivity(BusinessShopDetailActivity.class,
                waitForStart(BusinessShopDetailActivity.class)).setup().get();
        assertEquals("老王火锅", ((TextView) detail.findViewById(R.id.shopNameView)).getText().toString());
        detail.findViewById(R.id.buyBtn).performClick();

        BuyBusinessShopActivity cashier = Robolectric.buildActivity(BuyBusinessShopActivity.class,
                waitForStart(BuyBusinessShopActivity.class)).setup().get();
        assertEquals("老王火锅", ((TextView) cashier.findViewById(R.id.tv_username)).getText().toString());
        cashier.findViewById(R.id.btn_commit).performClick();
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择支付卡"));
    }
}
