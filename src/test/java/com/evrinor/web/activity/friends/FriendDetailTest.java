package com.evrinor.web.activity.friends;

import static com.evrinor.web.AppTestSupport.findEditText;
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
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/**
 * A customer's detail: it opens with the customer the backend holds, deleting it after the
 * confirm dialog removes it from the backend and closes the screen, and a new name given from its
 * edit screen is shown and becomes the customer's name in the lists.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendDetailTest {

    private static final String MOBILE = "13800000175";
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
    public void detailShowsTheCustomerAndDeleteRemovesIt() throws Exception {
        FriendItem friend = new FriendApiImpl().addInternalFriend("老陈五金", null).getData();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity_FriendDetail.startWithItem(host, friend, true);
        Intent intent = waitForStart(Activity_FriendDetail.class);
        Activity detail = Robolectric.buildActivity(Activity_FriendDetail.class, intent).setup().get();
        assertEquals("老陈五金", ((TextView) detail.findViewById(R.id.friendNameView)).getText().toString());

        detail.findViewById(R.id.delBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        waitFor(detail::isFinishing);
        assertTrue(server.records(MOBILE, "FriendV2").isEmpty());
    }

    @Test
    public void renamedCustomerShowsItsNewName() throws Exception {
        FriendItem friend = new FriendApiImpl().addInternalFriend("老陈五金", null).getData();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity_FriendDetail.startWithItem(host, friend, false);
        Activity detail = Robolectric.buildActivity(Activity_FriendDetail.class, waitForStart(Activity_FriendDetail.class)).setup().get();

        detail.findViewById(R.id.editLayout).performClick();
        Intent editIntent = waitForStart(AddOrEditIntelnalFriendActivity.class);
        Activity edit = Robolectric.buildActivity(AddOrEditIntelnalFriendActivity.class, editIntent).setup().get();
        findEditText(edit.findViewById(R.id.remarkNameView)).setText("陈记五金");
        edit.findViewById(R.id.mMenuButton).performClick();
        waitFor(edit::isFinishing);
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        assertEquals("陈记五金", ((TextView) detail.findViewById(R.id.friendNameView)).getText().toString());
        assertTrue(server.records(MOBILE, "FriendV2").get(0).contains("\"ShopName\":\"陈记五金\""));
    }
}
