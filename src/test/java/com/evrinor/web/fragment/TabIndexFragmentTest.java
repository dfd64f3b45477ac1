/*
 * Drives MainTabActivity's home tab against a BackendServer started before each test and stopped
 * after it. Each test signs in a mobile number, seeds records or calls the API classes directly,
 * opens the main screen, and reaches the home fragment through homeTab. Screens started by clicks
 * are picked up with waitForStart and built from the returned intent, and asynchronous results are
 * awaited with waitFor or waitForTasks. Results are checked through the UI, through
 * WebApplication's current user info, or by asking the backend again.
 */
package com.evrinor.web.fragment;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static com.evrinor.web.AppTestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.R;
import com.evrinor.web.activity.MainTabActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.activity.user.AboutActivity;
import com.evrinor.web.activity.user.MessageActivity;
import com.evrinor.web.activity.user.SwitchShopAccountActivity;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.Token;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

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
 * The home tab's menus, shop name and shop picker (the account's own shops, and one it works in as
 * staff), message entry and its red dot, customer service entry, and deleting the only shop from the
 * user tab, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TabIndexFragmentTest {

    /**
     * A new server per test, so the accounts seeded by each test never meet.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Selects tab 0, drains the main looper so the tab's fragment transaction runs, then returns
     * the root view of the fragment tagged "tab_index".
     */
    private View homeTab(MainTabActivity main) {
        main.selectTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("tab_index").getView();
    }

    @Test
    public void shopNameListsTheAccountsShopsWithTheNewStaffDot() throws Exception {
        signIn(server, "13800000031");
        // A staff member applies to the shop: its new-staff count gives the shop a red dot.
        new AppUserApiImpl().verifyCode(WebApplication.getInstance().getUserInfo().getShopId() + "");
        // Built after the application is sent, so the home tab's shop data already carries the
        // new-staff count.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        homeTab(main).findViewById(R.id.status_layout).performClick();

        // waitForStart returns the intent the click started; building the switcher from it keeps
        // that intent's extras.
        Activity switcher = Robolectric.buildActivity(SwitchShopAccountActivity.class, waitForStart(SwitchShopAccountActivity.class)).setup().get();
        ListView list = (ListView) switcher.findViewById(R.id.list_view);
        // One row: the account has only its registration shop.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The registration shop is named after the mobile number, so the row shows that number.
        assertTrue(containsText(row, "13800000031"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_red_dot).getVisibility());
    }

    @Test
    public void shopPickerSwitchesAmongTheAccountsShopsAndEachHomeTabOpens() throws Exception {
        signIn(server, "13800000036");
        // two more shops opened by the shop form: an enterprise and an individual one
        new AppUserApiImpl().getShopUrl("企业一号店", 2);
        new AppUserApiImpl().getShopUrl("个体二号店", 0);
        // The names in the order the switcher lists them: the registration shop first, then the
        // two opened by the form.
        String[] shops = {"13800000036", "企业一号店", "个体二号店"};
        // Four passes, i = 0 to 3: each opens a new main screen and checks that the current shop
        // is shops[i % 3]; the last pass only confirms that switching from the third shop wraps
        // back to the first, then breaks before opening the switcher again.
        for (int i = 0; i <= shops.length; i++) {
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            View home = homeTab(main);
            assertEquals(shops[i % 3], WebApplication.getInstance().getUserInfo().getShopName());
            // a registration shop (type 1) takes no payments from its home tab, the form's shops do
            assertEquals(i % 3 == 0 ? View.GONE : View.VISIBLE, home.findViewById(R.id.receipt_layout).getVisibility());
            if (i == shops.length) break;
            home.findViewById(R.id.status_layout).performClick();
            Activity switcher = Robolectric.buildActivity(SwitchShopAccountActivity.class, waitForStart(SwitchShopAccountActivity.class)).setup().get();
            ListView list = (ListView) switcher.findViewById(R.id.list_view);
            waitFor(() -> list.getAdapter().getCount() == 3);
            // Row (i + 1) % 3 is the next shop, e.g. on i = 2 it is row 0, the registration shop.
            View next = list.getAdapter().getView((i + 1) % 3, null, list);
            assertTrue(containsText(next, shops[(i + 1) % 3]));
            next.performClick();
            // Switching restarts MainTabActivity; the next pass builds a fresh one.
            waitForStart(MainTabActivity.class);
        }
    }

    @Test
    public void switchingToTheShopTheAccountWorksInSignsInAsItsStaff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each sign-in replaces the stored token, so each token is read right after its sign-in
        // and set back before acting as that account.
        UserDetailInfo owner = signIn(server, "13800000038");
        Token ownerToken = AppPreferences.getToken(app);
        UserDetailInfo member = signIn(server, "13800000039");
        Token memberToken = AppPreferences.getToken(app);
        // The member's application, approved by the owner (/Shop/AddUser, /Shop/AuditUser).
        new AppUserApiImpl().verifyCode(owner.getShopId() + "");
        // The approval is sent with the owner's token.
        AppPreferences.setToken(app, ownerToken);
        new AppUserApiImpl().auditUser(owner.getShopId() + "", member.getUserId() + "");
        // Back to the member, who opens the app from here on.
        AppPreferences.setToken(app, memberToken);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        homeTab(main).findViewById(R.id.status_layout).performClick();
        Activity switcher = Robolectric.buildActivity(SwitchShopAccountActivity.class, waitForStart(SwitchShopAccountActivity.class)).setup().get();
        ListView list = (ListView) switcher.findViewById(R.id.list_view);
        // Two rows: the member's own shop first, then the owner's shop it works in.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(containsText(row, "13800000038"));
        row.performClick();
        waitForStart(MainTabActivity.class);
        // After switching, the session holds the owner's shop with IsBoss 0, so the member is in
        // it as staff.
        assertEquals(owner.getShopId(), WebApplication.getInstance().getUserInfo().getShopId());
        assertEquals(0, WebApplication.getInstance().getUserInfo().getIsBoss());
    }

    @Test
    public void homeShowsTheBackendsMenusAndOpensOne() throws Exception {
        signIn(server, "13800000035");
        // One home menu record whose Title and Link the home tab lists.
        server.addRecord("13800000035", "activity", "indexmenu", "Title", "开店礼包", "Link", server.url() + "/a");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ListView menus = (ListView) homeTab(main).findViewById(R.id.listView);
        waitFor(() -> menus.getAdapter() != null && menus.getAdapter().getCount() == 1);
        menus.getAdapter().getView(0, null, menus).performClick();
        // The menu's title reaches the web page as its "tag_title" extra.
        assertEquals("开店礼包", waitForStart(WebViewActivity.class).getStringExtra("tag_title"));
    }

    @Test
    public void messagesShowTheRedDotAndListTheShopsMessages() throws Exception {
        signIn(server, "13800000032");
        // One push message for this account, which should light the home tab's red dot.
        server.addRecord("13800000032", "push", "message", "Title", "到账通知", "Message", "收款100元");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View home = homeTab(main);
        View dot = home.findViewById(R.id.view_red_dot);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        home.findViewById(R.id.message_layout).performClick();
        // The dot is cleared by the click itself, before the message screen is even built.
        assertEquals(View.GONE, dot.getVisibility());

        Activity messages = Robolectric.buildActivity(MessageActivity.class, waitForStart(MessageActivity.class)).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.ptrlistview).findViewById(R.id.listView);
        // Waits until the list's last row shows the seeded message's text.
        waitFor(() -> list.getAdapter() != null && containsText(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "收款100元"));
    }

    @Test
    public void customerServiceDialsTheHotlineTheAboutPageShows() throws Exception {
        // From the launch screen, which loads the app settings (about_contact_tel).
        MainTabActivity main = (MainTabActivity) TabOrderFlowFragmentTest.openMainScreen(server, "13800000034");
        // The hotline is offered through an ACTION_DIAL intent, which only opens the dialer with
        // the number filled in.
        homeTab(main).findViewById(R.id.serviceView).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getData().toString());

        // The about page shows the same number, so both read the one loaded setting.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("4008001234", ((TextView) about.findViewById(R.id.servicePhoneView)).getText().toString());
    }

    @Test
    public void deletingTheOnlyShopRemovesIt() throws Exception {
        signIn(server, "13800000033");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // the home tab's own loads of the shop finish before the shop is deleted
        waitForTasks();
        // Index 3 is the user tab, found by its "tab_user" tag.
        main.selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab_user").getView();
        tab.findViewById(R.id.deleteView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the deletion in the dialog the delete view opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();

        // the first-shop login then finds none and does nothing more: the account stays signed in
        waitForTasks();
        // A second wait lets tasks started by the first batch's results finish too.
        waitForTasks();
        // Asks the backend directly, so the check does not depend on what the screen shows.
        assertTrue(new AppUserApiImpl().getAccountCenter().getData().getShops().isEmpty());
        // A token still stored means the account was not signed out.
        assertNotNull(AppPreferences.getToken(main));
    }
}
