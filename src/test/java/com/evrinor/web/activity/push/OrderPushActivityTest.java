package com.evrinor.web.activity.push;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrinor.web.R;
import com.evrinor.web.model.event.push.RefreshPushWxListEvent;
import com.evrinor.web.model.ResponseModel.order.v2.PushedWxInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;
import standin.backend.BackendServer;

/**
 * The order-push list against the backend stand-in: after paging on to page 2, the
 * refresh the row removal posts starts again at page 1 instead of appending.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPushActivityTest {

    private static final String MOBILE = "13800000091";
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
    public void refreshAfterPageTwoHoldsPageOneOnly() throws Exception {
        // 25 pushed accounts: one page of 20 and 5 more
        for (int i = 1; i <= 25; i++) {
            server.addRecord(MOBILE, "OpenIgnorePush", "openignorepush", "OpenId", "open" + i, "Nickname", "粉丝" + i);
        }
        Activity screen = Robolectric.buildActivity(OrderPushActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.ptrListView).findViewById(R.id.listView);
        waitFor(() -> rows(list) == 20);

        // load more, as the list's own handler does when the content reaches its bottom
        PtrFrameLayout ptrLayout = (PtrFrameLayout) screen.findViewById(R.id.ptrListView).findViewById(R.id.ptr_layout);
        ((b_2) ReflectionHelpers.getField(ptrLayout, "mPtrHandler")).a(ptrLayout);
        waitFor(() -> rows(list) == 25);

        EventBus.getDefault().post(new RefreshPushWxListEvent());
        waitFor(() -> rows(list) != 25);
        assertEquals(20, rows(list));
        assertEquals("粉丝25", ((PushedWxInfo) wrapped(list).getItem(0)).getNickname());
        screen.finish();
    }

    private static ListAdapter wrapped(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rows(ListView list) {
        ListAdapter adapter = wrapped(list);
        return adapter == null ? 0 : adapter.getCount();
    }
}
