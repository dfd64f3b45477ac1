/*
 * Tests the message centre by hosting TabIndexGroupMsgFragment in a bare FragmentActivity, opening
 * a category's messages from it and then going back. Two messages of one category and template are
 * added to the backend before the fragment loads. The host is paused while the message screen runs
 * and resumed only after that screen is destroyed. Resuming is what lets the group list show the
 * read state.
 */
package com.evrinor.web.activity.msg;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForFrames;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.evrinor.web.R;
import com.evrinor.web.fragment.TabIndexGroupMsgFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BackendServer;

/**
 * The message centre: the group tab lists the categories of the shop's messages with their unread
 * counts, a category opens its messages, drawn by their template's view, and once they are read
 * its badge is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    private static final String MOBILE = "13800000171";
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
    public void groupListsUnreadCategoryAndOpensItsMessages() throws Exception {
        // CategoryId 1 is shown as the "系统消息" category, as the assertions below expect.
        server.addRecord(MOBILE, "push", "message", "CategoryId", 1, "TemplateId", 11, "Title", "系统维护通知");
        server.addRecord(MOBILE, "push", "message", "CategoryId", 1, "TemplateId", 11, "Title", "新版本上线");

        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hostController.get();
        // commitNow attaches the fragment synchronously, so its views exist for the lookup that
        // follows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabIndexGroupMsgFragment()).commitNow();
        ListView groups = (ListView) host.findViewById(R.id.ptrListView).findViewById(R.id.listView);
        // Both messages share one category, so the group list has a single row.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
        View row = groups.getAdapter().getView(0, null, groups);
        assertTrue(containsText(row, "系统消息"));
        assertTrue(containsText(row, "新版本上线"));
        // The red dot counts unread messages: two messages give "2".
        assertEquals("2", ((android.widget.TextView) row.findViewById(R.id.view_red_dot)).getText().toString());

        row.performClick();
        Intent intent = waitForStart(MsgByCategoryListActivity.class);
        // Pausing the host mirrors the system pausing it when another screen comes on top.
        hostController.pause();
        ActivityController<MsgByCategoryListActivity> messagesController = Robolectric.buildActivity(MsgByCategoryListActivity.class, intent).setup();
        Activity messages = messagesController.get();
        ListView list = (ListView) messages.findViewById(R.id.ptrListView).findViewById(R.id.listView);
        // The message list loads asynchronously, so the test waits until both messages are in.
        waitForFrames(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // oldest first, the newest at the bottom
        assertTrue(containsText(list.getAdapter().getView(0, null, list), "系统维护通知"));
        assertTrue(containsText(list.getAdapter().getView(1, null, list), "新版本上线"));
        // the system category has no link to another list
        assertEquals(View.GONE, messages.findViewById(R.id.bottomLayout).getVisibility());

        // Back on the group list, the category read has no unread badge.
        messages.finish();
        // Robolectric does not run the lifecycle on finish, so the controller drives the screen
        // through pause, stop and destroy before the host resumes.
        messagesController.pause().stop().destroy();
        hostController.resume();
        // A rebuilt group row has its red dot hidden once the category's messages are read.
        waitForFrames(() -> groups.getAdapter().getView(0, null, groups).findViewById(R.id.view_red_dot).getVisibility() == View.GONE);
    }
}
