/*
 * Tests coupons in two parts. Coupons seeded on the server for the signed-in number must be listed
 * by status tab. The coupon picker, fed an in-memory list, must refuse a locked coupon with a
 * dialog. When a usable coupon is chosen, the picker must return it with RESULT_OK.
 */
package com.evrinor.web.activity.coupon;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.coupon.CouponInfo;
import com.evrinor.web.model.ResponseModel.coupon.UseCouponInfo;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.backend.BackendServer;

/**
 * Coupons: my coupons by status tab against the backend stand-in, and the coupon picker's
 * rule that a locked coupon cannot be chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /**
     * One number is used both to sign in and to own the seeded records, so the listed coupons
     * belong to the signed-in user.
     */
    private static final String MOBILE = "13800000071";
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
    public void mineCouponsShowByStatusTab() {
        // Three coupons are seeded as key and value pairs: two with State 1 and one with State 2.
        server.addRecord(MOBILE, "coupon", "coupon", "Amount", 5, "MinTradeAmount", 50, "State", 1, "Remark", "满减券甲");
        server.addRecord(MOBILE, "coupon", "coupon", "Amount", 10, "MinTradeAmount", 100, "State", 1, "Remark", "满减券乙");
        server.addRecord(MOBILE, "coupon", "coupon", "Amount", 8, "MinTradeAmount", 80, "State", 2, "Remark", "已用券丙");
        final MineCouponListActivity screen = Robolectric.buildActivity(MineCouponListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineCouponListActivity.class)).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        // Two rows on the first tab means only the State 1 coupons are listed; the next asserts
        // confirm which ones.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(containsText(screen.getWindow().getDecorView(), "满减券乙"));
        assertFalse(containsText(screen.getWindow().getDecorView(), "已用券丙"));

        // The "已使用" tab asks for status 2.
        ((CommonTabLayout) screen.findViewById(R.id.tl_5)).getTabView(1).performClick();
        // After the tab switch, the same list must reload to the single State 2 coupon.
        waitFor(() -> list.getAdapter().getCount() == 1 && containsText(screen.getWindow().getDecorView(), "已用券丙"));
    }

    @Test
    public void lockedCouponIsNotChosen() {
        // No server data is used here; the picker gets its coupons as the UseCouponInfo passed in
        // tag_data.
        CouponInfo locked = new CouponInfo();
        // Locked is set to 1 on the first coupon only; the second keeps its default.
        locked.setLocked(1);
        locked.setRemark("锁定券");
        CouponInfo free = new CouponInfo();
        free.setRemark("可用券");
        UseCouponInfo coupons = new UseCouponInfo();
        coupons.setAble(new ArrayList<>(java.util.Arrays.asList(locked, free)));
        SelCouponListActivity screen = Robolectric.buildActivity(SelCouponListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelCouponListActivity.class).putExtra("tag_data", coupons)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // populateItems creates the list's row views without a layout pass, so getChildAt works
        // below.
        shadowOf(list).populateItems();

        // Tapping the locked coupon must raise a dialog that mentions the lock and leave the
        // picker open.
        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(containsText(dialog.getWindow().getDecorView(), "锁定"));
        assertFalse(screen.isFinishing());

        // Tapping the usable coupon closes the picker at once. Its result intent carries that
        // coupon under EXTRA_TEMPLATE.
        list.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(((CouponInfo) result.getSerializableExtra(Intent.EXTRA_TEMPLATE)).getRemark().equals("可用券"));
        assertTrue(shadowOf(screen).getResultCode() == Activity.RESULT_OK);
        // Runs any main-looper work queued by the finishing picker before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
