package com.evrinor.web.activity.friends;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evrinor.web.R;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

/**
 * The customer search the order filter opens: it lists the customers the backend stand-in holds
 * and hands the tapped one back on the event bus.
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
}
