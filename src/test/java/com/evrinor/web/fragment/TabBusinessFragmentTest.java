/*
 * Checks that the friends tab, removed from its host before the friend load its first showing
 * started has answered, leaves its new-request mark hidden. setUp starts a BackendServer and signs
 * in MOBILE, tearDown stops the server. The test seeds one friend log record, adds
 * TabBusinessFragment to a bare FragmentActivity, removes it, and then lets pending tasks finish
 * before checking the mark.
 */
package com.evrinor.web.fragment;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evrinor.web.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * The friends tab: it loads the friends when first shown and marks new friend requests.
 */
@RunWith(RobolectricTestRunner.class)
public class TabBusinessFragmentTest {

    /**
     * The account every record in this class is stored under and signed in as.
     */
    private static final String MOBILE = "13800000396";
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
    public void tabClosedWhileItsFriendsLoadGetsNoResult() {
        // A friend log with Status 0, the record the tab's load would find while the mark is
        // checked.
        server.addRecord(MOBILE, "FriendLog", "log", "LogId", "L1", "BindNickName", "张记粮油", "Status", 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabBusinessFragment tab = new TabBusinessFragment();
        // commitNow runs the transaction at once, so the view exists and the first load has
        // started before the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Looked up while the fragment is still attached; once it is removed its view can no
        // longer be reached through getView().
        View newMark = tab.getView().findViewById(R.id.newAddView);
        // Closed before the load that its first showing started has answered.
        host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();

        // Lets the pending load answer, so any result delivered to the removed fragment has had
        // its chance to change the mark.
        waitForTasks();
        assertEquals(View.GONE, newMark.getVisibility());
    }
}
