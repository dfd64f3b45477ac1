package com.evrinor.web.activity.friends;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SearchBox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

/**
 * The customer search the order filter opens: it lists the customers the backend stand-in holds
 * and hands the tapped one back on the event bus, also after a sideways drag on its row. The home
 * tab's customer search finds customers by the names the shop gave them and opens the orders of the
 * one tapped, which list a staff member's unpaid bill too. Text pasted into its empty box is cut to
 * the box's sixteen characters, and a box already past them takes no more typing.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchTest {

    private BackendServer server;
    private final List<FriendItem> picked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000021");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onPicked(FriendItem friend) {
        picked.add(friend);
    }

    /** Sends a touch event of this kind at this point to the view, as a finger would. */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void searchListsTheCustomersHeldAndReturnsThePick() throws Exception {
        new FriendApiImpl().addInternalFriend("老王", null);

        // Opened as the order filter opens it: no add menu, not read-only, so a tap picks.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity_SearchFriend.start(host, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(Activity_SearchFriend.class, intent).setup().get();
        ListView list = (ListView) search.findViewById(R.id.friendListView).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals(1, picked.size());
        assertTrue(search.isFinishing());
    }

    @Test
    public void rowTappedAfterASidewaysDragIsPicked() throws Exception {
        new FriendApiImpl().addInternalFriend("老王", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity_SearchFriend.start(host, false);
        Activity search = Robolectric.buildActivity(Activity_SearchFriend.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = (ListView) search.findViewById(R.id.friendListView).findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 1);
        float y = list.getChildAt(0).getHeight() / 2f;

        // a sideways drag along the row, lifted; once the row has slid back, a tap on it
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        touch(list, MotionEvent.ACTION_MOVE, 200, y);
        touch(list, MotionEvent.ACTION_MOVE, 300, y);
        touch(list, MotionEvent.ACTION_UP, 300, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        touch(list, MotionEvent.ACTION_UP, 10, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, picked.size());
    }

    @Test
    public void homeSearchFindsCustomersByTheirNamesAndOpensTheirOrders() throws Exception {
        new FriendApiImpl().addInternalFriend("老李干货", null);
        new FriendApiImpl().addInternalFriend("张记粮油", null);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.selectTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("tab_index").getView().findViewById(R.id.company_search_layout).performClick();
        Activity search = Robolectric.buildActivity(Activity_CommonlyAndSearchFriend.class,
                waitForStart(Activity_CommonlyAndSearchFriend.class)).setup().get();
        SearchBox box = (SearchBox) search.findViewById(R.id.searcheditxt);
        ListView list = (ListView) search.findViewById(R.id.friendListView).findViewById(R.id.listView);
        ViewFlipper flipper = (ViewFlipper) search.findViewById(R.id.friendListView).findViewById(R.id.viewFlipper);

        // a name no customer has: the empty notice
        box.setSearchtxt("无此人");
        waitFor(() -> flipper.getDisplayedChild() == 1);
        box.setSearchtxt("张");
        waitFor(() -> flipper.getDisplayedChild() == 0 && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(containsText(row, "张记粮油"));

        list.performItemClick(row, 0, 0);
        Activity orders = Robolectric.buildActivity(FriendOrderActivity.class, waitForStart(FriendOrderActivity.class)).setup().get();
        assertEquals("张记粮油", ((CustomButtonTop) orders.findViewById(R.id.actionbar)).getTitle());
        // no orders yet: the list shows its empty view
        ViewFlipper orderFlipper = (ViewFlipper) orders.findViewById(R.id.ptrlistview).findViewById(R.id.viewFlipper);
        waitFor(() -> orderFlipper.getDisplayedChild() == 1);
    }

    @Test
    public void unpaidStaffReceiptIsListedInTheCustomersOrders() throws Exception {
        // A bill a staff member took (FromType 2), still unpaid: its status text has no "|".
        server.addRecord("13800000021", "OrderV2", "order", "PayFriendId", "7001", "FromType", 2, "Status", 0,
                "StatusText", "未付款", "Amount", 35.5, "HasViewLog", "0", "Creator", "小张",
                "CreateTime", "2026-12-01 10:00:00");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FriendOrderActivity.openByFriendId(host, "7001", "老王");
        Activity orders = Robolectric.buildActivity(FriendOrderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        waitFor(() -> unpaidRow(list) != null);
        assertTrue(containsText(unpaidRow(list), "员工收款"));
    }

    @Test
    public void textPastedIntoTheEmptySearchBoxIsCutToSixteenCharacters() {
        Activity search = Robolectric.buildActivity(Activity_CommonlyAndSearchFriend.class).setup().get();
        SearchBox box = (SearchBox) search.findViewById(R.id.searcheditxt);
        ((EditText) box.findViewById(R.id.searchtxt)).getText().insert(0, "abcdefghijklmnopqrst");

        assertEquals("abcdefghijklmnop", box.getSearchtxt());
    }

    @Test
    public void characterTypedIntoAnOverfullSearchBoxIsRefused() {
        Activity search = Robolectric.buildActivity(Activity_CommonlyAndSearchFriend.class).setup().get();
        SearchBox box = (SearchBox) search.findViewById(R.id.searcheditxt);
        EditText edit = (EditText) box.findViewById(R.id.searchtxt);
        edit.getText().insert(0, "abc");
        // a paste over the typed text that holds it passes whole, past the sixteen characters
        edit.getText().replace(0, 3, "abcdefghijklmnopqrst");
        edit.getText().append("x");

        assertEquals("abcdefghijklmnopqrst", box.getSearchtxt());
    }

    private static View unpaidRow(ListView list) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (containsText(view, "未付款")) return view;
        }
        return null;
    }
}
