/*
 * Checks that VoucherListActivity, opened with an order number in the "tag_data" extra, lists only
 * that order's vouchers, and that dragging its pull-to-refresh layout down leaves it not
 * refreshing. Each test saves vouchers through OfflinePayApiImpl against the BackendServer, builds
 * the activity with Robolectric, then waits on the main looper until the list adapter holds a row.
 * setUp starts a new server before each test and tearDown stops it, so no saved voucher carries
 * into the next test.
 */
package com.evrinor.web.activity.voucher;

import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evrinor.web.R;
import com.evrinor.web.api.impl.OfflinePayApiImpl;

import in.srain.cube.views.ptr.PtrFrameLayout;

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
 * An order's voucher screen lists the vouchers saved for that order in the backend stand-in, and
 * only those.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherListActivityTest {

    /**
     * Started in setUp and stopped in tearDown; its url() is the base of every saved voucher's
     * image address.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheVouchersSavedForTheOrder() throws Exception {
        OfflinePayApiImpl api = new OfflinePayApiImpl();
        // A voucher for a second order, so a list that ignored the order would show 2 rows instead
        // of the expected 1.
        api.saveVoucher("O3001", "", server.url() + "/files/a.png");
        api.saveVoucher("O3002", "", server.url() + "/files/c.png");

        // Only O3001 is asked for through "tag_data", so exactly one of the two saved vouchers
        // belongs on screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoucherListActivity.class).putExtra("tag_data", "O3001");
        Activity activity = Robolectric.buildActivity(VoucherListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.ptrlistview).findViewById(R.id.listView);

        // Polls for up to 20 seconds of real time: each pass runs 100 ms of main-looper time so
        // posted results are delivered, then sleeps 20 ms so background loading can progress.
        long end = System.currentTimeMillis() + 20000;
        while ((list.getAdapter() == null || list.getAdapter().getCount() < 1) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Let any further answer arrive before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // One row, not two: even after the extra 500 ms, the O3002 voucher must not have been
        // added.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void pullingTheVoucherListDownStartsNoRefresh() throws Exception {
        new OfflinePayApiImpl().saveVoucher("O3001", "", server.url() + "/files/a.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoucherListActivity.class).putExtra("tag_data", "O3001");
        View vouchers = Robolectric.buildActivity(VoucherListActivity.class, intent).setup().get().findViewById(R.id.ptrlistview);
        final ListView list = (ListView) vouchers.findViewById(R.id.listView);
        // The drag starts only once the single saved voucher is listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // a finger drawn 600px down over the list, which sits at its top
        PtrFrameLayout ptr = (PtrFrameLayout) vouchers.findViewById(R.id.ptr_layout);
        // Every event shares the down time t; each move is stamped t + y and the release t + 800,
        // so event times rise with the finger.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves in 50 px steps from y = 150 to y = 700, 12 events in all, a 600 px pull from the
        // down at y = 100.
        for (int y = 150; y <= 700; y += 50) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        // After the release the layout must not be in its refreshing state.
        assertFalse(ptr.isRefreshing());
    }
}
