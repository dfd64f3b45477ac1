package com.evrinor.web.activity.friends;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evrinor.web.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * The member requests (friend logs): the screen opens with the first page the backend holds, a
 * pending request offering to accept it and an accepted one marked as added.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendLogsTest {

    private static final String MOBILE = "13800000173";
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
    public void logsOpenWithTheRequestsHeld() throws Exception {
        server.addRecord(MOBILE, "FriendLog", "friendlog", "LogId", "L1", "BindNickName", "张记粮油", "Status", 1);
        server.addRecord(MOBILE, "FriendLog", "friendlog", "LogId", "L2", "BindNickName", "李家菜场", "Status", 0);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity_FriendLogs.getStatusBarHeight(host);
        Intent intent = waitForStart(Activity_FriendLogs.class);
        Activity logs = Robolectric.buildActivity(Activity_FriendLogs.class, intent).setup().get();

        ListView list = (ListView) logs.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // newest first
        assertTrue(containsText(list.getAdapter().getView(0, null, list), "李家菜场"));
        assertTrue(containsText(list.getAdapter().getView(0, null, list), "通过"));
        assertTrue(containsText(list.getAdapter().getView(1, null, list), "已添加"));
    }
}
