package com.evrinor.web.activity.priceproduct;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static com.evrinor.web.AppTestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.activity.user.SwitchShopAccountActivity;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.activity.pricetype.PriceTypeListActivity;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.backend.BackendServer;

/**
 * The price module's four-tab shell: a tab tap shows its page, and the settings page opens the
 * price type list for a boss account; an enterprise shop's home tab opens it from its price widget,
 * which offers its module until the shop applies for it and then shows its counts, of its own views
 * only; an individual shop's apply tap there opens the credential page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPriceActivityTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        app = RuntimeEnvironment.getApplication();
        signIn(server, "13800000064");
        // the app settings, as the start screen loads them
        WebApplication.getInstance().setAppSettings(new HttpApiClient().getAppSettings().getData());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsTabOpensPriceTypeList() {
        MainPriceActivity main = Robolectric.buildActivity(MainPriceActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
        // The shell opens on the first tab.
        assertEquals(0, pager.getCurrentItem());
        ((CommonTabLayout) main.findViewById(R.id.tl)).getTabView(3).performClick();
        // The looper is idled so the tap's page change is applied before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());

        // For a boss account, this settings row opens the price type list.
        main.findViewById(R.id.moneymngLayout).performClick();
        Intent next = null;
        // For up to 20 seconds, the looper is run 100 ms at a time. Each pass drains the started
        // intents and keeps the price type list's intent if it shows up.
        long end = System.currentTimeMillis() + 20000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(PriceTypeListActivity.class.getName())) {
                    next = intent;
                }
            }
        }
        assertNotNull(next);
    }

    @Test
    public void enterpriseShopsHomeTabOpensThePriceModule() throws Exception {
        // a view of the first shop's price list, which is none of the new shop's
        server.addRecord("13800000064", "PriceProduct", "viewlog", "Type", 0);
        // The new shop is an enterprise shop (companyType 2), and the app is switched to it.
        View home = homeTabOfNewShop("好运来商行", 2);
        assertEquals("好运来商行", WebApplication.getInstance().getUserInfo().getShopName());
        View priceWidget = home.findViewById(R.id.topPriceProductTopStatisticView);
        assertEquals(View.VISIBLE, priceWidget.getVisibility());
        // the shop has not applied for the widget's module: the widget offers it, and once applied shows its counts
        final TextView open = (TextView) priceWidget.findViewById(R.id.openView);
        waitFor(() -> open.getVisibility() == View.VISIBLE && open.getText().toString().equals("开通申请"));
        // The toast count is taken first, so only a toast shown after the tap can pass.
        int toasts = ShadowToast.shownToastCount();
        open.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts && "成功".equals(ShadowToast.getTextOfLatestToast()));
        // A new main screen is built so that the widget reloads the shop's applied state.
        priceWidget = homeTab(Robolectric.buildActivity(MainTabActivity.class).setup().get()).findViewById(R.id.topPriceProductTopStatisticView);
        final ViewFlipper flipper = (ViewFlipper) priceWidget.findViewById(R.id.viewFlipper);
        // Child 1 of the flipper is the counts view, which shows once the module is applied for.
        waitFor(() -> flipper.getDisplayedChild() == 1);
        // Pending tasks finish first, so the empty counts are what the load left. The only view on
        // record belongs to the first shop.
        waitForTasks();
        assertEquals("", ((TextView) priceWidget.findViewById(R.id.todayOpenCountView)).getText().toString());
        assertEquals("", ((TextView) priceWidget.findViewById(R.id.totalOpenCountView)).getText().toString());
        priceWidget.findViewById(R.id.todayOpenCountLayout).performClick();
        waitForStart(MainPriceActivity.class);
    }

    @Test
    public void individualShopsApplyTapOpensTheCredentialPage() throws Exception {
        // an individual shop has no credential state 1 yet: its apply tap opens the credential page
        View priceWidget = homeTabOfNewShop("小李水果店", 0).findViewById(R.id.topPriceProductTopStatisticView);
        final TextView open = (TextView) priceWidget.findViewById(R.id.openView);
        waitFor(() -> open.getVisibility() == View.VISIBLE && open.getText().toString().equals("开通申请"));
        open.performClick();
        // The credential page is the backend's /price_credential, passed under tag_url.
        assertEquals(server.url() + "/price_credential", waitForStart(WebViewActivity.class).getStringExtra("tag_url"));
    }

    /** A second shop opened by the shop form (companyType 0 individual, 2 enterprise), switched to from the home tab's shop picker. */
    private static View homeTabOfNewShop(String name, int companyType) throws Exception {
        // This opens a second shop with the given name and type on the backend.
        new AppUserApiImpl().getShopUrl(name, companyType);
        View home = homeTab(Robolectric.buildActivity(MainTabActivity.class).setup().get());
        // Before the switch, the first shop's home tab has the price widget hidden.
        assertEquals(View.GONE, home.findViewById(R.id.topPriceProductTopStatisticView).getVisibility());
        home.findViewById(R.id.status_layout).performClick();
        Activity switcher = Robolectric.buildActivity(SwitchShopAccountActivity.class, waitForStart(SwitchShopAccountActivity.class)).setup().get();
        final ListView shops = (ListView) switcher.findViewById(R.id.list_view);
        // The picker lists the signed-in shop and the new one, and row 1 is the new one.
        waitFor(() -> shops.getAdapter().getCount() == 2);
        shops.getAdapter().getView(1, null, shops).performClick();
        waitForStart(MainTabActivity.class);
        return homeTab(Robolectric.buildActivity(MainTabActivity.class).setup().get());
    }

    private static View homeTab(MainTabActivity main) {
        // Tab 0 is the home tab, whose fragment is tagged "tab_index".
        main.selectTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("tab_index").getView();
    }
}
