package com.evrinor.web.activity.priceproduct;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.evrinor.web.R;
import com.evrinor.web.activity.pricetype.PriceTypeListActivity;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.backend.BackendServer;

/**
 * The price module's four-tab shell: a tab tap shows its page, and the settings page opens the
 * price type list for a boss account.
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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsTabOpensPriceTypeList() {
        MainPriceActivity main = Robolectric.buildActivity(MainPriceActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
        assertEquals(0, pager.getCurrentItem());
        ((CommonTabLayout) main.findViewById(R.id.tl)).getTabView(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());

        main.findViewById(R.id.moneymngLayout).performClick();
        Intent next = null;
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
}
