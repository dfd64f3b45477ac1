/*
 * Covers the customer detail screen and the edit screen it opens, against a BackendServer started
 * per test and signed in as MOBILE. Customers are created through FriendApiImpl under that
 * session, then the detail is opened through its own launcher. The test waits for the started
 * intent and builds each screen from it. Because every screen is built on its own, results are
 * passed back by hand through receiveResult. Tests with a second account save the owner's token
 * and user info, sign the other account in, and then put both back before they act as the shop
 * again.
 */
package com.evrinor.web.activity.friends;

import static com.evrinor.web.AppTestSupport.containsText;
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
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.priceproduct.MainPriceActivity;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.Friends.ShopFriendDetailInfo;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.widget.CustomButtonTop;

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
 * A customer's detail: it opens with the customer the backend holds, deleting it after the
 * confirm dialog removes it from the backend and closes the screen, and a new name given from its
 * edit screen is shown and becomes the customer's name in the lists, a confirmed customer too; a
 * request another account sends opens from the request list with who asks, and is renamed there.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendDetailTest {

    /**
     * Signed in by setUp and used as the key for every server.records check, including the
     * FriendLog check on the shop's side.
     */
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
        // Created through the API under the signed-in account, so the backend already holds it
        // before the screen opens; getData gives the item the launcher needs.
        FriendItem friend = new FriendApiImpl().addInternalFriend("老陈五金", null).getData();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity_FriendDetail.startWithItem(host, friend, true);
        // waitForStart returns the intent startWithItem fired, so the detail is built with the
        // real extras.
        Intent intent = waitForStart(Activity_FriendDetail.class);
        Activity detail = Robolectric.buildActivity(Activity_FriendDetail.class, intent).setup().get();
        assertEquals("老陈五金", ((TextView) detail.findViewById(R.id.friendNameView)).getText().toString());

        detail.findViewById(R.id.delBtn).performClick();
        // Deleting asks first; only the dialog's OK button sends the request, after which the
        // screen finishes and the FriendV2 records are empty.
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
        // The edit and detail screens are built separately, so the edit screen's result code and
        // intent are delivered to the detail by hand; without this the detail keeps the old name.
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        assertEquals("陈记五金", ((TextView) detail.findViewById(R.id.friendNameView)).getText().toString());
        // The new name is stored in the customer's ShopName field, not in RemarkName as on
        // creation.
        assertTrue(server.records(MOBILE, "FriendV2").get(0).contains("\"ShopName\":\"陈记五金\""));
    }

    @Test
    public void confirmedCustomerRenamedFromTheCustomerListIsListedUnderItsNewName() throws Exception {
        // The owner's user info and token are kept so that the session can be restored after
        // signIn switches to the second account.
        UserDetailInfo owner = WebApplication.getInstance().getUserInfo();
        Token ownerToken = AppPreferences.getToken(RuntimeEnvironment.getApplication());
        signIn(server, "13800000177");
        // Runs as the second account: it sends a request to the owner's shop and user, and that
        // request becomes a friend log on the owner's side.
        new FriendApiImpl().addLog(owner.getShopId() + "", owner.getUserId() + "", null);
        AppPreferences.setToken(RuntimeEnvironment.getApplication(), ownerToken);
        WebApplication.getInstance().setUserInfo(owner);
        // Back as the owner, the first log on page 1 (page size 10) is confirmed, which makes the
        // requester a confirmed customer.
        new FriendApiImpl().confirmLog(new FriendApiImpl().getFriendLogs(1, 10).getData().get(0).getLogId(), null);

        // from the customer list (the price list's customers tab) into the customer's detail
        ListView list = customerList();
        // With one customer loaded the adapter holds two entries, and position 1 is the customer's
        // row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Activity detail = Robolectric.buildActivity(Activity_FriendDetail.class, waitForStart(Activity_FriendDetail.class)).setup().get();
        detail.findViewById(R.id.editLayout).performClick();
        Intent editIntent = waitForStart(AddOrEditIntelnalFriendActivity.class);
        Activity edit = Robolectric.buildActivity(AddOrEditIntelnalFriendActivity.class, editIntent).setup().get();
        findEditText(edit.findViewById(R.id.remarkNameView)).setText("周记批发");
        edit.findViewById(R.id.mMenuButton).performClick();
        waitFor(edit::isFinishing);

        // A new MainPriceActivity is built, so the list is fetched again from the backend; the
        // renamed row shows that the edit reached the server.
        ListView renamed = customerList();
        assertTrue(containsText(renamed.getAdapter().getView(1, null, renamed), "周记批发"));
    }

    /** The customers tab of the price list, once its list has loaded a customer. */
    private static ListView customerList() {
        // Extra tag_data 2 opens the price list on its customers tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPriceActivity.class).putExtra("tag_data", 2);
        Activity main = Robolectric.buildActivity(MainPriceActivity.class, intent).setup().get();
        ListView list = (ListView) main.findViewById(R.id.friendListView).findViewById(R.id.listView);
        // The count of 2 holds once the single customer has loaded; a different number of
        // customers would make this wait time out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    @Test
    public void requestOpenedFromTheRequestListShowsTheRequesterAndIsRenamed() throws Exception {
        // The owner's session is saved before the second account signs in and is restored at the
        // end of the block.
        UserDetailInfo owner = WebApplication.getInstance().getUserInfo();
        Token ownerToken = AppPreferences.getToken(RuntimeEnvironment.getApplication());
        // a second account asks to be the shop's customer, on the request screen as its caller opens it
        signIn(server, "13800000176");
        ShopFriendDetailInfo shop = new ShopFriendDetailInfo();
        shop.setShopId(owner.getShopId() + "");
        Activity_AddFriend ask = Robolectric.buildActivity(Activity_AddFriend.class, new Intent(RuntimeEnvironment.getApplication(), Activity_AddFriend.class)
                .putExtra("tag_data", shop).putExtra("tag_userid", owner.getUserId() + "")).setup().get();
        ((CustomButtonTop) ask.findViewById(R.id.actionbar)).getMenuButton().performClick();
        // The request is sent asynchronously; the screen finishes only after it has gone, so the
        // owner's log exists from here on.
        waitFor(ask::isFinishing);
        AppPreferences.setToken(RuntimeEnvironment.getApplication(), ownerToken);
        WebApplication.getInstance().setUserInfo(owner);

        // the shop opens the request from its request list: who asks, and when
        Activity_FriendLogs.start(Robolectric.buildActivity(Activity.class).setup().get());
        Activity logs = Robolectric.buildActivity(Activity_FriendLogs.class, waitForStart(Activity_FriendLogs.class)).setup().get();
        ListView list = (ListView) logs.findViewById(R.id.listView);
        // A tap on the first row opens the request's detail instead of confirming it in the list.
        list.getAdapter().getView(0, null, list).performClick();
        Activity detail = Robolectric.buildActivity(Activity_FriendDetail.class, waitForStart(Activity_FriendDetail.class)).setup().get();
        // The requester is shown by the mobile it signed in with, and the action reads 通过验证
        // because the request is still pending.
        assertEquals("13800000176", ((TextView) detail.findViewById(R.id.friendNameView)).getText().toString());
        assertEquals("通过验证", ((TextView) detail.findViewById(R.id.opView)).getText().toString());

        // renamed from its edit screen
        detail.findViewById(R.id.editLayout).performClick();
        Intent editIntent = waitForStart(AddOrEditIntelnalFriendActivity.class);
        Activity edit = Robolectric.buildActivity(AddOrEditIntelnalFriendActivity.class, editIntent).setup().get();
        findEditText(edit.findViewById(R.id.remarkNameView)).setText("李家粮油");
        edit.findViewById(R.id.mMenuButton).performClick();
        waitFor(edit::isFinishing);
        // As above, the edit screen's result is handed to the detail so that it shows the new
        // name.
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("李家粮油", ((TextView) detail.findViewById(R.id.friendNameView)).getText().toString());
        // Renaming a pending request stores RemarkShopName on the owner's FriendLog record, since
        // no FriendV2 customer exists yet.
        assertTrue(server.records(MOBILE, "FriendLog").get(0).contains("\"RemarkShopName\":\"李家粮油\""));
    }
}
