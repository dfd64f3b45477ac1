package com.evrinor.web.activity.friends.invitelink;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.evrinor.web.R;
import com.evrinor.web.api.impl.FriendInviteLinkApiImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/**
 * The customer invite links: links the shop made are listed, newest first, on the "all" tab; a
 * link without the customer's name is refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteLinkListTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000174");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listShowsTheLinksMade() throws Exception {
        // Two links made through the API. The later one, 赵六超市, must be listed first.
        new FriendInviteLinkApiImpl().addLink("王五副食", "group1");
        new FriendInviteLinkApiImpl().addLink("赵六超市", "group1");

        Activity screen = Robolectric.buildActivity(InviteLinkListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // The list's pull-to-refresh scroller re-posts itself while the test clock stands still:
        // the main looper's tasks run one at a time until the list is filled.
        long end = System.currentTimeMillis() + 20000;
        while (list.getAdapter() == null || list.getAdapter().getCount() != 2) {
            // Fails after 20 seconds of wall time instead of looping forever.
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        assertTrue(containsText(list.getAdapter().getView(0, null, list), "赵六超市"));
        assertTrue(containsText(list.getAdapter().getView(1, null, list), "王五副食"));
    }

    @Test
    public void linkWithoutNameIsRefused() throws Exception {
        Activity screen = Robolectric.buildActivity(AddLinkActivity.class).setup().get();
        screen.findViewById(R.id.mMenuButton).performClick();

        // The refusal shows in a dialog, not a toast, so the dialog's decor view is searched.
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请输入客户名称"));
        // No record shows the refusal came before any request.
        assertTrue(server.records("13800000174", "FriendInviteLink").isEmpty());
    }
}
