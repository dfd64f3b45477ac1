/*
 * Drives the price-list share screen against a local backend signed in as one account, with the
 * shop info loaded in setUp as the app loads it after sign-in. One test opens the share screen
 * directly and checks its shop title and that a preview loads from the image the mpcode record
 * names. Another passes in an image address named missing and checks that saving reports failure.
 * A third reaches the screen from a category's product list, where the top menu shows and the
 * category can be selected, and the last opens the share dialog fragment from the price customers'
 * manager screen.
 */
package com.evrinor.web.activity.priceproduct;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static com.evrinor.web.AppTestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.dh.dialog.PriceProdutListDialogFragment;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.pricecustomer.ManagerActivity;
import com.evrinor.web.activity.pricecustomer.v2.ProductListV2Activity;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.api.impl.PriceTypeApi;
import com.evrinor.web.widget.CustomButtonTop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Sharing the price list: the whole-shop share screen opens with the shop's card, built from the
 * image the backend's mini-program code call names; a category's list opens it with that category's
 * card as well; the share button of the price customers' product list opens the list's share card.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceProductListShareTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        // The shop info read on the next lines needs this account's token, so sign-in must come
        // first.
        signIn(server, "13800000068");
        // as the main screen does after sign-in
        WebApplication.getInstance().setShopInfo(new ApiServiceImpl().getUserInfo(AppPreferences.getToken(RuntimeEnvironment.getApplication()).getUserId()).getData());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void shopCardIsShown() {
        // Adds a WxOpen mpcode record whose MPCode is an image address on the local backend; the
        // share screen builds its card preview from that address.
        server.addRecord("13800000068", "WxOpen", "mpcode", "MPCode", server.url() + "/files/unimg.png");
        PriceProductListShareActivity.start(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        PriceProductListShareActivity screen = Robolectric.buildActivity(PriceProductListShareActivity.class, waitForStart(PriceProductListShareActivity.class)).setup().get();
        // Opened without a category, the screen hides its top menu; the category test below
        // expects it visible.
        assertEquals(View.GONE, screen.findViewById(R.id.topMenuLayout).getVisibility());
        String shopName = WebApplication.getInstance().getShopInfo().getShopName();
        // The title is the shop name from the shop info loaded in setUp with "报价单" appended, so a
        // shop named A shows "A报价单".
        assertEquals(shopName + "报价单", ((TextView) screen.findViewById(R.id.shopNameView)).getText().toString());
        final ImageView preview = (ImageView) screen.findViewById(R.id.imageView);
        // The image can load after setup returns, so the test waits for a drawable rather than
        // asserting at once.
        waitFor(() -> preview.getDrawable() != null);
    }

    @Test
    public void savingACardThatDidNotLoadSaysItFailed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PriceProductListShareActivity.class);
        // tag_data hands the card's image address straight to the screen, here one under
        // /files/missing.png instead of an mpcode record.
        intent.putExtra("tag_data", server.url() + "/files/missing.png");
        PriceProductListShareActivity screen = Robolectric.buildActivity(PriceProductListShareActivity.class, intent).setup().get();
        // Lets the pending image load finish before the save tap, so saving sees a card that did
        // not load.
        waitForTasks();
        screen.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void categoryCardIsShownFromTheCategoryList() throws Exception {
        // A price type must exist before addProduct can fill in the first price type's price.
        new PriceTypeApi().addPriceType("零售价");
        MainPriceActivity main = Robolectric.buildActivity(MainPriceActivity.class).setup().get();
        PriceProductTest.addProduct(main, "红富士苹果", "苹果", "12.5");
        ProductListV2Activity list = PriceProductTest.openCategory(main, "苹果");
        ((CustomButtonTop) list.findViewById(R.id.actionbar)).getmImageBtn2().performClick();
        // The category list's second action-bar image button started the share screen, which is
        // built from the intent it was started with.
        PriceProductListShareActivity screen = Robolectric.buildActivity(PriceProductListShareActivity.class, waitForStart(PriceProductListShareActivity.class)).setup().get();
        // Opened from a category, the screen shows the top menu that the direct opening hides.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.topMenuLayout).getVisibility());
        final ImageView preview = (ImageView) screen.findViewById(R.id.imageView);
        waitFor(() -> preview.getDrawable() != null);
        // Tapping the category check row selects it, and the name view shows the category the list
        // was opened from.
        screen.findViewById(R.id.categoryCheckLayout).performClick();
        assertTrue(screen.findViewById(R.id.categoryCheckView).isSelected());
        assertEquals("苹果", ((TextView) screen.findViewById(R.id.categoryNameView)).getText().toString());
    }

    @Test
    public void productListShareButtonOpensShareCard() {
        // The same mpcode record as in the shop card test.
        server.addRecord("13800000068", "WxOpen", "mpcode", "MPCode", server.url() + "/files/unimg.png");
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        ((CustomButtonTop) manager.findViewById(R.id.actionbar)).getmImageBtn1().performClick();
        // Passes once the dialog fragment is added under its class name; its contents are not
        // checked.
        waitFor(() -> manager.getSupportFragmentManager().findFragmentByTag(PriceProdutListDialogFragment.class.getName()) != null);
    }
}
