/*
 * Checks the member request list against a BackendServer started per test and signed in as MOBILE.
 * Requests are either seeded straight into the server's FriendLog records or sent by a second
 * account through the add-friend screen; in the second case the owner's token and user info are
 * saved first and put back afterwards. The list screen is always opened through
 * Activity_FriendLogs.start, and the started intent is used to build it.
 */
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
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.Friends.ShopFriendDetailInfo;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupInfo;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.widget.ClearEditText;
import com.evrinor.web.widget.CustomButtonTop;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/**
 * The member requests (friend logs): the screen opens with the first page the backend holds, a
 * pending request offering to accept it and an accepted one marked as added; a request another
 * account sends is listed for the shop it names and is confirmed there.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendLogsTest {

    /**
     * Signs the shop's account in and keys every server record that is seeded or read.
     */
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
        // Fields go in as name–value pairs; Status 1 is an accepted request and Status 0 a pending
        // one.
        server.addRecord(MOBILE, "FriendLog", "friendlog", "LogId", "L1", "BindNickName", "张记粮油", "Status", 1);
        // L2 is added last, so newest-first puts it in row 0: pending, it offers 通过, while L1 in
        // row 1 reads 已添加.
        server.addRecord(MOBILE, "FriendLog", "friendlog", "LogId", "L2", "BindNickName", "李家菜场", "Status", 0);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity_FriendLogs.start(host);
        Intent intent = waitForStart(Activity_FriendLogs.class);
        Activity logs = Robolectric.buildActivity(Activity_FriendLogs.class, intent).setup().get();

        ListView list = (ListView) logs.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // newest first
        assertTrue(containsText(list.getAdapter().getView(0, null, list), "李家菜场"));
        assertTrue(containsText(list.getAdapter().getView(0, null, list), "通过"));
        assertTrue(containsText(list.getAdapter().getView(1, null, list), "已添加"));
    }

    @Test
    public void requestFromAnotherAccountIsListedForTheShopAndConfirmed() throws Exception {
        // Saved so that the shop's session can be restored once the second account has sent its
        // request.
        UserDetailInfo owner = WebApplication.getInstance().getUserInfo();
        Token ownerToken = AppPreferences.getToken(RuntimeEnvironment.getApplication());
        // a second account asks to be the shop's friend, on the request screen as its caller opens it
        signIn(server, "13800000174");
        ShopFriendDetailInfo shop = new ShopFriendDetailInfo();
        shop.setShopId(owner.getShopId() + "");
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), Activity_AddFriend.class)
                .putExtra("tag_data", shop).putExtra("tag_userid", owner.getUserId() + "");
        Activity_AddFriend request = Robolectric.buildActivity(Activity_AddFriend.class, ask).setup().get();
        ((CustomButtonTop) request.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // Finishing means the request has been sent, so the log exists before the shop reloads its
        // list.
        waitFor(request::isFinishing);

        // back on the shop's own account
        AppPreferences.setToken(RuntimeEnvironment.getApplication(), ownerToken);
        // Both the token and the user info are restored; the list is then loaded as the shop.
        WebApplication.getInstance().setUserInfo(owner);
        Activity_FriendLogs.start(Robolectric.buildActivity(Activity.class).setup().get());
        Activity_FriendLogs logs = Robolectric.buildActivity(Activity_FriendLogs.class, waitForStart(Activity_FriendLogs.class)).setup().get();
        ListView list = (ListView) logs.findViewById(R.id.listView);
        // The one request is listed by the requesting account's mobile, since that account has no
        // name of its own.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(containsText(row, "13800000174"));
        row.findViewById(R.id.statusView).performClick();
        // Idling lets the confirm dialog open before getLatestDialog reads it; without this an
        // earlier dialog or null could come back.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((ClearEditText) confirm.findViewById(R.id.nameView)).setText("老李粮油");
        // the group as the group picker hands it on
        GroupInfo group = new GroupInfo();
        group.setGroupGUID("g1");
        group.setGroupName("批发客户");
        // Posted on the default EventBus so that the dialog has a group without the group picker
        // being opened.
        EventBus.getDefault().post(group);
        confirm.findViewById(R.id.positive).performClick();
        // Confirming is asynchronous; the row is rebuilt until it reads 已添加, which means the
        // backend accepted the request.
        waitFor(() -> containsText(list.getAdapter().getView(0, null, list), "已添加"));
        // The name entered in the dialog is stored with the shop's new customer record.
        assertTrue(server.records(MOBILE, "friendv2").get(0).contains("老李粮油"));
    }
}
